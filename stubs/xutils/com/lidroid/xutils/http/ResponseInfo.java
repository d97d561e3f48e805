// Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had here.
// Only the field this app reads: the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
