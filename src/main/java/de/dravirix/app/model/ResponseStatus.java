/*
 * Gson fills these fields from a response's status object; missing fields keep 0, false or null.
 */
package de.dravirix.app.model;

/**
 * The status of a server response, read by Gson.
 */
public class ResponseStatus {

    private int code;
    private boolean successful;
    private String text;
    private String errorMsg;
    private String httpUrl;

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Both must hold: code 0 with successful false is not OK, and a status lacking successful
     * never is.
     */
    public boolean isOk() {
        return code == 0 && successful;
    }

    public String getText() {
        return text;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean hasErrorMsg() {
        return errorMsg != null && !errorMsg.isEmpty();
    }

    public String getHttpUrl() {
        return httpUrl;
    }
}
