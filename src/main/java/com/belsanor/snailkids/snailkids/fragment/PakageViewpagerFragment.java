/*
 * Shows one package's title, body text, description and image grid, using a JSON answer cached in
 * PackPagerDB under PakageFragment.ids. getdata() renders the cached row when its stored time lies
 * within the day window, and otherwise calls bannerhttp(). The success callback of bannerhttp()
 * stores a fresh answer when no row exists and calls getdata() again, so the two methods alternate
 * until a usable row is read or a request fails. A "viewpager" broadcast, sent by setdatas(),
 * reruns bannerhttp(), and a "viewpageryongdao" broadcast scrolls the page back to the top; both
 * receivers are registered in onCreateView() and unregistered in onDestroyView().
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.MainActivity;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.activity.PackgeCustomUser;
import com.belsanor.snailkids.snailkids.activity.ViewPagerActivity3;
import com.belsanor.snailkids.snailkids.adapter.PackgeGridViewImage;
import com.belsanor.snailkids.snailkids.db.PackPagerDB;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.belsanor.snailkids.snailkids.view.ProgersssDialogs;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PakageViewpagerFragment extends Fragment{

	View v;
	TextView toptxt,content,nothingone;
	ImageView imgone,imgtwo,imgthree;
	Button takevideo;
	ScrollView scrollView1;//滚动条
	PackgeGridViewImage gridimgadapter;
	GridView packgegird;
	String data;
	ProgersssDialogs dialogs;//进度条
    private BitmapUtils bitmapUtils;//网络加载图片
 	 /**
 	  * Parsed package list from JsonUtils.packge(); only element 0 is read, and the list is
 	  * overwritten on every successful request and every render.
 	  */
 	 List<Map<String, Object>> packgemap=new ArrayList<Map<String, Object>>();
	 String time ;//过期时间的值
	 /**
	  * Writes both the stored and the current timestamps; getdata() parses them back with its own
	  * pattern to measure how old the cached row is.
	  */
	 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//当前时间
	 PackPagerDB db;
	 /**
	  * Rows returned by PackPagerDB for the current package id; an empty list means there is no
	  * cache for that package.
	  */
	 List<Map<String,String>> list_data=new ArrayList<Map<String,String>>();
	 List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	 List<Map<String,String>> lists=new ArrayList<Map<String,String>>();
	 private int i_data=0;
	 List<Map<String,String>> showlistt=new ArrayList<Map<String,String>>();
	 List<Map<String,String>> showlistss=new ArrayList<Map<String,String>>();
	 private RefreshBroadCastReceiver refreshBroadCastReceiver;
	 private RefreshBroadCastReceivers refreshBroadCastReceivers;
	 boolean once = true; //控制加载失败提示只显示一次
	 private int id;
	 private String ids;
	 /**
	  * Keeps the given id and broadcasts "viewpager" through MainActivity.context, so every
	  * registered RefreshBroadCastReceiver reruns bannerhttp(), which builds its URL from
	  * PakageFragment.ids rather than from this id.
	  */
	 public void setdatas(int id) {
			this.id = id;
			MainActivity.context.sendBroadcast(new Intent("viewpager"));// 页面发生改变时通知更新数据
		}
	    /**
    	 * 添加广播接收者
    	 */
    	class RefreshBroadCastReceiver extends BroadcastReceiver
		{
    		@Override
			public void onReceive(Context context, Intent intent)
			{
    			// Always goes to the network, even when a fresh cached row exists; the callback
    			// decides whether the answer is stored.
    			bannerhttp();
			}
		}
    	
    	/**
    	 * 添加广播接收者
    	 */
    	class RefreshBroadCastReceivers extends BroadcastReceiver
		{
    		@Override
			public void onReceive(Context context, Intent intent)
			{
    			// FOCUS_UP moves the scroll position to the top of the content.
    			scrollView1.fullScroll(ScrollView.FOCUS_UP);
			}
		}
    	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

    	v= inflater.inflate(R.layout.moneyonefragment, null);
    	

    	dialogs=new ProgersssDialogs(getActivity());
    	bitmapUtils=new BitmapUtils(getActivity());
	    // The same placeholder is shown while a grid image loads and when it fails; RGB_565 keeps
	    // two bytes per pixel instead of four and drops alpha.
	    bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);  
	    bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);  
	    bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);  
	    bitmapUtils.configMemoryCacheEnabled(true);  
	    bitmapUtils.configDiskCacheEnabled(true); 
	    //注册广播
        refreshBroadCastReceiver = new RefreshBroadCastReceiver();
        // Each onCreateView() registers a new pair of receivers, so onDestroyView() must
        // unregister both to keep registrations balanced when the view is recreated.
        getActivity().registerReceiver(refreshBroadCastReceiver, new IntentFilter("viewpager"));
        refreshBroadCastReceivers = new RefreshBroadCastReceivers();
        getActivity().registerReceiver(refreshBroadCastReceivers, new IntentFilter("viewpageryongdao"));
        
	    toptxt=(TextView)v.findViewById(R.id.toptxt);//主标题
	    content=(TextView)v.findViewById(R.id.content);//主内容
	    nothingone=(TextView)v.findViewById(R.id.nothingone);//介绍
	    takevideo=(Button)v.findViewById(R.id.takevideo);//开机视频定制
	    scrollView1=(ScrollView)v.findViewById(R.id.scrollView1);//滚动条
	    packgegird=(GridView)v.findViewById(R.id.packgegird);//展示图片的gridview
	    packgegird.setFocusable(false);
	    packgegird.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击图片进入放大功能
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewPagerActivity3.class);//定义启动另一个activity
                // Passes the list from the last rendered package, or the initial empty ArrayList
                // before any render; the cast relies on the list's runtime type being
                // Serializable.
                intent.putExtra("img_list", (Serializable) showlistss);//传递一个值到另一个Activity
                intent.putExtra("position", position);//传递当前点击的位置到另一个Activity
                startActivity(intent);//启动Activity
            }
        });
	    
	    takevideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Opens the customization screen only when some network reports a connected state;
				// otherwise a toast is shown and nothing starts.
				if(isNetworkAvailable(getActivity())){
					Intent intent=new Intent(getActivity(),PackgeCustomUser.class);
			        startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "当前没有可用网络！",Toast.LENGTH_SHORT).show();
				}
			}
		});
	    // Created after the views and bitmapUtils because getdata() uses all of them on its first
	    // run.
	    db=new PackPagerDB(getActivity());
		try
		{
			// A ParseException from a malformed stored time is only printed, and the page stays
			// empty.
			getdata();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		
		return v;
	}
    
    //检测网络接口是否可用
    public boolean isNetworkAvailable(Activity activity){        
        Context context = activity.getApplicationContext();        
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）       
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivityManager == null)
        {  
          return false;   
        }
        else
        {      
            // 获取网络连接管理的对象   
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();   
            if (networkInfo != null && networkInfo.length > 0)
            {   
                for (int i = 0; i < networkInfo.length; i++)
                {      
                    System.out.println(i + "===状态===" + networkInfo[i].getState());    
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());   
                    // 判断当前网络状态是否为连接状态   
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED){   
                        return true;   
                    }   
                }    
           }    
      }   
     return false;   
   }
    
    //停止广播和进度条
    @Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Closes the progress dialog so that it does not outlive the view that showed it.
		dialogs.dismiss();//进度条消失
		getActivity().unregisterReceiver(refreshBroadCastReceiver);
		getActivity().unregisterReceiver(refreshBroadCastReceivers);
	}
    /**
     * Requests the package JSON for PakageFragment.ids; any exception thrown while setting up the
     * request is swallowed, so nothing is shown and no retry happens.
     */
    public void bannerhttp(){
    	 try{
    		HttpUtils http=new HttpUtils();		
 		   	http.send(HttpRequest.HttpMethod.GET, Url_url.url_base+Url_url.Pakage_url+"/"+PakageFragment.ids,
 		   		 new RequestCallBack<String>(){
 					@Override
 					public void onSuccess(ResponseInfo<String> responseInfo)
 					{
 						String jsonStr=responseInfo.result;
 						 // getdata() parses again from the stored row, so when a row for this id
 						 // already exists, its stored JSON rather than this answer is what gets
 						 // shown.
 						 packgemap= JsonUtils.packge(jsonStr);
 						 list_data=db.selectwhere(PakageFragment.ids);
 						// Stores the answer with the current time only when this package has no
 						// cached row, so an existing row is neither duplicated nor given a new
 						// timestamp.
 						if(list_data.size()<=0){
 							Date curDate = new Date(System.currentTimeMillis());
                           String str = formatter.format(curDate);
				         	db.insert(jsonStr,PakageFragment.ids,str,"packagepager");
 						}	
				         	try
							{
								// Renders from the cache; if no row is found, getdata() starts
								// another request.
								getdata();
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
						
 			
					}
 					@Override
 					public void onFailure(HttpException error, String info)
 					{
 						// once belongs to the fragment instance, so only the first failure in its
 						// lifetime shows the toast, and later failures stay silent.
 						if(once){
 							Toast.makeText(getActivity(),"加载失败，请检查网络", Toast.LENGTH_SHORT).show();
 							once = false;
 						}
 						//断网的时候加载数据库里的资料；没有这个套餐的缓存时不再重发，等下次选择套餐
 						if(db.selectwhere(PakageFragment.ids).size()>0){
 							try
							{
								getdata();
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
 						}
 					}
         	});
         }catch(Exception e){
         	
         }
    }
    
    
	/**
	 * Loads the cached row for PakageFragment.ids and decides between showing it and fetching
	 * anew. The stored time minus the current time is divided by 86,400,000 ms, truncating toward
	 * zero, so a row is kept while it is less than two whole days away in either direction.
	 * Example: a row saved 30 hours ago gives -108,000,000 ms and days -1, so it is shown; one
	 * saved 50 hours ago gives -180,000,000 ms and days -2, so it is refetched.
	 */
	private void getdata() throws ParseException
	{
		 //按当前套餐id读取缓存
       	 list_data=db.selectwhere(PakageFragment.ids);               	
              if(list_data.size()>0){
           	      // Only the first matching row is read; "tiems" holds the time written when the
           	      // row was inserted.
           	      data=list_data.get(0).get("data");
           	      time=list_data.get(0).get("tiems");
              	Date curDate = new Date(System.currentTimeMillis());//获取当前时间
              	String str = formatter.format(curDate);
           	    //获取两个时间差的值
              	DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
              	Date d1 = df.parse(time);
              	Date d2 = df.parse(str);
              		long diff = d1.getTime() - d2.getTime();
              		long days = diff / (1000 * 60 * 60 * 24);

              		if(days<=1&&days>=-1){
              			packgemap= JsonUtils.packge(data);
            		    // Element 0 of the parsed package list holds the title, body, description
            		    // and the "praise_user" image list for the grid; an answer without the
            		    // package (the server no longer has it) leaves the page as it is.
            		    if(packgemap.size()>0){
            		        showlistss=(List<Map<String,String>>) packgemap.get(0).get("praise_user");
            		        gridimgadapter=new PackgeGridViewImage(showlistss, getActivity(), bitmapUtils);
            		        packgegird.setAdapter(gridimgadapter);
            		        gridimgadapter.notifyDataSetChanged();
            			    //大标题
            		        toptxt.setText(packgemap.get(0).get("alias").toString());
            			    //主内容
            		        content.setText(packgemap.get(0).get("content").toString());
            			    //底部介绍字段
            		        nothingone.setText(packgemap.get(0).get("describe").toString());
            		    }
                	    // Runs even when the parsed list is empty, so the dialog closes whenever a
                	    // row inside the window was read.
                	    dialogs.dismiss();//进度条消失
              		}else{
              			// Drops the stale cache before refetching, so that the success callback
              			// finds no row for this id and stores the fresh answer.
              			db.deleteAll();//删除数据库
              			bannerhttp();
              		}
              }else{
            	  // No cached row yet: the success callback inserts the answer and then calls back
            	  // into this method.
            	  bannerhttp();
              }	
	}
}
