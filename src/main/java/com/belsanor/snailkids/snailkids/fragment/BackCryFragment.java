/*
 * Shows one theme's videos in a pull-to-refresh list, fetching pages from the server by theme and
 * page number and passing each successful page to BackActivityAdapter. Two broadcasts drive
 * paging: "jiazai" advances the page and fetches it, while "shuaxin" calls the adapter's listcl
 * and refetches page 1. Tapping a row opens VideoInfoActivity with that row's video_id and this
 * tab's tag.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.activity.BackTitleActivity;
import com.belsanor.snailkids.snailkids.activity.VideoInfoActivity;
import com.belsanor.snailkids.snailkids.adapter.BackActivityAdapter;
import com.belsanor.snailkids.snailkids.utils.AllChange;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.belsanor.snailkids.snailkids.view.MyListener;
import com.belsanor.snailkids.snailkids.view.PullToRefreshLayout;
import com.belsanor.snailkids.snailkids.view.PullableListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BackCryFragment extends Fragment {

	View v;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	PullableListView crylistview;
	BackActivityAdapter backadapter;
	BitmapUtils bitmapUtils ;
	Bitmap blurBitmap;
	int scaleRatio = 10;
	int blurRadius = 8;
	private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/snailk/theme/";
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	List<Map<String, String>> list_data = new ArrayList<Map<String, String>>();
	String data, time;
	Bitmap scaledBitmap;
	List<Map<String, String>> showlists = new ArrayList<Map<String, String>>();
	RelativeLayout zero;
	/**
	 * Cleared after the first network-failure toast, so repeated failures show it only once per
	 * fragment instance.
	 */
	boolean once = true;
	/**
	 * Page number sent in the request URL; starts at 1, goes up by one on "jiazai" and back to 1
	 * on "shuaxin".
	 */
	int p =1;
	PullToRefreshLayout pull;
	private RefreshBroadCastReceiver refreshBroadCastReceiver;
	private RefreshBroadCastReceiver2 refreshBroadCastReceiver2;
	String videoid;
	String videoname;

	class RefreshBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only reacts while the hosting activity's p is this tab's index, so broadcasts meant
			// for another tab are ignored.
			if (BackTitleActivity.p == tab()) {
				p++;
				backtitle();
			}
		}
	}

	class RefreshBroadCastReceiver2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BackTitleActivity.p == tab()) {
				backadapter.listcl();
				p = 1;
				backtitle();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The theme this tab lists, its page in BackTitleActivity and the tag that heads its
	 * videos; BackWriteFragment and BackSunFragment give their own.
	 */
	String theme() {
		return AllChange.cry;
	}

	int tab() {
		return 0;
	}

	String tag() {
		return "#催泪煽情";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.backcryfragment, null);
		
		// Receivers are registered each time the view is created and unregistered in
		// onDestroyView; the two must stay paired, since an unpaired registration keeps a receiver
		// alive after its view is gone.
		refreshBroadCastReceiver = new RefreshBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("jiazai") ;
        getActivity().registerReceiver(refreshBroadCastReceiver, intentFilter);
        
        refreshBroadCastReceiver2 = new RefreshBroadCastReceiver2();
        IntentFilter intentFilter2 = new IntentFilter("shuaxin") ;
        getActivity().registerReceiver(refreshBroadCastReceiver2, intentFilter2);
        
        PullToRefreshLayout view = (PullToRefreshLayout)v.findViewById(R.id.refresh_view);

	    view.setOnRefreshListener(new MyListener());
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
		// cost of alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		crylistview = (PullableListView) v.findViewById(R.id.crylistview);
		backadapter = new BackActivityAdapter(
				getActivity() , bitmapUtils);
		crylistview.setAdapter(backadapter);
		crylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,final View view, int position,
					long id) {
				Intent i = new Intent(getActivity(),VideoInfoActivity.class);
				
				// The adapter holds every page loaded so far, so the row is read from it.
				videoid = ((Map<String, String>) backadapter.getItem(position)).get("video_id");
				i.putExtra("videoid", videoid);
				videoname = tag();
				i.putExtra("videoname", videoname);
				startActivity(i);
			}
		}); 
		
		// Fetches page p right away; p keeps its value if the view is recreated, so that load asks
		// for the last page reached.
		backtitle();
		
		return v;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshBroadCastReceiver);
		getActivity().unregisterReceiver(refreshBroadCastReceiver2);
	}
	
	
	public void backtitle() {
		try {
			HttpUtils httpUtil = new HttpUtils();
			// Expiry 0 keeps xUtils from answering a repeated GET for the same page from its
			// response cache.
			httpUtil.configCurrentHttpCacheExpiry(0);
			// The URL ends with the theme followed by "/p/" and the page, so for page 3 it ends in
			// "/p/3".
			httpUtil.send(HttpRequest.HttpMethod.GET, Url_url.url_base + Url_url.Back_url+"/"+theme()+ "/p/"+ p,new RequestCallBack<String>() {
				private String resultInfo;
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonStr = responseInfo.result;
					Log.i("asdd", "jsonStr==" + jsonStr);
					Log.i("asdd", "Url_url==" + Url_url.url_base + Url_url.Back_url+ p);
					
					String code = JsonUtils.parseResultCode(jsonStr);
					resultInfo = JsonUtils.parseResult(jsonStr);
					// Only result code "11" counts as success; any other code shows the server's
					// message, unless the tab has been left (no activity) meanwhile.
					if ("11".equals(code)) {
						// The parsed page replaces the list field before being handed to the
						// adapter.
						list = JsonUtils.BackTitle(jsonStr);
						backadapter.setList(list);
						backadapter.notifyDataSetChanged();
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), "" + resultInfo,Toast.LENGTH_SHORT).show();
					}
					
				}

				@Override
				public void onFailure(HttpException error, String info) {
					if (once && getActivity() != null) {
						Toast.makeText(getActivity(), "加载失败，请检查网络",Toast.LENGTH_SHORT).show();
						once = false;
					}
				}

			});
		} catch (Exception e) {
		}
	}
	
	

	/**
	 * Chooses between cached and fresh data: with no cached row it fetches from the server;
	 * otherwise it compares the first row's tiems with now and uses the cached JSON unless the two
	 * are at least two whole days apart.
	 */
	private void getdata() throws ParseException {
		Log.i("asa", "list.size=" + list_data.size());
		if (list_data.size() > 0) {
			data = list_data.get(0).get("data");
			time = list_data.get(0).get("tiems");
			Log.i("asa", "data=" + data);
			Log.i("asa", "time=" + time);
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			DateFormat df=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss"); 
			Date d1 = df.parse(time);
			Date d2 = df.parse(str);
		        // Positive when the cached time lies in the future, negative when it lies in the
		        // past.
		        long diff = d1.getTime() - d2.getTime();

		        // Integer division truncates toward zero: a diff of 90,000,000 ms (25 hours) gives
		        // days 1, hours 1, minutes 0.
		        long days = diff / (1000 * 60 * 60 * 24); 
		        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60); 
		        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60); 
		        System.out.println(""+days+"天"+hours+"小时"+minutes+"分"); 

			// Because days truncates, any gap under 48 hours in either direction gives -1, 0 or 1
			// and keeps the cache; a 50-hour gap gives 2 and triggers a fetch.
			if(days>1||days<-1){
				backtitle();
			}else{
			list = JsonUtils.BackTitle(data);
			backadapter.setList(list);
			backadapter.notifyDataSetChanged();
			}
		}else {
			backtitle();
		}
	}

}
