// Stand-in for the CC (bokecc) SDK (not served here): the reasons of a HuodeException.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    NETWORK_ERROR(101),
    INVALID_REQUEST(102);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
