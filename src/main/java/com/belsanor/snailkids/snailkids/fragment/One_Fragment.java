/*
 * Fills a grid of praise-user entries from a locally cached home response, and fetches it again
 * over HTTP when the cache is empty or too old. onCreateView sets up the grid, the homephotodata
 * store and the image loader, then calls getdata(). getdata() reads the first cached row and
 * compares its stored time with now. A row less than two whole days away is parsed with
 * JsonUtils.show, and its first entry's praise_user list feeds the adapter. Otherwise http()
 * fetches the home URL, and onSuccess stores the body with the current time and calls getdata()
 * again so the new row is shown.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.activity.ViewPagerActivity2;
import com.belsanor.snailkids.snailkids.adapter.Home_Data_GridView_Adapter;
import com.belsanor.snailkids.snailkids.db.homephotodata;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class One_Fragment extends Fragment {

    private BitmapUtils bitmapUtils;
    Home_Data_GridView_Adapter adapter;
    GridView grid_1;
    int ip;
    String data;
    String time;
    /**
     * Rows last read from the cache. onSuccess checks its size to decide whether to insert, so
     * getdata() leaves it empty on both paths that call http().
     */
    List<Map<String, String>> list_data = new ArrayList<>();
    /**
     * Stamps each inserted row and formats the current time before the comparison, so both times
     * start from the same text form.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snailk/homephotodata_1/";
    List<String> showlistss = new ArrayList<>();
    List<Map<String, Object>> showlist = new ArrayList<>();
    /**
     * Praise-user entries behind the adapter. The click listener sends this same list, so the
     * tapped position indexes what the grid shows.
     */
    List<Map<String, String>> showlists = new ArrayList<>();
    List<Bitmap> bitmap_list = new ArrayList<>();
    homephotodata db;

    @Override
    public void onStart() {
        super.onStart();

    }

    private void getdata() throws ParseException {
        // Only the first row is used. An empty result goes straight to http().
        list_data = db.selectuser();
        if (list_data.size() > 0) {
            data = list_data.get(0).get("data");
            time = list_data.get(0).get("tiems");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            // If either string does not match df, the ParseException leaves getdata(). The caller
            // only prints it, so nothing is shown and no request is sent.
            Date d1 = df.parse(time);
            Date d2 = df.parse(str);

            // diff is positive when the stored time is later than now and negative when it is
            // earlier.
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Long division truncates toward zero, so days is 0 within a day either way and ±1 for
            // gaps under 48 hours. For example, a row stamped 36 hours ago gives diff -129600000
            // and days -1, which still counts as fresh; 48 hours ago gives -2.
            long days = diff / (1000 * 60 * 60 * 24);

            // hours and minutes are the remainders after whole days and whole hours, and they are
            // used only in the log line below.
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
            if (days <= 1 && days >= -1) {
                showlist = JsonUtils.show(data);
                // Only the first entry's praise_user list is shown. The cast relies on
                // JsonUtils.show having put a List of string maps there.
                showlists = (List<Map<String, String>>) showlist.get(0).get("praise_user");
                // bitmapUtils must already exist here, which is why onCreateView configures it
                // before calling getdata().
                adapter = new Home_Data_GridView_Adapter(showlists, getActivity(), bitmapUtils);
                grid_1.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // The stale row is removed and list_data emptied before http(). This lets
                // onSuccess insert the fresh response.
                db.deleteAll();
                list_data.clear();
                http();
            }
        } else {
            // No cached row: the request runs and the result arrives later in onSuccess.
            http();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_home_gridview, container, false);
        grid_1 = (GridView) rootView.findViewById(R.id.grid_1);
        grid_1.setFocusable(false);
        // A tap opens ViewPagerActivity2 with the whole showlists list and the tapped index, so
        // the pager can start at that image.
        grid_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewPagerActivity2.class);
                intent.putExtra("img_list", (Serializable) showlists);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // db and bitmapUtils are built before getdata() runs below, because getdata() reads db and
        // passes bitmapUtils to the adapter.
        db = new homephotodata(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.small_jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.small_jiazai);
        // RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888, halving bitmap
        // memory. Both memory and disk caching are enabled.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        try {
            getdata();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void http() {
        try {
            HttpUtils http = new HttpUtils();
            // The request is asynchronous, so the grid stays empty until onSuccess leads back to
            // getdata().
            http.send(HttpRequest.HttpMethod.GET,
                    Url_url.url_base + Url_url.Home_url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            String jsonStr = info.result;

                            // list_data is from the getdata() call that led here. It is empty
                            // either when no row existed or when the stale row was deleted (and
                            // list_data emptied), so a fresh response is stored at most once per
                            // empty table.
                            if (list_data.size() <= 0) {
                                Date curDate = new Date(System.currentTimeMillis());
                                String str = formatter.format(curDate);
                                // The row is stamped with the current time, so the getdata() call
                                // below finds it within the fresh window.
                                db.insert(jsonStr, str, "homephotodata2");
                                showlist = JsonUtils.show(jsonStr);
                                showlists = (List<Map<String, String>>) showlist.get(0).get("praise_user");
                            }

                            try {
                                // Re-reading the row just inserted reaches the fresh branch, which
                                // sets the adapter on the grid.
                                getdata();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        ;

                        @Override
                        public void onFailure(HttpException arg0, String arg1)  {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
