/*
 * Shows a list of packages as a row of tabs above two linked pagers: one holds a page per package
 * and the other holds cover images that advance by themselves. The root view is inflated once in
 * onCreateView, but content is built only when a "cancelpreloading" broadcast arrives. initView
 * reads the cached package JSON through packages, and getdata either builds from it while it is
 * under two days old or fetches it through initColumnData, whose callbacks call getdata again.
 * setChannelView then lays out the tabs, creates the child fragments and selects the first tab,
 * while addDynamicView and startAd fill and start the banner. Tab taps, page swipes and banner
 * swipes all move both pagers together and keep the static ids on the package being shown.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.adapter.NewsFragmentPagertwoAdapter;
import com.belsanor.snailkids.snailkids.db.packages;
import com.belsanor.snailkids.snailkids.utils.BaseTools;
import com.belsanor.snailkids.snailkids.utils.ChannelItem;
import com.belsanor.snailkids.snailkids.utils.ColumnHorizontalScrollView;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PakageFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls, so the layout and everything built on it survive
     * the fragment's view being destroyed and recreated.
     */
    View v;
    private ViewPager bViewPager;
    RelativeLayout moneyone;
    TextView txtone;
    ChannelItem item;
    private List<ImageView> imageViews;// 滚动图片集合
    private List<View> dots; // 图片标题正文的那些点
    ViewPager vp_banner;
    packages db;
    private RefreshBroadCastReceiver refreshBroadCastReceiver;
    public View view;
    /**
     * Static, so once the failure toast has been shown it stays false for the whole process.
     */
    public static boolean once=true;
    PakageViewpagerFragment newfragment;
    PakageBannerFragment newbanner;
    private ScheduledExecutorService scheduledExecutorService;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<Fragment> fragmentstwo = new ArrayList<Fragment>();
    private LayoutInflater mInflater;
    private  List<Map<String,Object>>list=new ArrayList<Map<String, Object>>();
    /**
     * Gate for selectTab: at 1 the next selected tab pushes its package id to ids and the child
     * fragments, then it becomes 2 so later selections do not, until a page scroll or
     * onDestroyView resets it.
     */
    private int drumpid=1;
    boolean needsBuild=true;
    BitmapUtils bitmapUtils;
    /**
     * Written by ScrollTask on the executor thread and by the banner listener on the main thread.
     */
    private int currentItem  = 0; //当前图片的索引号
    String data;
    String time;

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment, the
     * main thread; ScrollTask posts here because the pager may only be changed on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            vp_banner.setCurrentItem(currentItem);
        };
    };

    /**
     * Each call makes a new single-thread executor that first fires after 2 seconds and then every
     * 6; onStop shuts it down and onStart calls this again to replace it.
     */
    private void startAd() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 6, TimeUnit.SECONDS);
    }
     /**
      * One pattern for both the timestamp stored with a response and the current time that getdata
      * compares against it.
      */
     SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Cached rows from packages.selectuser; getdata reads the first row's "data" as the package
     * JSON and "tiems" as the time it was stored.
     */
    List<Map<String, String>> list_data = new ArrayList<Map<String, String>>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning the cached v means the layout is inflated and the screen width measured only
        // once per fragment instance.
        if(v!=null){
            // The cached view comes back with its receiver registered again, for onDestroyView.
            getActivity().registerReceiver(refreshBroadCastReceiver, new IntentFilter("cancelpreloading"));
            return v;
        }else {
            if (v == null) {
                 v = inflater.inflate(R.layout.pakagefragment, null);
            }
            mScreenWidth = BaseTools.getWindowsWidth(getActivity());
            // Four tabs fit across the screen; a 1080 pixel screen gives tabs 270 wide.
            mItemWidth = mScreenWidth / 4;// 一个Item宽度
            refreshBroadCastReceiver = new RefreshBroadCastReceiver();
            IntentFilter timelyFilter = new IntentFilter("cancelpreloading");
            // Nothing is loaded yet; the receiver calls initView when the broadcast comes.
            getActivity().registerReceiver(refreshBroadCastReceiver, timelyFilter);
            return v;
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the gate lets the first tab selected after the view returns push its package
        // id again.
        drumpid=1;
        // Pairs with the registration in onCreateView, made in both of its branches.
        getActivity().unregisterReceiver(refreshBroadCastReceiver);
    }
    private void initView() {
        vp_banner = (ViewPager) v.findViewById(R.id.vp_banner);
        dots = new ArrayList<View>();
        imageViews = new ArrayList<ImageView>();

        // Banner images load asynchronously, showing a placeholder while loading and on failure;
        // RGB_565 stores two bytes a pixel instead of four, and both memory and disk caching are
        // on.
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        db = new packages(getActivity());
        list_data = db.selectuser();
        mInflater = LayoutInflater.from(getActivity());

         mColumnHorizontalScrollView = (ColumnHorizontalScrollView) v.findViewById(R.id.mColumnHorizontalScrollView);
         mRadioGroup_content = (LinearLayout)v.findViewById(R.id.mRadioGroup_content);
         mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);
         // A fresh list, so the tab count comes only from this load.
         userChannelList = new ArrayList<ChannelItem>();
         item = new ChannelItem();
        // getdata decides between building from the cache and fetching over the network.
        try {
            getdata();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i("aa", "url=" + Url_url.url_base);


    }

private void setChannelView(List<Map<String, Object>> list) {
        // 页面在 setAdapter 时就建好并按 ids 读取缓存和请求，先给它第一个套餐的 id
        ids = list.get(0).get("package_id").toString();
        // Tabs are laid out before the fragments because selectTab scrolls to and marks tab views
        // that must already exist.
        initTabColumn();
    initFragment(list);
    selectTab(0);
    }

    private void initColumnData() {
        try {
            // The request is asynchronous; each callback ends by calling getdata or by leaving
            // needsBuild set.
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, Url_url.url_base + Url_url.Package_url,
                    new RequestCallBack<String>() {


                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String jsonStr = responseInfo.result;
                            // The response is stored only when no row is cached, as after getdata
                            // dropped a stale one, and it is stamped with the current time so the
                            // next getdata sees it as fresh.
                            if(list_data.size()<=0) {
                                Date curDate = new Date(System.currentTimeMillis());
                                String str = formatter.format(curDate);
                                db.insert(jsonStr, str, "package");
                                list = JsonUtils.pakageitem(jsonStr);
                                Log.i("aa", "list=" + list);
                            }
                            // Reading the first row back and calling getdata runs the same age
                            // check and build path as a start from the cache.
                            list=JsonUtils.pakageitem(db.selectFirstData());
                            try {
                                getdata();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFailure(HttpException error, String info) {
                            // The static flag limits the failure toast to one per process.
                            if(once){
                            Toast.makeText(getActivity(),"加载失败，请检查网络",Toast.LENGTH_SHORT).show();
                                once=false;
                            }
                            // With nothing cached the request is not sent again at once; the next
                            // tap on the tab builds the page again.
                            if(db.selectuser().size()>0){
                                try {
                                    getdata();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                needsBuild=true;
                            }

                        }
                    });
        } catch (Exception e) {
        }
    }
    @SuppressWarnings("unused")
    private void initTabColumn() {
        // Clearing first lets this run again on every page change without duplicating tabs.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content);

        for (int i = 0; i < count; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            // Inflates into the view field, overwriting it on each iteration.
            view = mInflater.inflate(R.layout.itme, null);
            if (view != null) {
                moneyone = (RelativeLayout) view.findViewById(R.id.moneyone);
                moneyone.setBackgroundResource(R.drawable.iv_1);
                txtone = (TextView) view.findViewById(R.id.txtone);
                try {
                txtone.setTextColor(getResources().getColorStateList(
                        R.color.pakagetxt));
                }catch (Exception e){

                }
                txtone.setId(i);
                // The tab text comes by index from the static ChannelItem.list, which getdata
                // clears before a load.
                txtone.setText(ChannelItem.list.get(i));
            }
            // Only the tab at columnSelectIndex starts selected, so rebuilding after a page change
            // moves the highlight.
            if (columnSelectIndex == i) {
                moneyone.setSelected(true);
                txtone.setSelected(true);
            }

            // A tap selects that tab and moves both pagers to its index; the pager change then
            // reaches pageListener, which updates columnSelectIndex and rebuilds the tabs.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                            vp_banner.setCurrentItem(i);
                        }
                    }

                }
            });
            mRadioGroup_content.addView(view, i, params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().sendBroadcast(new Intent("limithomef"));
        // 回到前台时轮播重新开始（第一次由数据加载后的 startAd 开始）
        if (scheduledExecutorService != null) {
            startAd();
        }
    }

    @Override
    public void onStop() {
        // 离开页面时停止轮播：在后台翻页会改掉 ids，预约就不是用户看的套餐
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onStop();
    }

    private void initFragment(List<Map<String, Object>> list) {

        fragments.clear();
        fragmentstwo.clear();
        // One page fragment and one banner fragment are made per tab; after the loop newfragment
        // and newbanner hold the pair made last, which is the pair selectTab passes package ids
        // to.
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            newfragment = new PakageViewpagerFragment();
            newbanner=new PakageBannerFragment();

            fragments.add(newfragment);
            fragmentstwo.add(newbanner);
        }
        NewsFragmentPagertwoAdapter mAdapter = new NewsFragmentPagertwoAdapter(getChildFragmentManager(), fragments);
        NewsFragmentPagertwoAdapter mAdapterTwo = new NewsFragmentPagertwoAdapter(getChildFragmentManager(), fragmentstwo);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to four pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        mViewPager.setOffscreenPageLimit(4);
        vp_banner.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(pageListener);
        try {
            getActivity().sendBroadcast(new Intent("limithometrue"));
        }catch (Exception e){

        }
    }
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // Keeps both pagers on the same index and rebuilds the tab row so its highlight follows
        // columnSelectIndex.
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            vp_banner.setCurrentItem(position);
            selectTab(position);

            initTabColumn();

        }

        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
                // Any scroll reopens the drumpid gate, so the page selected after it sends its
                // package id.
                drumpid=1;
            getActivity().sendBroadcast(new Intent("viewpageryongdao"));

        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Sets columnSelectIndex and, when the gate is open, updates ids and the child fragments with
     * that tab's package id; it then scrolls the tab row to centre the tab and marks it selected.
     */
    private void selectTab(int tab_position) {
        columnSelectIndex = tab_position;
        if(drumpid==1){
            ids=list.get(columnSelectIndex).get("package_id").toString();
            // Package ids are kept as text in the maps and parsed to int for the fragments.
            newbanner.setdata(Integer.parseInt(list.get(columnSelectIndex).get("package_id").toString()));
            newfragment.setdatas(Integer.parseInt(list.get(columnSelectIndex).get("package_id").toString()));
            Log.i("asd","zzz=="+list.get(columnSelectIndex).get("package_id"));
            drumpid ++;
        }

        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            // Uses tab_position, not i, so each pass scrolls to the same target; the scroll centres
            // the tab, e.g. left 540, width 270 on a 1080 screen gives 540+135-540=135.
            View checkView = mRadioGroup_content.getChildAt(tab_position);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {

            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_position) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }
    /**
     * Reads the cache again on each call, so it sees rows written by onSuccess or removed by
     * deleteAll.
     */
    private void getdata() throws ParseException {
        list_data = db.selectuser();
        Log.i("wei","这是pakagfragment的list_data="+list_data.size());
        if (list_data.size() > 0){
            data = list_data.get(0).get("data");
            time= list_data.get(0).get("tiems");

            Date curDate = new Date(System.currentTimeMillis());
            String  str = formatter.format(curDate);

            DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            Date d1 = df.parse(time);

            Date d2 = df.parse(str);

            // Integer division truncates to whole days between the stored and current time: a row
            // stored 47 hours ago gives -1 and counts as fresh, while one stored 3 days ago gives
            // -3 and is treated as stale.
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);

            if(days<=1&&days>=-1) {
                // An empty data field is handled like a missing cache and fetched.
                if(!TextUtils.isEmpty(data)){
                    list = JsonUtils.pakageitem(data);
                    // 标签名按下标从静态的 ChannelItem.list 取，先清掉上一次加载的名字
                    ChannelItem.list.clear();
                    // The same item object is added once per package, so userChannelList.size()
                    // equals list.size(), the count that initTabColumn and initFragment loop over.
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        item.setList(list.get(i1).get("name").toString());
                        item.setId(i1);
                        item.setOrderId(i1);
                        item.setSelected(i1);
                        userChannelList.add(item);
                    }
                    setChannelView(list);
                    // addDynamicView must run before the banner adapter is set, because
                    // instantiateItem takes its page from imageViews by position.
                    addDynamicView();
                    vp_banner.setAdapter(new HomePageADAdapter());// 设置轮播页面适配器
                    vp_banner.setOnPageChangeListener(new HomePageADChangeListener());
                    // After this scheduledExecutorService is non-null, which is what lets onStart
                    // restart the banner later.
                    startAd();
                }else{
                    initColumnData();
                }
            }else {
                // A stale cache is dropped, list_data with it, so onSuccess stores the fresh
                // response.
                db.deleteAll();
                list_data.clear();
                initColumnData();
            }
        }else {
            initColumnData();
        }
    }
    /**
     * Builds one centre-cropped ImageView per package from its "cover_path", in list order, so
     * image i belongs to tab i.
     */
    private void addDynamicView() {
        Log.i("aa","list="+list.get(0).get("cover_path"));
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            bitmapUtils.display(imageView,list.get(i).get("cover_path").toString());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }
    }


    /**
     * Serves the prebuilt ImageViews instead of creating pages; its count is list.size(), which
     * matches imageViews as filled by addDynamicView.
     */
    private class HomePageADAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            /*
             * 此方法中实现获取所需要展示的对象的总个数，
			 */
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // 如果想要展示的view与显示的object是相同的就展示
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

                ImageView iv = imageViews.get(position);

            // The same ImageView is added again each time its page is shown; destroyItem removes
            // it so it has no parent when re-added.
            container.addView(iv);
            return iv;

        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
    /**
     * When the user swipes the banner, the lower pager follows and currentItem moves, so the
     * automatic scroll continues from the image shown.
     */
    private class HomePageADChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("aa","oldPosition="+oldPosition);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            oldPosition = position;
            mViewPager.setCurrentItem(position);
            currentItem = position;
            oldPosition = position;
        }
    }

    /**
     * 执行轮播图切换任务
     */
    private class ScrollTask implements Runnable {
        /**
         * Runs on the executor thread and only computes the next index and posts, leaving the page
         * change to handler on the main thread; with 3 images, index 2 wraps to 0.
         */
        public void run() {
            synchronized (vp_banner) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }
    /**
     * Id of the package being shown, as text, set in setChannelView and selectTab.
     */
    public static String ids;
    /**
     * Registered for "cancelpreloading" in onCreateView and unregistered in onDestroyView.
     */
    class RefreshBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the view only on the first broadcast, or the first after a failed load with
            // nothing cached; later broadcasts are ignored.
            if(needsBuild){
                initView();
                needsBuild=false;
            }
        }

    }
}
