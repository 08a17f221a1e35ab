// Stand-in for the BaiJiaYun SDK's network layer (not served here): a failed request or transfer.
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
