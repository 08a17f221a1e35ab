// Stand-in for the CC (bokecc) SDK (not served here): an error of the SDK with its reason.
package com.bokecc.sdk.mobile.exception;

public class HuodeException extends Exception {
    private final ErrorCode errorCode;
    private final String detailMessage;

    public HuodeException(ErrorCode errorCode, String detailMessage) {
        super(errorCode + ": " + detailMessage);
        this.errorCode = errorCode;
        this.detailMessage = detailMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public int getIntErrorCode() {
        return errorCode.Value();
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
