package com.dorreren.app_flutter.wxapi;

/**
 * A WeChat order signed by the server, as the Flutter side passes it on.
 */
public class WXPayBean {
    /**
     * The field names match the keys of the orderStr JSON, such as mchId and prepayId. There are
     * no setters, so the values arrive only by parsing.
     */
    private String mchId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
