/*
 * String tags that JSZHRSSDK passes to JSWebViewActivity to say which kind of page it is opening.
 */
package com.example.xueer.newjiangsuprosdk;

public class MatterType {

    /**登录信息管理*/
    public static final String GoLogIn = "goLogIn";
    /**服务事项*/
    public static final String GoEventIn = "goEventIn";
    /**拼接*/
    public static final String Splicing = "splicing";
    /**查看个人信息*/
    public static final String PersonalInformation = "personalInformation";

}
