/*
 * Unchecked base error whose message is the name of its error code, and which keeps the code for
 * callers to read back.
 */
package com.fs.ps.app.common.exception;

import lombok.Getter;

@Getter
public abstract class BaseException extends RuntimeException {

    private final ErrorCode errorCode;

    protected BaseException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public enum ErrorCode {
        NOT_FOUND, DELETE_FAILED, ARCHIVED_FAILED, STATUS_UPDATE_FAILED
    }
}
