/*
 * Holds an error code and message as received from the server, plus named constants for known
 * codes. The static getErrorMessage maps a code to an Android string resource id, unlike the
 * instance getter of the same name, which returns the stored text.
 */
package com.welberel.net.msg;

import com.welberel.letsdrawlib.R;

public class ErrorMsg {

    private int errorCode;
    private String errorMessage;

    public static final int ERROR_UNSUPPORTED_VERSION = 2000;
    public static final int ERROR_USER_AGENT_INVALID = 2001;
    public static final int ERROR_DEVICE_ALREADY_REGISTERED = 2002;
    public static final int ERROR_DEVICE_NOT_REGISTERED = 2003;
    public static final int ERROR_USER_NOT_REGISTERED = 2004;
    public static final int ERROR_USER_ALREADY_REGISTERED = 2005;
    public static final int ERROR_USER_REGISTRATION_MISSING_EMAIL = 2006;
    public static final int ERROR_CANVAS_INVALID_SIZE = 2007;
    public static final int ERROR_INVALID_LDIA = 2008;

    public static final int ERROR_USER_TOKEN_INVALID = 20002;

    public static final int ERROR_USERNAME_EXISTS = 1005;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only ERROR_USERNAME_EXISTS has its own text: 1005 gives err_nickname_exists, and any other
     * code, such as 2000, gives err_unknown.
     */
    public static int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_USERNAME_EXISTS:
                return R.string.err_nickname_exists;
        }
        return R.string.err_unknown;
    }

    @Override
    public String toString() {
        return "ErrorMsg{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
