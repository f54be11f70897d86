/*
 * Stand-in for SecException of Alibaba's SecurityGuard SDK, which is not served.
 * A plain stand-in: an exception carrying an error code.
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception
{
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
