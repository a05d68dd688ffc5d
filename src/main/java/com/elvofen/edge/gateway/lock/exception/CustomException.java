/*
 * Unchecked exception that carries a numeric code beside its message; the LockErrorCode
 * constructor copies both the code and the message from the enum constant.
 */
package com.elvofen.edge.gateway.lock.exception;

/**
 * @Desc 业务异常，携带错误码；不受检，可在 lambda 中抛出
 */
public class CustomException extends RuntimeException {

    private final Integer code;

    public CustomException(LockErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.getMessage());
    }

    public CustomException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
