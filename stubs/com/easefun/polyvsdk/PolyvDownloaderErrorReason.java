// Stand-in for the Polyv SDK (not served here): why a download failed.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    public enum ErrorType {
        VIDEO_NOT_FOUND(20001),
        HTTP_ERROR(20002),
        NETWORK_ERROR(20003);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final ErrorType type;
    private final Throwable cause;

    public PolyvDownloaderErrorReason(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public ErrorType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "PolyvDownloaderErrorReason{type=" + type + ", cause=" + cause + "}";
    }
}
