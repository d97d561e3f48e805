// Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had here.
// All methods are called on the main thread by HttpUtils.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    // 请求开始前
    public void onStart() {
    }

    // 读取应答内容时（total 未知时为 -1）
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
