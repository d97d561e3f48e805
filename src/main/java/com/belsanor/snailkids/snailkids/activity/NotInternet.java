/*
 * Retry screen shown when the app could not reach its server at startup: tapping the retry button
 * requests the startup configuration again. A successful reply is saved locally, copied into the
 * static Url_url fields, and then opens MainActivity. Before each request the tap handler reads
 * frodao to set count, builds the request URL from the app's version name, the fixed channel and
 * count, and keeps that URL in url for later taps. A failed request only shows a toast, so the
 * user retries by tapping again. The back key needs two presses within two seconds to quit the
 * process.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.MainActivity;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.db.Start_upDao;
import com.belsanor.snailkids.snailkids.db.frodao;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*没有网络加载此页面*/

public class NotInternet extends Activity {
    Button aging;
    String data;
    /**
     * Built on the first tap and kept. The reuse check in the click handler skips rebuilding only
     * once Url_url.url_base is non-empty, so after a failed request the next tap builds it again
     * with the count of that moment.
     */
    private StringBuffer url;
    Start_upDao db;

    private String versionName;
    private String channel = "android";
    private String from;
    private List<Map<String, String>> initializeList = new ArrayList<Map<String, String>>();
    private AlphaAnimation start_anima;
    View view;
    String time;

    List<Map<String, String>> listdao = new ArrayList<Map<String, String>>();
    frodao frodao = new frodao(this);
    /**
     * Sent as the count path segment: 1 when frodao held no rows at tap time, 0 otherwise.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interwifi);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        db = new Start_upDao(NotInternet.this);
        aging = (Button) findViewById(R.id.aging);
        aging.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listdao = frodao.selectAll();
                // The insert after an empty read means only the first tap on an empty store sends
                // count 1. For example, if that request fails and url_base stays empty, the next
                // tap finds the row and rebuilds the URL with count 0.
                if (listdao != null && listdao.size()>0) {

                    Log.i("asdd", "不是第一次进来");
                    count = 0;
                } else {
                    Log.i("asdd", "是第一次进来");
                    count = 1;
                    frodao.insert("hasinsert");
                }

                // A request URL built by an earlier tap on this screen is sent again as it is,
                // once the startup config has been loaded; otherwise it is built here.
                if (url != null && Url_url.url_base != null && !Url_url.url_base.equals("")) {


                    requestInitialize();
                } else {
                    //2.为url拼接数据
                    PackageManager manager = NotInternet.this.getPackageManager();
                    PackageInfo info = null;
                    try {
                        info = manager.getPackageInfo(NotInternet.this.getPackageName(), 0);
                        versionName = info.versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    from = getResources().getString(R.string.from);
                    // Example result on a first-ever tap: Url_url.initialize followed by
                    // /version/<versionName>/channel/android/count/1.
                    url = new StringBuffer();
                    url.append(Url_url.initialize);
                    url.append("/version/");
                    url.append(versionName);
                    url.append("/channel/");
                    url.append(channel);
                    url.append("/count/");
                    url.append(count);
                    requestInitialize();

                }

            }
        });


    }

    private void requestInitialize() {
        try {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = responseInfo.result;
                    // Nothing in this class adds to list_data, so this branch runs on every
                    // success unless other code has filled it.
                    if (list_data.size() <= 0) {
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);
                        // The raw reply is saved with a yyyy-MM-dd HH:mm:ss timestamp under the
                        // start_up tag before it is parsed.
                        db.insert(jsonStr, str, "start_up");

                        initializeList = JsonUtils.base_url(jsonStr);
                        // Only the first parsed entry is read; later screens append their own
                        // paths to these static fields, e.g. url_base + Propaganda_url.
                        Url_url.url_base = initializeList.get(0).get("base_url");
                        Url_url.active_url = initializeList.get(0).get("active_url");
                        Url_url.agreement_url = initializeList.get(0).get("agreement_url");
                        Url_url.if_update = initializeList.get(0).get("if_update");
                        Url_url.update_url = initializeList.get(0).get("update_url");
                        Intent i = new Intent(NotInternet.this, MainActivity.class);
                        startActivity(i);
                        finish();

                    }
                }

                @Override
                public void onFailure(HttpException error, String str1) {

                    // Nothing is retried automatically; the button stays active and the next tap
                    // repeats the request.
                    Toast.makeText(NotInternet.this, "当前没有可用网络！", Toast.LENGTH_SHORT).show();


                }
            });
        } catch (Exception e) {
        }
    }


    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    List<Map<String, String>> list_data = new ArrayList<Map<String, String>>();
    boolean once = true;
    boolean tag = true;

    private long exitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press records the time; a second press within 2000 ms finishes and ends
            // the process. For example, presses 1500 ms apart exit, while presses 2500 ms apart
            // only show the toast again and restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  //System.currentTimeMillis()无论何时调用，肯定大于2000
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back press, so the default back behaviour never runs on
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
