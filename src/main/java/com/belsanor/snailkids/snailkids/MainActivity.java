/*
 * Builds the app's main screen: a non-swipe-locked four-page pager of home, team, package and
 * custom fragments, a bottom icon bar, a navigation drawer and an update prompt. onCreate wires
 * everything once, unless the launch intent only brought an existing task forward, in which case
 * the new instance finishes immediately. Taps on the bottom bar reach imgclick, which swaps the
 * icon set, moves the pager and changes the title together. Two broadcast receivers flip the
 * shared flag b, and a double back press within two seconds ends the process.
 */
package com.belsanor.snailkids.snailkids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.activity.WebActivity;
import com.belsanor.snailkids.snailkids.adapter.NewsFragmentPagertwoAdapter;
import com.belsanor.snailkids.snailkids.fragment.CustomFragment;
import com.belsanor.snailkids.snailkids.fragment.HomeFragment;
import com.belsanor.snailkids.snailkids.fragment.PakageFragment;
import com.belsanor.snailkids.snailkids.fragment.TeamFragment;
import com.belsanor.snailkids.snailkids.utils.Modle;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.belsanor.snailkids.snailkids.view.MyViewPager;
import com.belsanor.snailkids.snailkids.view.ProgersssDialogs;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	public static boolean  internet=true;

	/**
	 * Starts true; the "limithometrue" receiver sets it true and the "limithomef" receiver sets it
	 * false.
	 */
	boolean b=true;
    ImageView teamimg,homeimg,customimg,moneyimg;
    RelativeLayout logo,activityr,top;
	TextView titletxt;
	public static Modle modle=new Modle();
	/**
	 * Assigned only on the full setup path of onCreate, so it stays unset if the first instance
	 * finished early.
	 */
	public static Context context;
	Button findwe;
	 private MyViewPager qiehuan;
	  /**
	   * Written only by the pager's page-selected callback.
	   */
	  private  int currentIndex ;
	private Fragment[] fragments;
	private NewsFragmentPagertwoAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();


	HomeFragment homeFragment;
	TeamFragment teamFragment;
	PakageFragment pakageFragment;
	CustomFragment customFragment;

	@Override
	//程序主界面状态栏是透明状态
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		// When an existing task was brought to the front, this extra instance closes without
		// inflating fragments or registering receivers, which is why onDestroy checks for null.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
    } else {
			// Shown on every complete setup, before any views are bound.
			showUpdateDialog();
			context=this;
		homeFragment=new HomeFragment();
		teamFragment=new TeamFragment();
		pakageFragment=new PakageFragment();
		customFragment=new CustomFragment();
		fragments=new Fragment[]{homeFragment,teamFragment,pakageFragment,customFragment};

		qiehuan = (MyViewPager) findViewById(R.id.qiehuan);
           // With four pages, a limit of four keeps every fragment alive once created, so
           // switching tabs does not rebuild them.
           qiehuan.setOffscreenPageLimit(4);
		homeimg= (ImageView) findViewById(R.id.homeimg);
		teamimg= (ImageView) findViewById(R.id.teamimg);
		customimg= (ImageView) findViewById(R.id.customimg);
		moneyimg= (ImageView) findViewById(R.id.moneyimg);

		logo= (RelativeLayout) findViewById(R.id.logo);
		top= (RelativeLayout) findViewById(R.id.top);
		activityr= (RelativeLayout) findViewById(R.id.activityr);
		activityr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(MainActivity.this,WebActivity.class);
				startActivity(i);
			}
		});
		titletxt= (TextView) findViewById(R.id.titletxt);

		mFragmentList. add(homeFragment);
		mFragmentList. add(teamFragment);
		mFragmentList. add(pakageFragment);
		mFragmentList. add(customFragment);
		// The list order fixes the page indices that imgclick uses: home 0, team 1, package 2,
		// custom 3.
		mFragmentAdapter = new NewsFragmentPagertwoAdapter(getSupportFragmentManager(), mFragmentList);
		qiehuan.setAdapter(mFragmentAdapter);
		qiehuan.setCurrentItem(0);

		qiehuan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int i) {
			}

			public void onPageScrolled(int i, float v, int i1) {
			}

			public void onPageSelected(int i) {
				currentIndex = i;
			}
		});


		//获取要操作的控件
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		//设置手势锁定抽屉
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		//用户点击抽屉，开关抽屉
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Gestures are locked closed above, so this tap is the only way the drawer opens.
				mDrawerLayout.openDrawer(Gravity.START);
			}
		});
		NavigationView mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
		//设置Item的监听
		mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			public boolean onNavigationItemSelected(MenuItem menuItem) {

				menuItem.setChecked(true);

				mDrawerLayout.closeDrawers();

				// Returning true lets the tapped item stay shown as checked after the drawer
				// closes.
				return true;
			}
		});
		 // The header is inflated here at runtime, so its button has to be looked up in the header
		 // view rather than through the activity.
		 View headerview= mNavigationView.inflateHeaderView(R.layout.navigation_header);
		 findwe= (Button)headerview.findViewById(R.id.findwe);
		findwe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:00000000000");
				Intent it = new Intent();
				// ACTION_DIAL only fills the dialer with the number; the user still places the
				// call.
				it.setAction(Intent.ACTION_DIAL);
				it.setData(uri);
				startActivity(it);
			}
		});
		// Both system bars become translucent, so the layout draws under them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		iconone();
		titletxt.setText("小蜗牛");
		// Both receivers are created and registered together, and onDestroy relies on that when it
		// tests only one of them for null.
		refreshBroadCastReceiver_t = new RefreshBroadCastReceiver_t();
		refreshBroadCastReceiver_f = new RefreshBroadCastReceiver_f();
		registerReceiver(refreshBroadCastReceiver_t, new IntentFilter("limithometrue"));
		registerReceiver(refreshBroadCastReceiver_f, new IntentFilter("limithomef"));
		}}
	/**
	 * Each of the four icon methods shows the "two" image on exactly one tab and the "one" image
	 * on the other three; this one highlights home.
	 */
	public void iconone(){
		homeimg.setBackgroundResource(R.mipmap.hometwo);
		teamimg.setBackgroundResource(R.mipmap.teamone);
		customimg.setBackgroundResource(R.mipmap.customone);
		moneyimg.setBackgroundResource(R.mipmap.moneyone);
	}
	public void icontwo(){
		homeimg.setBackgroundResource(R.mipmap.homeone);
		teamimg.setBackgroundResource(R.mipmap.teamtwo);
		customimg.setBackgroundResource(R.mipmap.customone);
		moneyimg.setBackgroundResource(R.mipmap.moneyone);
	}
	public void iconthree(){
		homeimg.setBackgroundResource(R.mipmap.homeone);
		teamimg.setBackgroundResource(R.mipmap.teamone);
		customimg.setBackgroundResource(R.mipmap.customtwo);
		moneyimg.setBackgroundResource(R.mipmap.moneyone);
	}public void iconfour(){

		homeimg.setBackgroundResource(R.mipmap.homeone);
		teamimg.setBackgroundResource(R.mipmap.teamone);
		customimg.setBackgroundResource(R.mipmap.customone);
		moneyimg.setBackgroundResource(R.mipmap.moneytwo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration happens only in the else branch of onCreate; an instance finished early
		// has no receivers to unregister.
		if (refreshBroadCastReceiver_f != null) {
			unregisterReceiver(refreshBroadCastReceiver_f);
			unregisterReceiver(refreshBroadCastReceiver_t);
		}
	}



	/**
	 * Receives the tapped bar view. Its id picks the icon method, the pager page and the title
	 * together. Money maps to page 2 (package) and custom to page 3, so the bar order differs from
	 * the page order. Ids outside the four cases do nothing.
	 */
	public  void  imgclick(View view){
		switch (view.getId()){
			case R.id.home:
				iconone();
				qiehuan.setCurrentItem(0);
				titletxt.setText("小蜗牛");
                break;
			case R.id.custom:
				iconthree();
				qiehuan.setCurrentItem(3);
				titletxt.setText("私人订制");
				break;
			case R.id.team:
				icontwo();
				qiehuan.setCurrentItem(1);
				titletxt.setText("团队");
				break;
			case R.id.money:
				Intent intent=new Intent();
				// Only the money tab announces "cancelpreloading" before switching, and it does so
				// before the page change happens.
				intent.setAction("cancelpreloading");
				sendBroadcast(intent);
				iconfour();
				qiehuan.setCurrentItem(2);
				titletxt.setText("套餐");
				break;

		}
	}
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * it.
	 */
	private long exitTime = 0;  

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
         if(keyCode == KeyEvent.KEYCODE_BACK  
            &&event.getAction() == KeyEvent.ACTION_DOWN){  
           // Example: a press at t=10000 ms gives a gap of 10000 > 2000, so the toast shows and
           // exitTime becomes 10000; a press at 11500 gives a gap of 1500, so the app exits.
           if((System.currentTimeMillis()-exitTime) > 2000){  
            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
           Toast.LENGTH_SHORT).show();                              
           exitTime = System.currentTimeMillis();  
           } else {  
               finish();  
               // After finish, the process is also terminated, so static fields such as modle and
               // internet start fresh on the next launch.
               System.exit(0);  
           }  
           // Consuming the key stops the default back handling from closing the activity on the
           // first press.
           return true;  
        }  
       return super.onKeyDown(keyCode, event);  
   }

    RefreshBroadCastReceiver_t refreshBroadCastReceiver_t;
	RefreshBroadCastReceiver_f refreshBroadCastReceiver_f;
	/**
	 * These receivers are registered at runtime for the "limithometrue" and "limithomef" actions
	 * and only write b.
	 */
	class RefreshBroadCastReceiver_t extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			b=true;
		}
	}
	class RefreshBroadCastReceiver_f extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			b=false;
		}
	}

	/**
	 * 版本升级
	 */
	private void showUpdateDialog(){
		// The custom layout is inflated first and installed with setContentView after show, which
		// replaces the dialog's own content. Confirming opens Url_url.update_url in a viewer and
		// closes the dialog; cancelling only closes it.
		final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_panben, null);
		final Button phonesure = (Button) view.findViewById(R.id.onlinesure);
		final Button onlineno = (Button) view.findViewById(R.id.onlineno);
		final ProgersssDialogs dialog = new ProgersssDialogs(MainActivity.this);
		dialog.show();
		dialog.getWindow().setContentView(view);
		// Clearing this flag lets the dialog window interact with the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		phonesure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(Url_url.update_url);
				intent.setData(content_url);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		onlineno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
}
