/*
 * Guard helpers that turn a failed check into a CustomException built from a LockErrorCode. Each
 * assert method tests its condition and hands off to one of two helpers. fail uses the code's
 * message as is. failWithArgs fills the message template with arguments.
 */
package com.elvofen.edge.gateway.lock.utils;

import com.elvofen.edge.gateway.lock.exception.CustomException;
import com.elvofen.edge.gateway.lock.exception.LockErrorCode;

import java.text.MessageFormat;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 断言
 */
public final class Asserts {

    private Asserts() {
    }

    public static void assertNotNull(Object obj, LockErrorCode errorCode) throws CustomException {
        if (obj == null) {
            fail(errorCode);
        }
    }

    public static void assertNotBlank(CharSequence charSequence, LockErrorCode errorCode) throws CustomException {
        if (StringUtils.isBlank(charSequence)) {
            fail(errorCode);
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so assertEquals(null, null, ...) passes and
     * assertNotEquals(null, null, ...) fails.
     */
    public static void assertEquals(Object o1, Object o2, LockErrorCode errorCode) throws CustomException {
        if (!Objects.equals(o1, o2)) {
            fail(errorCode);
        }
    }

    public static void assertNotEquals(Object o1, Object o2, LockErrorCode errorCode) throws CustomException {
        if (Objects.equals(o1, o2)) {
            fail(errorCode);
        }
    }

    /**
     * The condition arrives as a Regulation, so it is evaluated only here. The params serve only
     * to format the error message.
     */
    public static void assertTrue(Regulation regulation, LockErrorCode errorCode, Object... params) throws CustomException {
        if (!regulation.check()) {
            failWithArgs(errorCode, params);
        }
    }

    public static void fail(LockErrorCode errorCode) throws CustomException {
        throw new CustomException(errorCode);
    }

    /**
     * With args, the message is treated as a MessageFormat pattern: "{0} invalid" with the
     * argument "id" becomes "id invalid". With null or no args the message is used unchanged, so
     * any braces stay literal. The code is converted with Integer.valueOf.
     */
    public static void failWithArgs(LockErrorCode errorCode, Object... args) throws CustomException {
        throw new CustomException(
                Integer.valueOf(errorCode.getCode()),
                (args == null || args.length == 0) ? errorCode.getMessage() : MessageFormat.format(errorCode.getMessage(), args)
        );
    }

    @FunctionalInterface
    public interface Regulation {

        boolean check();

    }
}
