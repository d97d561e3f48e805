// Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had here.
// Only what this app uses: a failed request, with the HTTP status code if there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    // HTTP 状态码，没有时为 0
    private final int statusCode;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
