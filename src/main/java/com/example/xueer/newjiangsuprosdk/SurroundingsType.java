/*
 * Base URL constants: one production server and two test servers on one host with different ports.
 */
package com.example.xueer.newjiangsuprosdk;

public class SurroundingsType {

    /**生产*/
    public static final String URL_PRODUCT = "https://service.example";
    /**测试*/
    public static final String URL_TEST1 = "http://203.0.113.10:9080";
    /**测试*/
    public static final String URL_TEST2 = "http://203.0.113.10:4080";


}
