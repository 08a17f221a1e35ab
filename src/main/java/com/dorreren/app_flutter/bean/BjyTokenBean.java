/*
 * Holds the parsed token reply: the token comes from getAttribute().getData(), and respCode holds
 * the reply's status code.
 */
package com.dorreren.app_flutter.bean;

/**
 * Reply of the BaiJiaYun video token request: {"respCode":200,"attribute":{"data":"<token>"}}.
 */
public class BjyTokenBean {
    private int respCode;
    private Attribute attribute;

    public int getRespCode() {
        return respCode;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public static class Attribute {
        private String data;

        public String getData() {
            return data;
        }
    }
}
