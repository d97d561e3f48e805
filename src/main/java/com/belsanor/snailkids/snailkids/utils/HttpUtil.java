/*
 * Sends HTTP requests through the xUtils HttpUtils client and passes each response to a listener
 * supplied by the caller. Callers get the one shared instance from getInstance and call HttpGet.
 * HttpGet stores the listener on the instance and then builds a callBack, which copies the
 * listener when it is created. On success the callback pulls the code and info fields out of the
 * body through JsonUtils before it notifies the listener.
 */
package com.belsanor.snailkids.snailkids.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class HttpUtil {
    private static HttpUtil httpUtil;
    private GetHttpInterface httpInterface;
    private List<Object> list;

    public static synchronized HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    public void HttpGet(HttpRequest.HttpMethod method, String url, RequestParams params, GetHttpInterface httpInterface) {
        // This must be assigned before the callBack below is constructed, because the callback
        // copies this field at construction.
        this.httpInterface = httpInterface;
        HttpUtils http = new HttpUtils();
        if (params==null) {
            http.send(method, url, new callBack());
        }else {
            http.send(method, url,params, new callBack());
        }

    }

    class callBack extends RequestCallBack<String> {
        // the listener of the HttpGet call that made this callback, not of a later call
        private final GetHttpInterface httpInterface = HttpUtil.this.httpInterface;

        @Override
        public void onFailure(HttpException error, String msg) {
            if (httpInterface != null) {
                httpInterface.errorListener();
            }
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String jsonStr = responseInfo.result;
            // code and resultInfo are null when the body is not a JSON object or has no "code" or
            // "info" key, yet the listener still runs with the raw body.
            String code = JsonUtils.parseResultCode(jsonStr);
            String resultInfo = JsonUtils.parseResult(jsonStr);
            if (httpInterface != null) {
                httpInterface.successListener(jsonStr,code,responseInfo,resultInfo);
            }
        }
    }

    public interface GetHttpInterface {
        void successListener(String jsonStr, String code, ResponseInfo<String> responseInfo,String login);
        void errorListener();
    }

}
