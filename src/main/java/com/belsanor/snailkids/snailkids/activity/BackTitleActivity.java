/*
 * Shows three fragments in a swipeable pager, with three text tabs and three indicator images
 * above it. The launch intent's "write" extra picks the starting page. judge shows the matching
 * indicator, moves the pager there and records the page in the static field p. The pager listener
 * then recolours the tab text on selection and re-applies judge during scrolls. The views must be
 * found, the pager filled and the line width set, in that order, before judge runs.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.adapter.NewsFragmentPagertwoAdapter;
import com.belsanor.snailkids.snailkids.fragment.BackCryFragment;
import com.belsanor.snailkids.snailkids.fragment.BackSunFragment;
import com.belsanor.snailkids.snailkids.fragment.BackWriteFragment;

import java.util.ArrayList;
import java.util.List;

public class BackTitleActivity extends FragmentActivity {

	private TextView mTabCryTv;
	private TextView mTabSunTv;
	private TextView mTabWriteTv;

	private ImageView mTabLineIv;
	private ImageView mTabLineIv_1;
	private ImageView mTabLineIv_2;
	private ImageView mTabLineIv_3;

	private ViewPager mPageVp;

	private BackCryFragment cryFragment;
	private BackWriteFragment writeFragment;
	private BackSunFragment sunFragment;

	private NewsFragmentPagertwoAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private int currentIndex ;
	RelativeLayout back;
	String write,cry,sun,three;
	/**
	 * Static mirror of the current page, written by judge, by the tab clicks and by every scroll
	 * callback.
	 */
	public static int p;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backtitleactivity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		back= (RelativeLayout) findViewById(R.id.logo);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// findById must run first because init and initTabLineWidth use the views it binds, and
		// init must set the adapter before judge moves the pager.
		findById();
		init();
		initTabLineWidth();
		write=getIntent().getStringExtra("write");
		// "1" opens page 1, "2" opens page 0 and "3" opens page 2; a missing or other value leaves
		// currentIndex at its default of 0.
		if("1".equals(write)){
			currentIndex = 1 ;
		}
		if("2".equals(write)){
			currentIndex = 0 ;
		}
		if("3".equals(write)){
			currentIndex=2;
		}
		judge(currentIndex);
	}

	/**显示当前页对应的指示条并切换到该页*/
	private void judge(int currentIndex) {
		// Exactly one of the three indicator images is visible after a valid index; any other
		// index changes nothing, including p.
		switch (currentIndex) {
			case 0:
				mTabLineIv_1.setVisibility(View.VISIBLE);
				mTabLineIv_2.setVisibility(View.INVISIBLE);
				mTabLineIv_3.setVisibility(View.INVISIBLE);
				mPageVp.setCurrentItem(0);
				p=0;
				break;
			case 1:
				mTabLineIv_1.setVisibility(View.INVISIBLE);
				mTabLineIv_2.setVisibility(View.VISIBLE);
				mTabLineIv_3.setVisibility(View.INVISIBLE);
				mPageVp.setCurrentItem(1);
				p=1;
				break;
			case 2:
				mTabLineIv_1.setVisibility(View.INVISIBLE);
				mTabLineIv_2.setVisibility(View.INVISIBLE);
				mTabLineIv_3.setVisibility(View.VISIBLE);
				mPageVp.setCurrentItem(2);
				p=2;
				break;
			default:
				break;
		}
	}

	private void findById()
	{
		mTabSunTv = (TextView) this.findViewById(R.id.id_contacts_tv);
		mTabCryTv = (TextView) this.findViewById(R.id.id_chat_tv);
		mTabWriteTv = (TextView) this.findViewById(R.id.id_friend_tv);

		mTabLineIv = (ImageView) this.findViewById(R.id.id_tab_line_iv);
		mPageVp = (ViewPager) this.findViewById(R.id.id_page_vp);

		mTabLineIv_1 = (ImageView) this.findViewById(R.id.id_tab_line_iv_1) ;
		mTabLineIv_2 = (ImageView) this.findViewById(R.id.id_tab_line_iv_2) ;
		mTabLineIv_3 = (ImageView) this.findViewById(R.id.id_tab_line_iv_3) ;

		// Page order is cry 0, write 1, sun 2, which is why the sun tab opens page 2 and the
		// write tab page 1.
		mTabCryTv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				mPageVp.setCurrentItem(0);
				p=0;
			}
		});
		mTabSunTv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				mPageVp.setCurrentItem(2);
				p=2;
			}
		});

		mTabWriteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPageVp.setCurrentItem(1);
				p=1;
			}
		});

	}

	private void init()
	{
		//默认选中第一个
		mTabCryTv.setTextColor(getResources().getColor(R.color.txttwo));
		mTabWriteTv.setTextColor(getResources().getColor(R.color.txtthree));
		mTabSunTv.setTextColor(getResources().getColor(R.color.txtthree));

		cryFragment = new BackCryFragment();
		writeFragment = new BackWriteFragment();
		sunFragment = new BackSunFragment();

		mFragmentList. add(cryFragment) ;
		mFragmentList. add(writeFragment) ;
		mFragmentList. add(sunFragment) ;


		mFragmentAdapter = new NewsFragmentPagertwoAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		// Three pages fit within a limit of three, so all fragments stay resident.
		mPageVp.setOffscreenPageLimit(3);

		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int i) {
			}
			public void onPageSelected(int i) {
				// Every tab is reset to the unselected colour first, so exactly one tab is
				// highlighted after the switch.
				resetTextView();
				switch (i) {

					case 0:
						mTabCryTv.setTextColor(getResources().getColor(R.color.txttwo));
						break;
					case 1:
						mTabWriteTv.setTextColor(getResources().getColor(R.color.txttwo));
						break;
					case 2:
						mTabSunTv.setTextColor(getResources().getColor(R.color.txttwo));
						break;
				}
				// Updated only on selection, so scroll callbacks re-apply the last selected page,
				// not the one being dragged toward.
				currentIndex = i;
			}
			public void onPageScrolled(int i, float v, int i1) {

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				Log.e("offset:", v + "");

					// During a drag, this keeps re-showing the indicator of the page selected
					// before the drag began.
					judge(currentIndex);

				mTabLineIv.setLayoutParams(lp);
				// The scroll callback's position is the left page of the pair currently visible,
				// so p can briefly differ from currentIndex mid-swipe.
				p=i;
			}
		});
	}


	private int screenWidth;// 屏幕宽度
	/** 
 * 初始化标题栏导航条 
 * 获取屏幕宽度，设置mTabLineIv的宽度为屏幕宽度的1/3减100像素 
 * 
 */
	private void initTabLineWidth()
	{
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// Example: a 1080-pixel-wide screen gives 1080 / 3 - 100 = 260 pixels.
		lp.width = screenWidth / 3-100;
		mTabLineIv.setLayoutParams(lp);
	}
	/**
	 * Used by onPageSelected before it recolours the selected tab.
	 */
	private void resetTextView() {
		mTabCryTv.setTextColor(getResources().getColor(R.color.txtthree));
		mTabWriteTv.setTextColor(getResources().getColor(R.color.txtthree));
		mTabSunTv.setTextColor(getResources().getColor(R.color.txtthree));
	}
}
