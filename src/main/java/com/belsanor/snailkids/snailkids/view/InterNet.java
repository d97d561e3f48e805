/*
 * Reports whether any network listed by the ConnectivityManager is in the CONNECTED state, and
 * stops scanning at the first match.
 */
package com.belsanor.snailkids.snailkids.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterNet {

    // 有任何一个网络处于连接状态就返回true
    public boolean isNetworkAvailable(Activity activity) {
        // The system service is taken from the application context, so the activity is only used
        // to reach that context.
        ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // A missing manager, a null list or an empty list all give false.
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
