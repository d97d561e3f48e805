// Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had here.
// Only the request methods this app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod { GET, POST }
}
