/*
 * Shows a grid of images taken from element 2 of the home data that JsonUtils.show() parses,
 * caching the raw JSON and its save time in homephotodata3. onCreateView() builds the grid and the
 * image loader, then calls getdata(), which renders the cached row while it is fresh and otherwise
 * calls http(). The success callback of http() stores the response when no row is held and calls
 * getdata() again. Tapping an image opens ViewPagerActivity2 with the shown list and the tapped
 * position.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.belsanor.snailkids.snailkids.db.homephotodata3;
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
public class Three_Fragment extends Fragment {
	GridView grid_1;
	Home_Data_GridView_Adapter adapter;
	String data;
	homephotodata3 db;
	int ip;
	String time;
	/**
	 * Rows read by the last getdata(); the callback in http() inserts only when this list is
	 * empty.
	 */
	List<Map<String, String>> list_data=new ArrayList<Map<String,String>>();
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/snailk/homephotodata_3/";
	private BitmapUtils bitmapUtils;//网络加载图片
	
	List<String > showlistss=new ArrayList<String>();
    List<Map<String, Object>> showlist=new ArrayList<Map<String,Object>>();
    /**
     * The "praise_user" list of element 2; it feeds the adapter and is handed to the full-screen
     * viewer on tap.
     */
    List<Map<String, String>> showlists=new ArrayList<Map<String,String>>();
    List<Bitmap> bitmap_list=new ArrayList<Bitmap>();
	@Override
	public void onStart()
	{
		super.onStart();

	}
	/**
	 * Shows the cached home JSON if its stored time is inside the day window; otherwise drops it
	 * and requests a new copy. days, hours and minutes are each truncated toward zero, and hours
	 * and minutes are only logged. For a row saved 26 hours ago, diff is -93,600,000 ms, giving
	 * days -1, hours -2 and minutes 0, so the row is still shown.
	 */
	private void getdata() throws ParseException{
		
		list_data =db.selectuser();
		Log.i("wei", "three碎片list.size="+list_data.size());
		if(list_data.size() > 0)
		{
			data = list_data.get(0).get("data");
			time = list_data.get(0).get("tiems");

			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
			Date d1 = df.parse(time);
			Date d2 = df.parse(str);
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			System.out.println("" + days + "天" + hours + "小时" + minutes
					+ "分");

			Log.i("asa", "days=" + days);
			if(days<=1&&days>=-1){
				showlist = JsonUtils.show(data);
				// Requires the parsed list to hold at least three entries, since get(2) throws
				// otherwise.
				showlists=(List<Map<String, String>>) showlist.get(2).get("praise_user");
				adapter=new Home_Data_GridView_Adapter(showlists, getActivity(), bitmapUtils);
				grid_1.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				db.deleteAll();
				// Emptied together with the table so that the callback in http() sees no cached
				// row and inserts the fresh response.
				list_data.clear();
				http();
			}
		}else{
			http();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 得到布局View
		View rootView = inflater.inflate(R.layout.fragment_home_gridview, container, false);
		grid_1=(GridView)rootView.findViewById(R.id.grid_1);
		grid_1.setFocusable(false);
		grid_1.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击图片进入放大功能
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewPagerActivity2.class);
                // Passes the list currently shown, or the initial empty ArrayList before any
                // render.
                intent.putExtra("img_list", (Serializable) showlists);
                intent.putExtra("position", position); //传递当前点击的位置
                startActivity(intent);
            }
        });
		// The database and the image loader must exist before getdata() runs below, since it reads
		// the one and hands the other to the adapter.
		db=new homephotodata3(getActivity());
		//网络加载图片相关
	    bitmapUtils=new BitmapUtils(getActivity());
	    bitmapUtils.configDefaultLoadingImage(R.mipmap.small_jiazai);  
	    bitmapUtils.configDefaultLoadFailedImage(R.mipmap.small_jiazai);  
	    bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);  
	    bitmapUtils.configMemoryCacheEnabled(true);  
	    bitmapUtils.configDiskCacheEnabled(true); 
		try {
			getdata();
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return rootView;
	}
	private void http(){
	// Requests the shared home JSON; onFailure and any exception from setting up the request do
	// nothing, leaving the grid empty with no retry.
	try{
		HttpUtils http=new HttpUtils();
		
	   	http.send(HttpRequest.HttpMethod.GET, Url_url.url_base+Url_url.Home_url,
	   			
	   			new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String jsonStr =info.result;
						Log.i("wei", "three碎片的联网");
						// list_data is from the last getdata() call. getdata() empties it with
						// deleteAll(), so after a stale row the fresh response is inserted.
						if(list_data.size() <= 0)
						{
							Date curDate = new Date(System.currentTimeMillis());
						    String str = formatter.format(curDate);
						    db.insert(jsonStr, str, "homephotodata3");
						    // These parsed values are replaced when getdata() re-reads the stored
						    // row just below.
						    showlist = JsonUtils.show(jsonStr);
						    showlists=(List<Map<String, String>>) showlist.get(2).get("praise_user");
						}
								try
								{
									// Renders from the newly stored row, or from the row already
									// held when nothing was inserted.
									getdata();
								}
								catch (ParseException e)
								{
									e.printStackTrace();
								}
					}
					
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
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
			}catch(Exception e){
				
					}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
