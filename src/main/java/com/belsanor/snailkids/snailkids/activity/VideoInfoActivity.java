/*
 * Shows one video's detail screen. onCreate sets up the views, the playback listeners and two
 * accelerometer listeners, then downVideo fetches the video's JSON for the "videoid" intent extra,
 * and setData fills the texts and starts the stream. playFlag tracks playing versus paused and
 * picks the play button icon. The volatile isPlaying keeps a background thread copying the play
 * position into the SeekBar. Rotation depends on sensor_flag, the orientation the accelerometer
 * last saw, and stretch_flag, the orientation the screen is set to. The first sensor listener
 * reports angles to the handler only while the two differ; onConfigurationChanged then resizes the
 * player to match stretch_flag.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.adapter.VideoGridAdapter;
import com.belsanor.snailkids.snailkids.adapter.VideoListAdapter;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.ListViewForScrollView;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.belsanor.snailkids.snailkids.view.DensityUtil;
import com.belsanor.snailkids.snailkids.view.ScreenListener;
import com.belsanor.snailkids.snailkids.view.VideoView1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoInfoActivity extends Activity implements View.OnClickListener {

    private FrameLayout frame;
    private TextView titletitle, videotitle, titleinfo, seenum, commentsnum, videoname,notmovetxt;
    private ImageView vv_smart;
    private VideoView1 sf_play;
    private RelativeLayout ll_playcontroller;
    private RelativeLayout iv_stretch;
    private RelativeLayout iv_recordcourse_start;
    private SeekBar sb_progress;
    private ProgressBar pb_loading;
    private ImageView iv_play;
    private LinearLayout ll_showBar;
    private String img;
    private ListViewForScrollView listview;
    private GridView gridview;
    private VideoListAdapter videolistadapter;
    private VideoGridAdapter videogridadapter;
    private WindowManager manager;
    private SensorManager sm;
    private Sensor sensor;
    private SensorManager sm1;
    private Sensor sensor1;
    private OrientationSensorListener listener;
    private OrientationSensorListener2 listener1;
    /**
     * Written by OrientationSensorListener2 on each clear accelerometer reading and by the handler
     * when it rotates. It is compared with stretch_flag to decide whether
     * OrientationSensorListener should report angles.
     */
    private boolean sensor_flag = true;//true为竖屏，false为横屏
    /**
     * The orientation the activity has asked for. The handler, the stretch button and
     * onBackPressed set it, and onConfigurationChanged reads it to choose the player layout.
     */
    private boolean stretch_flag = true;//true为竖屏，false为横屏
    /**
     * The play button, the screen-off listener, the error and completion listeners and the polling
     * thread all change it. On the next tap it decides whether the player is paused or started,
     * and which icon is shown.
     */
    private boolean playFlag = false;
    private ScreenListener screenListener;
    public boolean record_flag;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    //小视频ID
    String videoid;
    private String video_id;
    //小视频的名字
    String vvideoname;
    /**
     * 视频信息
     **/
    protected Map<String, String> map_VideoInfo;
    private BitmapUtils bitmapUtils;
    private RelativeLayout back, btngood;
    private TextView tv_title, tv_content;
    private RelativeLayout good, top;
    /**
     * Receives message 888 from OrientationSensorListener with the device angle in arg1, and turns
     * it into an orientation request on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888:
                    // For example, 270 (device turned onto its side one way) requests landscape
                    // and 10 requests portrait. The 45–225 band leaves the screen as it is. Exact
                    // boundaries such as 45, 225 and 315, and the unknown value -1, match no
                    // branch.
                    int orientation = msg.arg1;
                    // 根据不同的传感器数值判断手机屏幕的横向和纵向,并调用不同的功能函数。
                    if (45 < orientation && orientation < 135) {

                    } else if (135 < orientation && orientation < 225) {

                    } else if (225 < orientation && orientation < 315) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // Both flags are set to the same value, so OrientationSensorListener goes
                        // quiet until OrientationSensorListener2 sees the device turned the other
                        // way.
                        sensor_flag = false;
                        stretch_flag = false;

                    } else if ((315 < orientation && orientation < 360) || (0 < orientation && orientation < 45)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        sensor_flag = true;
                        stretch_flag = true;
                    }
                    break;
            }
        }
    };
    ConnectivityManager connectivityManager;
    private int screenWidth, screenHeight;
    RelativeLayout relativeLayout1;
    boolean once = true;
    LinearLayout content;

    /**
     * initView must run before the player listeners are attached, because they use sf_play and the
     * other views it looks up. downVideo runs last, so the adapters its callback fills already
     * exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoinfoactivity);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 设置透明状态栏,这样才能让 ContentView 向上
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置半透明导航栏
        WindowManager manager1 = getWindowManager();
        Display display = manager1.getDefaultDisplay();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // These dimensions are measured once here and reused for both player layouts in
        // onConfigurationChanged; the landscape branch swaps them.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // The adapters share this one BitmapUtils instance. Images show the placeholder while
        // loading or after a failure and are cached in memory and on disk. RGB_565 stores two
        // bytes per pixel instead of four.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        //返回
        back = (RelativeLayout) findViewById(R.id.logo);
        btngood = (RelativeLayout) findViewById(R.id.btngood);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btngood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VideoInfoActivity.this, "此功能暂未开通", Toast.LENGTH_SHORT).show();
            }
        });
        initView();
        // Once the stream is ready, the spinner is hidden and the SeekBar maximum is set to the
        // player's duration. That puts SeekBar positions in the same units as getCurrentPosition
        // and seekTo. The controller is hidden after 3 s.
        sf_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pb_loading.setVisibility(View.GONE);
                duration = sf_play.getDuration();
                sb_progress.setMax(duration);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_playcontroller.setVisibility(View.INVISIBLE);
                    }
                }, 3000);
                // This polling thread sets the SeekBar from a background thread every 500 ms until
                // the error or completion listeners or onDestroy clear isPlaying. A second
                // onPrepared while it runs starts no second thread.
                if (!isPlaying) {
                    isPlaying = true;
                    new Thread() {
                        public void run() {
                            playFlag = true;
                            while (isPlaying) {
                                int currentPosition = sf_play.getCurrentPosition();
                                sb_progress.setProgress(currentPosition);
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        });
        // When the screen turns off, a playing video is paused and the icon switched, so the next
        // tap on the play button resumes it.
        screenListener = new ScreenListener(getApplicationContext());
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                if (playFlag) {
                    iv_play.setImageResource(R.mipmap.bofang);
                    sf_play.pause();
                    playFlag = false;
                }
            }
        });

        // An error and a normal completion both clear isPlaying, which ends the polling loop, and
        // mark playback stopped. Returning false does not claim the error as handled.
        sf_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPlaying = false;
                playFlag = false;
                return false;
            }
        });
        sf_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                playFlag = false;
            }
        });

        // A tap on this area brings back the controller after it has hidden itself.
        ll_showBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBar();
            }
        });
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // A drag made while paused seeks too, so playback resumes from there.
                if (sf_play != null) {
                    sf_play.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        // Two listeners run on the same accelerometer at UI rate. listener turns angles into
        // orientation requests through the handler. listener1 tracks how the device is held and
        // registers listener again after a manual switch. onDestroy unregisters both.
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

        sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener2();
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
        //获取小视频ID
        videoid = getIntent().getStringExtra("videoid");
        vvideoname = getIntent().getStringExtra("videoname");

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 获取电源管理锁，播放时保持屏幕常亮
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "My Lock");

        downVideo();
    }

    /**
     * Requests url_base + Videoinfo_url + "/" + videoid; for example, videoid "12" ends the path
     * in "/12". The same JSON text is parsed three times: the video fields, the comment list for
     * the ListView and the photo list for the grid. An exception thrown while starting the request
     * is caught and ignored, leaving the screen unfilled.
     */
    private void downVideo() {
        try {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, Url_url.url_base
                            + Url_url.Videoinfo_url + "/" + videoid,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonStr = responseInfo.result;
                            map_VideoInfo = JsonUtils.VideoJson(jsonStr);
                            list = JsonUtils.Videousercomments(jsonStr);
                            listtwo = JsonUtils.Videogoodphoto(jsonStr);
                            videolistadapter.setList(list);
                            videolistadapter.notifyDataSetChanged();
                            videogridadapter.setList(listtwo);
                            videogridadapter.notifyDataSetChanged();
                            NetworkInfo mNetworkInfo = connectivityManager
                                    .getActiveNetworkInfo();
                            // A mobile network picks the svideo_path stream. Wi-Fi, any other
                            // type and no reported network pick hvideo_path.
                            if (mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                setData(map_VideoInfo.get("svideo_path"));
                            } else {
                                setData(map_VideoInfo.get("hvideo_path"));
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String info) {
                            // once limits the failure toast to at most one for each instance of
                            // the screen.
                            if (once) {
                                Toast.makeText(VideoInfoActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                                once = false;
                            }

                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Expects map_VideoInfo to be filled first. A count of "0" shows a placeholder text instead of
     * the number. For comments it also hides notmovetxt; for example, comment_num "3" shows "3"
     * and makes notmovetxt visible. The chosen URL is then stored in path and given to the player
     * with a new MediaController, and playback starts.
     */
    protected void setData(String url) {
        videotitle.setText(map_VideoInfo.get("title"));
        videoname.setText(vvideoname);
        titletitle.setText(map_VideoInfo.get("duration"));
        titleinfo.setText(map_VideoInfo.get("introduce"));
        if (map_VideoInfo.get("praise_num").equals("0")) {
            seenum.setText("暂无点赞");
        } else {
            seenum.setText(map_VideoInfo.get("praise_num"));
        }
        if (map_VideoInfo.get("comment_num").equals("0")) {
            commentsnum.setText("暂无评论");
            notmovetxt.setVisibility(View.GONE);
        } else {
            commentsnum.setText(map_VideoInfo.get("comment_num"));
            notmovetxt.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(img)) {
            bitmapUtils.display(vv_smart, img);
        }
        path = url;
        Uri uri = Uri.parse(path);
        sf_play.setMediaController(new MediaController(this));
        sf_play.setVideoURI(uri);
        sf_play.start();
        sf_play.requestFocus();
    }

    public void fanhui(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each acquire here is paired with the release in onPause, so the lock that keeps the
        // screen on is held only between resume and pause.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The portrait layout width uses screenWidth, which was read in onCreate in portrait.
        if (stretch_flag) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, DensityUtil.dip2px(this, 200));

            sf_play.setLayoutParams(rl);
            top.setVisibility(View.VISIBLE);
            good.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); //非全屏显示
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Returning false passes touches on to the ScrollView, so the page scrolls again in
            // portrait.
            scrollview_videoinfo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        } else {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
            top.setVisibility(View.GONE);
            good.setVisibility(View.GONE);
            sf_play.setLayoutParams(rl);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            scrollview_videoinfo.scrollTo(0, 0);
            // Returning true consumes every touch before the ScrollView sees it, so in landscape
            // the page cannot scroll away from the video.
            scrollview_videoinfo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }
    private ScrollView scrollview_videoinfo;

    /**
     * Looks up all views and wires the player controls and both adapters.
     */
    private void initView() {
        scrollview_videoinfo= (ScrollView) findViewById(R.id.scrollview_videoinfo);
        top = (RelativeLayout) findViewById(R.id.top);
        good = (RelativeLayout) findViewById(R.id.good);
        titletitle = (TextView) findViewById(R.id.titletitle);
        videotitle = (TextView) findViewById(R.id.videotitle);
        titleinfo = (TextView) findViewById(R.id.titleinfo);
        seenum = (TextView) findViewById(R.id.seenum);
        commentsnum = (TextView) findViewById(R.id.commentsnum);
        videoname = (TextView) findViewById(R.id.videoname);
        notmovetxt = (TextView) findViewById(R.id.notmovetxt);


        sf_play = (VideoView1) findViewById(R.id.sf_play);
        ll_playcontroller = (RelativeLayout) findViewById(R.id.ll_playcontroller);
        // An alpha of 150 out of 255 makes the controller background about 59% opaque.
        ll_playcontroller.getBackground().setAlpha(150);
        iv_stretch = (RelativeLayout) findViewById(R.id.iv_stretch);
        iv_recordcourse_start = (RelativeLayout) findViewById(R.id.iv_recordcourse_start);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        ll_showBar = (LinearLayout) findViewById(R.id.ll_showBar);
        iv_stretch.setOnClickListener(this);
        iv_recordcourse_start.setOnClickListener(this);


        listview = (ListViewForScrollView) findViewById(R.id.talklist);
        // The list and the grid are made unfocusable so they don't take focus inside the scroll
        // view.
        listview.setFocusable(false);
        videolistadapter = new VideoListAdapter(this, bitmapUtils);
        listview.setAdapter(videolistadapter);
        gridview = (GridView) findViewById(R.id.goodgridview);
        videogridadapter = new VideoGridAdapter(this, bitmapUtils);
        gridview.setAdapter(videogridadapter);
        gridview.setFocusable(false);

        // The pause icon and playFlag true match the playback that setData starts once the data
        // loads, so the first tap on the play button pauses.
        iv_play.setImageResource(R.mipmap.suspend);
        sf_play.start();
        playFlag = true;
    }

    /**
     * When the controller is hidden, a tap shows it and schedules runnable to hide it again after
     * 3 s. When it is already visible, the tap does nothing.
     */
    private void showBar() {
        int visibility = ll_playcontroller.getVisibility();
        if (visibility == View.VISIBLE) {

        } else {
            ll_playcontroller.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 3000);
        }
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            ll_playcontroller.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * volatile because the main thread writes it and the polling thread reads it in its loop
     * condition. It also stops onPrepared from starting a second thread while one is running.
     */
    private volatile boolean isPlaying = false;
    private int pno = 0;
    private int duration;
    private String path;//播放文件的路径
    /**
     * These lists start empty and are replaced by the parsed lists when the request succeeds.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listtwo = new ArrayList<Map<String, String>>();

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The play button toggles between pause and start, keeping the icon and playFlag in
            // step with the player.
            case R.id.iv_recordcourse_start:// 播放或暂停
                if (playFlag) {
                    iv_play.setImageResource(R.mipmap.bofang);
                    sf_play.pause();
                    playFlag = false;
                } else {
                    iv_play.setImageResource(R.mipmap.suspend);
                    sf_play.start();
                    playFlag = true;
                }
                break;
            case R.id.iv_stretch:// 横竖屏切换
                // The auto-rotation listener is removed first. Otherwise, holding the device
                // upright after choosing landscape leaves the flags different, and the sensor
                // would rotate straight back to portrait. OrientationSensorListener2 registers it
                // again once the device is held in the chosen orientation.
                sm.unregisterListener(listener);
                if (stretch_flag) {
                    stretch_flag = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    scrollview_videoinfo.scrollTo(0, 0);
                } else {
                    stretch_flag = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen listener, both sensor listeners and the progress thread end with the screen.
        screenListener.unregisterListener();
        sm.unregisterListener(listener);
        sm1.unregisterListener(listener1);
        isPlaying = false;
    }

    @Override
    public void onBackPressed() {
        // In portrait, back closes the screen. In landscape, it only returns to portrait and the
        // screen stays open.
        if (stretch_flag) {
            stretch_flag = false;
            finish();
        } else {
            stretch_flag = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 依赖于加速度传感器，计算屏幕角度并交给handler切换横竖屏
     **/
    public class OrientationSensorListener implements SensorEventListener {
        /**
         * This value is used when the device lies too flat for an angle to be read. The handler
         * has no branch for -1, so such readings change nothing.
         */
        public static final int ORIENTATION_UNKNOWN = -1;
        private Handler rotateHandler;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * It acts only while the sensed and requested orientations differ. At start both are true,
         * so it stays idle until OrientationSensorListener2 records a landscape hold.
         */
        public void onSensorChanged(SensorEvent event) {
            if (sensor_flag != stretch_flag) {
                float[] values = event.values;
                int orientation = ORIENTATION_UNKNOWN;
                float X = -values[_DATA_X];
                float Y = -values[_DATA_Y];
                float Z = -values[_DATA_Z];
                // magnitude is the squared length of gravity in the screen plane. The test
                // 4·(X²+Y²) ≥ Z² accepts a reading only when the screen is tilted at least about
                // 26.6° from flat, since tan 26.6° = 0.5.
                float magnitude = X * X + Y * Y;

                // 判断一下当前手机屏幕的角度
                if (magnitude * 4 >= Z * Z) {
                    float OneEightyOverPi = 57.29577957855f;
                    // For example, values (-1, 9.8, 0) give X = 1 and Y = -9.8. atan2(9.8, 1) is
                    // about 84.2°, which rounds to 84, so orientation = 90 - 84 = 6: portrait.
                    // Values (9.8, 0, 0) give atan2(0, -9.8) = 180°, so orientation = 90 - 180 =
                    // -90.
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                    orientation = 90 - (int) Math.round(angle);
                    // The loops wrap the angle into 0..359; for example, -90 becomes 270, which
                    // requests landscape.
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                }
                // 将角度发送给handler，由其切换横竖屏
                if (rotateHandler != null) {
                    // arg1 carries the angle and arg2 is unused. The message goes to the
                    // activity's handler.
                    rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
                }
            }
        }
    }

    /**
     * 依赖于加速度传感器，记录当前屏幕方向，与手动设置一致时重新注册自动旋转监听
     */
    public class OrientationSensorListener2 implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Runs on every reading, whether or not the auto-rotation listener is registered. It uses
         * the same angle formula to keep sensor_flag current.
         */
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;

            // 判断一下当前手机屏幕的角度
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }

            }
            // Angles outside both ranges, including -1 when flat and the 45–225 band, leave
            // sensor_flag unchanged, so the last clear orientation is kept.
            if (225 < orientation && orientation < 315) {
                sensor_flag = false;
            } else if ((315 < orientation && orientation < 360) || (0 < orientation && orientation < 45)) {
                sensor_flag = true;
            }
            // When the device is held the way the screen was set, the auto-rotation listener is
            // registered again. This repeats on every matching reading, not just the first.
            if (stretch_flag == sensor_flag) {
                System.out.println("\ufffd\ufffd\ufffd\ufffd");
                sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
}
