/*
 * Joins a message, a response body and a response description into one string for crash reports;
 * ConfigManager wraps toString in a new Exception, as getException does.
 */
package com.welberel.config;

public class ExceptionLog {
    String msg = "";
    String body = "";
    String response = "";

    public ExceptionLog(String msg, String body, String response) {
        this.msg = msg;
        this.body = body;
        this.response = response;
    }

    public Exception getException() {
            return new Exception(this.toString());
    }

    @Override
    public String toString() {
        return "msg='"+msg + '\'' +", body='" + body + '\'' +", response='" + response + '\'' +'}';
    }
}
