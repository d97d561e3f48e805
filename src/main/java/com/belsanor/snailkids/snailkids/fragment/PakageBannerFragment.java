/*
 * Shows one package banner image, cached per package id in PackBannerDB and fetched again over
 * HTTP when missing or out of date. The id used for lookups and requests is the static
 * PakageFragment.ids. setdata broadcasts an action that the receiver registered in onCreateView
 * turns into a bannerhttp() call. bannerhttp() fetches the package URL, stores the response only
 * when that id has no row, then calls getdata(). getdata() loads the row, checks its age, and
 * either displays the first entry's cover_path or clears the cache and fetches again.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.MainActivity;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.db.PackBannerDB;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PakageBannerFragment extends Fragment {
    View v;
    private BitmapUtils bitmapUtils;
    private int screenWidth;
    private int screenHeight;
    ImageView banner;
    Bitmap bitmap;
    /**
     * Entries parsed from the cached JSON; only the first one's cover_path is used.
     */
    List<Map<String, Object>> packgemap;
    String data;
    PackBannerDB db;
    String time;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Rows for the current PakageFragment.ids, refilled by each getdata() call and by onSuccess.
     */
    List<Map<String, String>> list_data = new ArrayList<>();
    List<Map<String, String>> list = new ArrayList<>();
    private int id;
    /**
     * Stores the id, then broadcasts the action this fragment listens for, so the registered
     * receiver calls bannerhttp(). MainActivity.context must be set before this is called.
     */
    public void setdata(int id){
        this.id=id;
        MainActivity.context.sendBroadcast(new Intent("quanziguanzhu"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pakagebannerfragment, null);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        refreshBroadCastReceiver = new RefreshBroadCastReceiver();
        // The receiver is active from here until onDestroyView. Each broadcast of this action in
        // that time sends a new request, even when a fresh row is already cached.
        getActivity().registerReceiver(refreshBroadCastReceiver, new IntentFilter("quanziguanzhu"));
        // getdata() replaces this with its own PackBannerDB instance on every call.
        db = new PackBannerDB(getActivity());
        banner = (ImageView) v.findViewById(R.id.banner);

        try {
            getdata();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same instance registered in onCreateView must be unregistered here, or the activity
        // keeps delivering broadcasts to a destroyed view.
        getActivity().unregisterReceiver(refreshBroadCastReceiver);
    }
    public void bannerhttp() {
        try {
            HttpUtils http = new HttpUtils();
            // The URL uses the id current when the request starts. The callbacks read
            // PakageFragment.ids again when they run.
            http.send(HttpRequest.HttpMethod.GET,
                    Url_url.url_base + Url_url.Pakage_url + "/" + PakageFragment.ids,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonStr = responseInfo.result;
                           // If this id already has a row, as when a broadcast fetches while a
                           // fresh row is cached, the response is discarded and the cached row is
                           // shown again.
                           list_data= db.selectwhere(PakageFragment.ids);
                            if (list_data.size() <= 0) {
                                Date curDate = new Date(System.currentTimeMillis());
                                String str = formatter.format(curDate);
                                db.insert(jsonStr, PakageFragment.ids, str, "packgebanner");
                            }
                            try {
                                // After an insert, re-reading finds the new row inside the fresh
                                // window and displays its banner.
                                getdata();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure the cache is read again if this id has a row. With none
                            // nothing is sent again until the next package is chosen.
                            if (db.selectwhere(PakageFragment.ids).size() > 0) {
                                try {
                                    getdata();
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }
    private void getdata() throws ParseException {
        // A new store object is built on each call, so this method does not depend on the one from
        // onCreateView.
        db = new PackBannerDB(getActivity());
        list_data = db.selectwhere(PakageFragment.ids);
        if (list_data.size() > 0) {
            data = list_data.get(0).get("data");
            time = list_data.get(0).get("tiems");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            Date d1 = df.parse(time);
            Date d2 = df.parse(str);

            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Long division truncates toward zero. For example, a row stamped 30 hours ago gives
            // diff -108000000 and days -1, which is fresh; 50 hours ago gives -2, which is stale.
            long days = diff / (1000 * 60 * 60 * 24);

            // A gap of less than 2 days in either direction counts as fresh. The banner then comes
            // from the first entry's cover_path; an answer without the package shows none.
            if (days <= 1 && days >= -1) {
                packgemap = JsonUtils.packge(data);
                if (packgemap.size() > 0) {
                    bitmapUtils.display(banner,packgemap.get(0).get("cover_path").toString());
                }
        } else {
            // Stale: the cache is cleared before fetching, so onSuccess finds no row for this id,
            // inserts the response, and calls this method again.
            db.deleteAll();
                bannerhttp();
            }
        } else {
            // No row for this id: fetch it, and onSuccess will insert and display it.
            bannerhttp();
        }
    }
    /**
     * Each received broadcast starts bannerhttp(), which is how setdata triggers a refresh.
     */
    class RefreshBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            bannerhttp();
        }
    }
    private RefreshBroadCastReceiver refreshBroadCastReceiver;
}
