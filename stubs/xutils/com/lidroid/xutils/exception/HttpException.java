// Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had here.
// Only what this app uses: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
