/*
 * Fetches the home JSON, shows the "praise_user" images of the entry at index 3 in a grid, and
 * opens a pager on a tap. onCreateView prepares the image loader with the small placeholder and
 * calls http. The adapter and click listener are created only inside the success callback, so
 * nothing is shown or clickable before the data arrive, or at all if the request fails.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class Four_Fragment extends Fragment {

    GridView grid_1;
    Home_Data_GridView_Adapter adapter;
    List<String> showlistss = new ArrayList<>();
    /**
     * Entries parsed from the full home response; only the entry at index 3 feeds this grid.
     */
    List<Map<String, Object>> showlist = new ArrayList<>();
    /**
     * Image rows shown in the grid and sent to the pager as a whole.
     */
    List<Map<String, String>> showlists = new ArrayList<>();
    private BitmapUtils bitmapUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_home_gridview, container, false);

        grid_1 = (GridView) rootView.findViewById(R.id.grid_1);
        grid_1.setFocusable(false);
        // Images load with memory and disk caching and RGB_565 bitmaps, and the small placeholder
        // appears both while loading and when loading fails.
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.small_jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.small_jiazai);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        http();

        return rootView;

    }
    /**
     * A failed response is ignored, and exceptions raised while setting up the request are
     * swallowed, so in both cases the grid stays empty.
     */
    private void http(){
        try {
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET,Url_url.url_base+Url_url.Home_url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    String jsonStr = info.result;
                    showlist = JsonUtils.show(jsonStr);
                    // The parsed list must hold at least four entries, with entry 3 keeping a list
                    // of string maps under "praise_user". The cast verifies only that the value is
                    // a List.
                    showlists = (List<Map<String, String>>) showlist.get(3).get("praise_user");
                    adapter = new Home_Data_GridView_Adapter(showlists, getActivity(),bitmapUtils);
                    grid_1.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Positions in this listener index showlists, the same list the adapter was
                    // built from.
                    grid_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(getActivity(),ViewPagerActivity2.class);
                            // Sends the whole list plus the tapped position, so the pager opens on
                            // the image that was tapped. The list JsonUtils returns must be
                            // serializable for this extra to work.
                            intent.putExtra("img_list", (Serializable) showlists);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
