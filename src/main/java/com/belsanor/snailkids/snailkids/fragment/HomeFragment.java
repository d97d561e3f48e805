/*
 * Builds the home screen: a banner image, a list of themed entries, and a pager of up to five
 * auto-advancing pages with a row of dot indicators. The screen's content comes from one JSON
 * string kept in a local database row with a timestamp; getdata uses that row when its timestamp
 * is close enough to now, otherwise it deletes the row and calls http, whose callbacks store the
 * reply and call getdata again. Once data is accepted, findById shows the dots and init builds the
 * pages. From onStart to onStop a scheduled task advances currentItem every six seconds and posts
 * to handler, which moves the pager and redraws the dots.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.activity.BackTitleActivity;
import com.belsanor.snailkids.snailkids.activity.PropagandaActivity;
import com.belsanor.snailkids.snailkids.adapter.NewsFragmentPagertwoAdapter;
import com.belsanor.snailkids.snailkids.adapter.HomelistviewAdapter;
import com.belsanor.snailkids.snailkids.db.homedata1;
import com.belsanor.snailkids.snailkids.utils.AllChange;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.ListViewForScrollView;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.belsanor.snailkids.snailkids.view.InterNet;
import com.belsanor.snailkids.snailkids.view.MyDialog;

import java.lang.reflect.Field;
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

//首页
public class HomeFragment extends Fragment {

    View v;

    ImageView banner;
    /**
     * Shared by the banner image and by the list adapter, which receives it in getdata, so both
     * use the same memory and disk caches.
     */
    private BitmapUtils bitmapUtils;    //加载图片工具

    ListViewForScrollView homelist;      //首页listview
    HomelistviewAdapter homelistviewAdapter;

    /**
     * Opened again on each getdata call; it holds the cached JSON row that getdata reads and http
     * writes.
     */
    homedata1 db;
    /**
     * Filled by JsonUtils.bannerlist; getdata reads its entries 0 to 2, so it must hold at least
     * three maps or get(2) throws.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Written by the scroll task's thread, by the page listener and by handler, so swipes and
     * auto-scroll advance from the same index.
     */
    private int currentItem = 0;   //  当前页面
    private int page_number = 0;    // 显示的fragment数量
    /**
     * Created fresh in each onStart, because onStop shuts the previous one down and a shut-down
     * executor takes no new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private String uploadFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snailk/" + "homelistpicture/";

    ImageView bofangimg;            //轮播的上的播放按钮
    TextView phototoptxt;           //轮播文字
    MyDialog builder;


    /**
     * The scroll task runs on an executor thread, so it only sends a message here; the pager and
     * dot views are changed on the thread that built this Handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mPageVp.setCurrentItem(currentItem);
            //设置位图信息
            Log.i("as", "currentItem=" + currentItem);
            setCurrentItem(currentItem);
        }
    };

    InterNet inn = new InterNet();

    //基座信息
    List<String> showlistss = new ArrayList<>();
    List<Map<String, Object>> showlist = new ArrayList<>();
    String data;        //联网请求的json数据
    /**
     * Gives the timestamp text stored with each cached row in onSuccess and compared with the
     * current time in getdata.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    List<Map<String, String>> list_data = new ArrayList<>();
    String time;
    //首页视频
    Map<String, String> homebannermap;
    //首页listview数据
    List<Map<String, String>> showlists = new ArrayList<>();


    List<Bitmap> bitmap_list = new ArrayList<>();

    String cry,write, sun;        //cry泪里 write写里 sun阳里
    Button aging;               //年龄

    /**
     * Cleared after the first failure toast, so repeated failed retries in this fragment instance
     * show the message only once.
     */
    boolean once = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root element are not applied
        // against any parent.
        v = inflater.inflate(R.layout.homefragment, null);
        //轮播展示
        banner = (ImageView) v.findViewById(R.id.banner);

        phototoptxt = (TextView) v.findViewById(R.id.phototoptxt);
        bofangimg = (ImageView) v.findViewById(R.id.bofangimg);
        // Raises the play icon above its siblings so the banner image does not cover it.
        bofangimg.bringToFront();

        //listview
        homelist = (ListViewForScrollView) v.findViewById(R.id.homelist);
        homelist.setFocusable(false);
        homelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), BackTitleActivity.class);
                // Rows 0 to 2 send the values "3", "1" and "2" under the key "write"; any other
                // row starts the activity with no extra.
                if (position == 1) {
                    i.putExtra("write","1");
                } else if (position == 2) {
                    i.putExtra("write","2");
                } else if (position == 0) {
                    i.putExtra("write","3");
                }
                startActivity(i);
            }
        });


        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PropagandaActivity.class);
                // homebannermap is only assigned in getdata() after cached data is accepted. Until
                // the banner has loaded, a tap opens nothing.
                if (homebannermap == null) {
                    return;
                }
                bannerid = homebannermap.get("trailer_id");
                i.putExtra("trailer_id", bannerid);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        });




        db = new homedata1(getActivity());
        list_data = db.selectuser();
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        // RGB_565 stores two bytes per pixel and has no alpha, halving memory compared with
        // ARGB_8888.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);    //启用内存缓存
        bitmapUtils.configDiskCacheEnabled(true);    //启用磁盘缓存
        // Runs only after every view above has been found, because getdata fills the list, the
        // banner and the pager right away when cached data is accepted.
        try {
            getdata();
        } catch (ParseException e) {
            e.printStackTrace();
        }



        return v;
    }


    @Override
    public void onStart() {
        //当Activity显示出来的时候
        started = true;
        //延迟2s后每隔6s循环执行run方法
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First tick after 2 s, then one every 6 s; ticks arriving before any data has loaded
        // return early inside ScrollTask.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 6, TimeUnit.SECONDS);
        super.onStart();
    }

    String bannerid;

    /**
     * 获取数据
     *
     * @throws ParseException
     */
    private void getdata() throws ParseException {
        // Rereads the table on every call, so when onSuccess calls this method again it finds the
        // row just inserted and takes the cached branch.
        db = new homedata1(getActivity());
        list_data = db.selectuser();
        if (list_data.size() > 0) {
            // Only the first row is read; a stale row is deleted before a new one is stored, so
            // the table is expected to hold at most one.
            data = list_data.get(0).get("data");
            time = list_data.get(0).get("tiems");
            //初始化系统时间
            Date curDate = new Date(System.currentTimeMillis());
            //把系统时间转化为一定格式
            String str = formatter.format(curDate);

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            Date d1 = sdf.parse(time);
            Date d2 = sdf.parse(str);
            // Stored time minus now, in milliseconds; a row saved in the past gives a negative
            // value.
            long diff = d1.getTime() - d2.getTime();
            // Integer division truncates toward zero, so any difference shorter than two full days
            // gives -1, 0 or 1. For example, a row saved 36 hours ago gives -129600000 / 86400000
            // = -1 and is kept, while one saved 50 hours ago gives -2 and is refetched.
            long days = diff / (1000 * 60 * 60 * 24);
            if (days <= 1 && days >= -1) {
                showlist = JsonUtils.show(data);
                homebannermap = JsonUtils.homebanner(data);
                // The number of pager pages and visible dots both come from this count, at most
                // five (the pages One_ to Five_). ScrollTask also takes it as its modulus.
                page_number = Math.min(showlist.size(), 5);
                list = JsonUtils.bannerlist(data);
                // Entries 2, 1 and 0 of the banner list are published through AllChange for other
                // screens.
                AllChange.cry = list.get(2).get("theme_id");
                AllChange.write = list.get(1).get("theme_id");
                AllChange.sun = list.get(0).get("theme_id");
                //展示listview
                homelistviewAdapter = new HomelistviewAdapter(getActivity(), bitmapUtils);
                homelist.setAdapter(homelistviewAdapter);
                // listc is called before the new list is set, so the adapter is refilled rather
                // than appended to when getdata runs again.
                homelistviewAdapter.listc();
                homelistviewAdapter.setList(list);
                homelistviewAdapter.notifyDataSetChanged();

                // Shows the loading image while the thumbnail loads, and the same image if loading
                // fails, as configured in onCreateView.
                bitmapUtils.display(banner, homebannermap.get("trailer_thumb_path"));
                // findById must run before init and before any handler message, because it assigns
                // mPageVp and the dot views that both of them use.
                findById();
                init();
            } else {
                // The stale row is removed first and list_data emptied, so onSuccess stores the
                // new JSON.
                db.deleteAll();
                list_data.clear();
                http();
            }
        } else {
            http();
        }
    }

    /**
     * http
     */
    private void http() {
        try {
            HttpUtils http = new HttpUtils();
            // The callbacks below come back on the main thread, so they can touch views and call
            // getdata directly.
            http.send(HttpRequest.HttpMethod.GET, Url_url.url_base + Url_url.Home_url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String jsonStr = arg0.result;
                            // A row is stored only when none is cached; getdata empties list_data
                            // before calling here, so a refresh always stores.
                            if (list_data.size() <= 0) {
                                Date curDate = new Date(System.currentTimeMillis());
                                //把系统时间转化为一定格式
                                String str = formatter.format(curDate);
                                db.insert(jsonStr, str, "homedata");
                                list = JsonUtils.bannerlist(jsonStr);
                            }
                            // Reloaded here so getdata, called next, reads what was just stored
                            // instead of the list as it was before the request.
                            list_data = db.selectuser();
                            try {
                                getdata();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            try {
                                // Any exception from showing the toast is swallowed, so the
                                // getdata call below still runs.
                                if (once) {
                                    Toast.makeText(getActivity(),"加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                                    once = false;
                                }
                            } catch (Exception e) {
                            }
                            // With no cached row, getdata calls http again, so a failing request
                            // is retried until one succeeds.
                            try {
                                getdata();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
        }
    }

    private void findById() {
        // Six dot views exist. Only the first page_number (at most five) of them are made visible.
        dots = new ArrayList<>();
        mPageVp = (ViewPager) v.findViewById(R.id.id_page_vp);
        v_dot0 = v.findViewById(R.id.v_dot0);
        v_dot1 = v.findViewById(R.id.v_dot1);
        v_dot2 = v.findViewById(R.id.v_dot2);
        v_dot3 = v.findViewById(R.id.v_dot3);
        v_dot4 = v.findViewById(R.id.v_dot4);
        v_dot5 = v.findViewById(R.id.v_dot5);
        dots.add(v_dot0);
        dots.add(v_dot1);
        dots.add(v_dot2);
        dots.add(v_dot3);
        dots.add(v_dot4);
        dots.add(v_dot5);
        // Dots are shown but never hidden here, so a later call with a smaller page_number leaves
        // extra dots visible.
        for (int i = 0; i < page_number; i++) {
            dots.get(i).setVisibility(View.VISIBLE);
        }
    }

    private List<View> dots;

    /**
     * 原点1
     */
    private View v_dot0;
    /**
     * 原点2
     */
    private View v_dot1;
    /**
     * 原点3
     */
    private View v_dot2;
    /**
     * 原点4
     */
    private View v_dot3;
    /**
     * 原点5
     */
    private View v_dot4;

    /**
     * 原点6
     */
    private View v_dot5;


    /**
     * 设置底部当前位置
     *
     * @param position
     */
    private void setCurrentItem(int position) {
        // The current page's dot gets dot_normal and the others get dot_focused. Only positions 0
        // to 4 are handled, and v_dot5 is not changed here.
        if (position == 0) {
            v_dot0.setBackgroundResource(R.drawable.dot_normal);

            v_dot1.setBackgroundResource(R.drawable.dot_focused);
            v_dot2.setBackgroundResource(R.drawable.dot_focused);
            v_dot3.setBackgroundResource(R.drawable.dot_focused);
            v_dot4.setBackgroundResource(R.drawable.dot_focused);

        }
        if (position == 1) {
            v_dot0.setBackgroundResource(R.drawable.dot_focused);
            v_dot1.setBackgroundResource(R.drawable.dot_normal);
            v_dot2.setBackgroundResource(R.drawable.dot_focused);
            v_dot3.setBackgroundResource(R.drawable.dot_focused);
            v_dot4.setBackgroundResource(R.drawable.dot_focused);
        }
        if (position == 2) {
            v_dot0.setBackgroundResource(R.drawable.dot_focused);
            v_dot1.setBackgroundResource(R.drawable.dot_focused);
            v_dot2.setBackgroundResource(R.drawable.dot_normal);
            v_dot3.setBackgroundResource(R.drawable.dot_focused);
            v_dot4.setBackgroundResource(R.drawable.dot_focused);
        }
        if (position == 3) {
            v_dot0.setBackgroundResource(R.drawable.dot_focused);
            v_dot1.setBackgroundResource(R.drawable.dot_focused);
            v_dot2.setBackgroundResource(R.drawable.dot_focused);
            v_dot3.setBackgroundResource(R.drawable.dot_normal);
            v_dot4.setBackgroundResource(R.drawable.dot_focused);
        }
        if (position == 4) {
            v_dot0.setBackgroundResource(R.drawable.dot_focused);
            v_dot1.setBackgroundResource(R.drawable.dot_focused);
            v_dot2.setBackgroundResource(R.drawable.dot_focused);
            v_dot3.setBackgroundResource(R.drawable.dot_focused);
            v_dot4.setBackgroundResource(R.drawable.dot_normal);
        }
    }


    //轮播
    private ViewPager mPageVp;

    //viewpager
    private NewsFragmentPagertwoAdapter mFragmentAdapter;
    //Fragment对象
    private One_Fragment one_Fragment;
    private Two_Fragment two_Fragment;
    //使用适配器将ViewPager与Fragment绑定在一起
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Three_Fragment three_Fragment;
    private Four_Fragment four_Fragment;
    private Five_Fragment five_Fragment;


    //绘制轮播
    private void init() {
        // A view built again starts from no pages, so the old ones are not kept beside the new.
        mFragmentList.clear();
        // Each case adds pages in order, so the page list holds One_ through the page_number-th
        // page. Any count outside 1 to 5, such as 0 when showlist is empty, falls to the default
        // and builds all five.
        switch (page_number) {
            case 1:
                one();
                break;
            case 2:
                one();
                two();
                break;
            case 3:
                one();
                two();
                three();
                break;
            case 4:
                one();
                two();
                three();
                four();
                break;
            case 5:
                one();
                two();
                three();
                four();
                five();
                break;
            default:
                one();
                two();
                three();
                four();
                five();
                break;
        }
        // Uses the child manager, so the pages belong to this fragment rather than to its
        // activity.
        mFragmentAdapter = new NewsFragmentPagertwoAdapter(getChildFragmentManager(), mFragmentList);
        //绑定PagerAdapter
        mPageVp.setAdapter(mFragmentAdapter);
        //显示哪一个页卡
        mPageVp.setCurrentItem(0);
        // With at most five pages, keeping four on each side of the current one means no page is
        // destroyed while swiping.
        mPageVp.setOffscreenPageLimit(4);
        //注册页卡改变时的监听事件
        mPageVp.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void onStop() {
        started = false;
        // Requires onStart to have run first, because only onStart sets scheduledExecutorService.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    //通过反射清空子FragmentManager
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        started = false;
        try {
            // Support-library Fragment keeps its child manager in this private field; if it is
            // absent, the exception is rethrown unchecked and the fragment fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Once the field is null, the next getChildFragmentManager call in init gets a new
            // child manager instead of the one bound to the destroyed view.
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    //绘制轮播图
    private void one() {
        // Each helper makes a new page instance and appends it, so the call order in init is the
        // page order.
        one_Fragment = new One_Fragment();
        mFragmentList.add(one_Fragment);
    }

    private void two() {
        two_Fragment = new Two_Fragment();
        mFragmentList.add(two_Fragment);
    }

    private void three() {
        three_Fragment = new Three_Fragment();
        mFragmentList.add(three_Fragment);
    }

    private void four() {
        four_Fragment = new Four_Fragment();
        mFragmentList.add(four_Fragment);
    }

    private void five() {
        five_Fragment = new Five_Fragment();
        mFragmentList.add(five_Fragment);
    }

    /**
     * 初始化适配器  轮播图
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * The pages themselves are the page objects, so each position's key is its view.
         */
        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity test: a page matches only the exact view returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view for this position to the pager container and returns the same view as
            // the key that destroyItem later removes.
            container.addView(list.get(position));
            return list.get(position);
        }
    }

    //滑动事件监听
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Keeps currentItem in step with a manual swipe, so the next auto-scroll step
            // continues from the page the user chose.
            currentItem = position;
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 is the index of the leftmost visible page while scrolling, so the highlighted
            // dot follows the drag before the new page is selected.
            setCurrentItem(arg0);

        }
    }

    boolean started = true;

    private class ScrollTask implements Runnable {

        public void run() {
            // Until the home data has arrived (mPageVp unset, no pages) this tick is skipped: an
            // exception here would cancel every later tick.
            if (mPageVp == null || page_number == 0) {
                return;
            }
            // Locks on the pager view, which init assigns once per built view; only this task
            // takes the lock.
            synchronized (mPageVp) {
                if (started) {
                    Log.i("sb", "a=" + page_number);
                    System.out.println("currentItem: " + currentItem);
                    // Wraps to the first page after the last; with page_number 3, currentItem goes
                    // 0, 1, 2, 0.
                    currentItem = (currentItem + 1) % page_number;
                    // An empty message is enough: handleMessage reads currentItem itself.
                    handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
                }
            }
        }

    }


}
