/*
 * Data holder for one retiree query result: a status string aac084, a name and a message. All
 * three are null until set.
 */
package com.neusoft.si.singleton.bean;

/**
 * 退休人员查询结果：aac084 为 "1" 已退休，"0" 未退休（message 为原因）
 */
public class UserInfo {

    /**
     * Kept as a string, so callers compare it with "1" and "0" as text, not as numbers.
     */
    private String aac084;
    private String cname;
    private String message;

    public String getAac084() {
        return aac084;
    }

    public void setAac084(String aac084) {
        this.aac084 = aac084;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
