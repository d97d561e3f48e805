/*
 * Shows a full-screen, swipeable gallery of the images listed in the starting Intent under
 * "img_list", opening at the "position" extra. onCreate configures a BitmapUtils loader with a
 * placeholder and both caches, then setimg creates one ImageView per entry up front and gives the
 * whole list to MyPagerAdapter. The adapter never creates views; it only adds and removes the
 * stored ones from the pager. Tapping any page finishes the activity.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

public class ViewPagerActivity3 extends Activity {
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
		// Defaults to page 0 when no index is passed.
		position = intent.getIntExtra("position", 0);

		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
		// Failed loads reuse the loading placeholder, so a broken address looks like an image
		// still loading.
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);// 设置使用内存缓存
		bitmapUtils.configDiskCacheEnabled(true); // 设置使用SD卡缓存

		setimg();
	}

	private void setimg() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		aaa = (RelativeLayout) findViewById(R.id.aaa);
		list = new ArrayList<View>();
		for (int i = 0; i < list_imge.size(); i++) {
			ImageView iv_tiezi = new ImageView(getApplicationContext());
			// The key carries the entry's index: entry 1 is read from "pakge1", entry 4 from
			// "pakge4".
			bitmapUtils.display(iv_tiezi, list_imge.get(i).get("pakge" + i));
			list.add(iv_tiezi);

			iv_tiezi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();

				}
			});
		}
		viewPager.setAdapter(new MyPagerAdapter(list));
		// Called after the adapter is attached so the index refers to its pages.
		viewPager.setCurrentItem(position);

	}

	class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the view itself as the page key.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view for this index, the same object instantiateItem returned for
			// it.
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
