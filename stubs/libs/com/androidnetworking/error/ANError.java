/*
 * Stand-in for com.androidnetworking.error.ANError (Fast Android Networking), which no registry serves:
 * the failure handed to onError, with the answer's body (null when none came) and a detail string.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;
    private final String errorDetail;

    public ANError(String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
