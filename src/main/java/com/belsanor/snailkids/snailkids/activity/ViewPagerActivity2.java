/*
 * Shows a full-screen, swipeable gallery of images whose addresses arrive in the starting Intent.
 * onCreate reads the "img_list" extra and a start index, then sets up a BitmapUtils loader. setimg
 * builds one ImageView per list entry, hands them all to MyPagerAdapter and jumps to the start
 * page. Every page is created up front and kept in the list for the activity's whole life; the
 * adapter only attaches and detaches these existing views. Tapping any image closes the gallery.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewPagerActivity2 extends Activity {
	private List<View> list;
	private int position;
	private ViewPager viewPager;
	private List<Map<String, String>> list_imge;
	private Intent intent;
	private BitmapUtils bitmapUtils;
	RelativeLayout aaa;
	LinearLayout home;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.item_vierpager);

		intent = getIntent();

		list_imge = (List<Map<String, String>>) intent.getSerializableExtra("img_list");
		// Falls back to the first page when the caller sends no index.
		position = intent.getIntExtra("position", 0);

		bitmapUtils = new BitmapUtils(this);
		// The same placeholder shows while an image loads and after a load fails.
		bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);// 设置使用内存缓存
		bitmapUtils.configDiskCacheEnabled(true); // 设置使用SD卡缓存

		setimg();
	}



	private void setimg() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		aaa=(RelativeLayout) findViewById(R.id.aaa);
		list = new ArrayList<View>();
		for (int i = 0; i < list_imge.size(); i++) {
			ImageView iv_tiezi = new ImageView(getApplicationContext());
			// Each entry is read under a key that ends in its own index, so entry 0 reads
			// "praise_user_icon0" and entry 2 reads "praise_user_icon2"; a map must carry the key
			// numbered for its own position.
			bitmapUtils
					.display(iv_tiezi, list_imge.get(i).get("praise_user_icon" + i));
			list.add(iv_tiezi);
			
	         iv_tiezi.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) { 
			finish();
			
		}
	});
}
		viewPager.setAdapter(new MyPagerAdapter(list));
		// Set after setAdapter so the index is checked against the adapter's pages.
		viewPager.setCurrentItem(position);

	}

	class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		public int getCount() {
			Log.i("as", "" + list.size());
			return list.size();
		}

		/**
		 * instantiateItem returns the page view itself as the key object, so an identity check
		 * matches each page to its view.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}
	
	@Override  
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {  
	        super.onWindowAttributesChanged(params);  
    }  
}
