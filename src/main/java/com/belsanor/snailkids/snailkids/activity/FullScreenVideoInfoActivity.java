/*
 * Plays one network video in a VideoView1, choosing the intent's fulltwo address on mobile data
 * and full on other networks. Once the player is prepared, a background loop copies the play
 * position into the seek bar every 500 ms, and dragging the bar seeks the player. Two
 * accelerometer listeners share sensor_flag and stretch_flag. OrientationSensorListener reports
 * angles to handler only while the two flags differ, and handler requests portrait or landscape
 * and sets both flags equal again. OrientationSensorListener2 marks portrait readings and
 * re-registers the first listener whenever the flags match. Turning the screen off pauses
 * playback, and a wake lock is held between onResume and onPause.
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
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.adapter.VideoGridAdapter;
import com.belsanor.snailkids.snailkids.adapter.VideoListAdapter;
import com.belsanor.snailkids.snailkids.view.ScreenListener;
import com.belsanor.snailkids.snailkids.view.VideoView1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 1.视频放大缩小效果
 * <p/>
 * 2.播放控制栏显示和隐藏效果
 * <p/>
 * 3.停止播放
 * <p/>
 * 4.加载动画
 */
public class FullScreenVideoInfoActivity extends Activity implements View.OnClickListener {

    private TextView seenum;
    private TextView commentsnum;
    private TextView tv_content;
    private TextView titleinfo;

    private FrameLayout frame;
    private TextView videotitle;
    /**
     * 进入全屏
     */
    private RelativeLayout iv_stretch;
    /**
     * 视频播放按钮
     */
    private RelativeLayout iv_recordcourse_start;

    private VideoView1 sf_play; //视频播放
    private RelativeLayout ll_playcontroller; //播放控制栏
    private SeekBar sb_progress;  //进度条
    private ProgressBar pb_loading; //加载进度
    private ImageView iv_play; //播放按钮

    private ImageView vv_smart;

    private String path;
    /**
     * Posts angles to handler, but only while sensor_flag and stretch_flag differ.
     */
    private OrientationSensorListener listener;
    /**
     * Always registered; it is the one that re-attaches listener after listener has been
     * unregistered.
     */
    private OrientationSensorListener2 listener1;


    private Sensor sensor;
    private SensorManager sm;
    private Sensor sensor1;
    private SensorManager sm1;
    /**
     * Total length in milliseconds, taken in onPrepared.
     */
    private int duration;
    private ScreenListener screenListener;
    LinearLayout content;
    private TextView tv_title;
    private BitmapUtils bitmapUtils;
    private String video_id;
    private String img;
    private LinearLayout ll_showBar;
    RelativeLayout relativeLayout1;
    String full;
    String fulltwo;
    ConnectivityManager connectivityManager;
    private WindowManager manager;
    protected Map<String, String> map_VideoInfo;
    public boolean record_flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fullscreenvideoinfoactivity);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Display size captured once here; onConfigurationChanged uses it with width and height
        // swapped.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        //获取网络图片
        bitmapUtils = new BitmapUtils(this);
        //设置加载动画
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        //设置颜色
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        //设置缓存机制
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);

        // Must run before the listeners below, since it assigns sf_play, sb_progress and the other
        // views they use.
        initView();


        sf_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //隐藏loading对话框
                pb_loading.setVisibility(View.GONE);
                //把视频的总时间和seekBar的总长度关联起来
                duration = sf_play.getDuration();
                // The bar's max is the duration in ms, so bar progress and player position share
                // one unit, and onStopTrackingTouch can pass the progress straight to seekTo.
                sb_progress.setMax(duration);
                //3秒后隐藏播放控制栏
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏
                        ll_playcontroller.setVisibility(View.INVISIBLE);
                    }
                }, 3000);

                //开线程，每0.5秒更新一次视频播放的进度条；已在运行时不再开第二个
                if (!isPlaying) {
                    isPlaying = true;
                    new Thread() {
                        @Override
                        public void run() {
                            // The loop stops when isPlaying turns false, which the error listener,
                            // the completion listener and onDestroy each do.
                            playFlag = true;
                            while (isPlaying) {
                                try {
                                    int currentPosition = sf_play.getCurrentPosition();
                                    //更新进度
                                    sb_progress.setProgress(currentPosition);

                                    // An interrupt is only printed; the loop keeps going while
                                    // isPlaying stays true.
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
        //当熄屏、开屏、解锁时间发生时
        screenListener = new ScreenListener(getApplicationContext());
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            //解锁
            @Override
            public void onUserPresent() {
            }

            //开屏
            @Override
            public void onScreenOn() {
            }

            //正在播放-->熄屏
            @Override
            public void onScreenOff() {
                // Acts only if playback is marked as running, and sets the play icon so the next
                // tap on the start button resumes playback.
                if (playFlag) {
                    iv_play.setImageResource(R.mipmap.bofang);
                    sf_play.pause();
                    playFlag = false;
                }
            }
        });

        //设置监听
        sf_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //1.正在播放-->不在播放
                isPlaying = false;
                playFlag = false;
                // Returning false reports the error as not handled here, so the player's default
                // error handling still runs.
                return false;
            }
        });

        //播放完成后的回调
        sf_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //1.正在播放-->不在播放
                isPlaying = false;
                playFlag = false;
            }
        });

        ll_showBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBar();
            }
        });
        //设置seekBar的拖动效果
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //停止拖动时调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //获取当前拖动的位置
                int progress = seekBar.getProgress();
                //切换到指定播放位置
                if (sf_play != null) {
                    sf_play.seekTo(progress);
                }
            }
        });

        // Both SensorManager fields get the same system service and the same default
        // accelerometer; each listener is registered at UI rate.
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_UI);


        sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener2();
        sm1.registerListener(listener1, sensor1,
                SensorManager.SENSOR_DELAY_UI);
        full = getIntent().getStringExtra("full");
         fulltwo = getIntent().getStringExtra("fulltwo");
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network. In that case no source is set, although
        // start() below is still called.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // 无网络时不设置播放源
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile data plays the fulltwo address and Wi-Fi or any other network plays full,
                // both taken from the launching intent.
                setData(fulltwo);
            } else {
                setData( full);

            }
        }

        // The suspend image marks the playing state, and playFlag records it for the toggle in
        // onClick.
        iv_play.setImageResource(R.mipmap.suspend);
        sf_play.start();
        playFlag = true;
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Created here and first acquired in onResume, which runs after onCreate, so it is never
        // null when acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");


    }

    /**
     * Attaches a fresh MediaController, sets the URI and starts playback. Preparation is
     * asynchronous, so the loading bar and seek range are set later in onPrepared.
     */
    protected void setData(String url) {
        path = url;
        Uri uri = Uri.parse(path);
        sf_play.setMediaController(new MediaController(this));
        //为videoview设置播放源
        sf_play.setVideoURI(uri);
        sf_play.start();
        sf_play.requestFocus();

    }

    public void fanhui(View v) {
        finish();
    }


    private static final int ORIENTATION_ROTATE_FINISH = 888;
    /**
     * Both flags start true. While they are equal, OrientationSensorListener sends nothing; a
     * manual tap or a landscape reading makes them differ or equal again.
     */
    private boolean sensor_flag = true;
    private boolean stretch_flag = true;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ORIENTATION_ROTATE_FINISH:
                    int orientation = msg.arg1;
                    // Angles in 45–135 and 135–225 change nothing. For example, 270 requests
                    // landscape and sets both flags false, and 20 or 340 requests portrait and
                    // sets both true. The exact values 0, 45, 135, 225 and 315, and the unknown
                    // value -1, match no branch.
                    if (45 < orientation && orientation < 135 || 135 < orientation
                            && orientation < 225) {
                        // 横屏
                    } else if (225 < orientation && orientation < 315) {//反向横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        sensor_flag = false;
                        stretch_flag = false;
                    } else if (315 < orientation && orientation < 360
                            || 0 < orientation && orientation < 45) {
                        //竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        sensor_flag = true;
                        stretch_flag = true;
                    }
            }
        }
    };
    PowerManager.WakeLock wakeLock = null;
    PowerManager powerManager = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the lock is held only while the page is in front.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        wakeLock.release();
    }

    private int screenWidth;
    private int screenHeight;

    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!stretch_flag) {
            // Used only after the page has gone landscape (stretch_flag false). The sizes from
            // onCreate are swapped, so a 1080×1920 capture gives the video a 1920×1080 layout, and
            // the window is made full screen without layout limits.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
            sf_play.setLayoutParams(params);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    private TextView titletitle;

    /**
     * 初始化控件
     */
    private void initView() {
        titletitle = (TextView) findViewById(R.id.titletitle);
        videotitle = (TextView) findViewById(R.id.videotitle);

        titleinfo = (TextView) findViewById(R.id.titleinfo);
        seenum = (TextView) findViewById(R.id.seenum);
        commentsnum = (TextView) findViewById(R.id.commentsnum);


        //4.视频控件
        sf_play = (VideoView1) findViewById(R.id.sf_play);
        //5.播放控制栏
        ll_playcontroller = (RelativeLayout) findViewById(R.id.ll_playcontroller);
        //设置透明度(0-255透明-不透明)
        ll_playcontroller.getBackground().setAlpha(150);
        //6.进入全屏

        iv_stretch = (RelativeLayout) findViewById(R.id.iv_stretch);
        iv_recordcourse_start = (RelativeLayout) findViewById(R.id.iv_recordcourse_start);

        //7.视频播放进度条
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        //8.视频播放加载对话框
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        //9.视频播放按钮
        iv_play = (ImageView) findViewById(R.id.iv_play);

        //10显示控制栏
        ll_showBar = (LinearLayout) findViewById(R.id.ll_showBar);
        // Hidden, so in practice orientation changes come from the sensors, not from the
        // iv_stretch branch of onClick.
        iv_stretch.setVisibility(View.GONE);

        //设置监听
        iv_stretch.setOnClickListener(this);

        iv_recordcourse_start.setOnClickListener(this);


    }

    /**
     * 隐藏控制栏
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ll_playcontroller.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 显示控制栏并3秒之后自动消失
     */
    private void showBar() {
        //1.控制视图切换
        int visibility = ll_playcontroller.getVisibility();

        // A tap while the bar is visible does nothing, so it does not push the 3-second hide back.
        if (visibility != View.VISIBLE) {
            //5.显示控制栏
            ll_playcontroller.setVisibility(View.VISIBLE);
            //设置3秒后消失
            handler.postDelayed(runnable, 3000);
        }
    }

    private volatile boolean isPlaying = false;
    private int pno = 0;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> listtwo = new ArrayList<Map<String, String>>();
    private VideoGridAdapter videogridadapter;
    private VideoListAdapter videolistadapter;

    /**
     * 1.正在播放-->不在播放 (播放按钮-控制图片,暂停当前播放)
     * 2.不在播放-->正在播放(播放按钮-控制图片,播放当前播放)
     * <p/>
     * 3.横屏与竖屏切换
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recordcourse_start:
                // Toggles on playFlag, swapping the image between bofang (paused) and suspend
                // (playing).
                if (playFlag) {
                    //控制图片
                    iv_play.setImageResource(R.mipmap.bofang);
                    //控制播放
                    sf_play.pause();
                    //标志
                    playFlag = false;
                } else {
                    iv_play.setImageResource(R.mipmap.suspend);
                    sf_play.start();
                    playFlag = true;
                }
                break;
            case R.id.iv_stretch:
                // Stops sensor reports so they do not override the manual choice;
                // OrientationSensorListener2 registers the listener again once sensor_flag equals
                // stretch_flag.
                sm.unregisterListener(listener);
                //1.判断当前行为
                if (stretch_flag) {
                    stretch_flag = false;
                    //切换到横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    stretch_flag = true;
                    //切换到竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * 标志-正在播放
     */
    private boolean playFlag = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消当前页面广播的注册
        screenListener.unregisterListener();
        sm.unregisterListener(listener);
        sm1.unregisterListener(listener1);
        isPlaying = false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Computes the same angle as OrientationSensorListener on every reading. It only ever sets
     * sensor_flag to true, for portrait angles, and re-registers listener whenever the two flags
     * match.
     */
    public class OrientationSensorListener2 implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public OrientationSensorListener2() {
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * 正面朝上0度，顺时针旋转的度数
         */
        public void onSensorChanged(SensorEvent event) {
            int orientation = ORIENTATION_UNKNOWN;
            float X = -event.values[_DATA_X];
            float Y = -event.values[_DATA_Y];
            float Z = -event.values[_DATA_Z];
            // Squared length of the x–y part of gravity. The angle is trusted only when 4·(x²+y²)
            // ≥ z², meaning the in-plane part is at least half of z; a device lying flat leaves
            // orientation at -1.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                // Multiplying by 180/π turns radians into degrees.
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                // An upright device gives Y = -9.8 and X = 0, so atan2 gives 90° and orientation
                // becomes 0. Gravity along -x gives 180° and -90, which the loop below turns into
                // 270.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (225 < orientation && orientation < 315) {
            } else if (315 < orientation && orientation < 360
                    || 0 < orientation && orientation < 45) {
                // A portrait angle marks the sensor state as portrait; the landscape range above
                // leaves sensor_flag unchanged.
                sensor_flag = true;
            }
            if (stretch_flag == sensor_flag) {
                System.out.println("\ufffd\ufffd\ufffd\ufffd");
                // Registering listener again lets sensor angles drive the handler once a manual or
                // sensor change makes the flags differ.
                sm.registerListener(listener, sensor,
                        SensorManager.SENSOR_DELAY_UI);
            }

        }

    }

    /**
     * 旋转监听器
     */
    public class OrientationSensorListener implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * 正面朝上0度，顺时针旋转的度数
         */
        public void onSensorChanged(SensorEvent event) {
            // Skips all work while the flags agree, so no angle is reported after the handler has
            // applied a rotation.
            if (sensor_flag != stretch_flag) {
                int orientation = ORIENTATION_UNKNOWN;
                float X = -event.values[_DATA_X];
                float Y = -event.values[_DATA_Y];
                float Z = -event.values[_DATA_Z];
                float magnitude = X * X + Y * Y;
                // Don't trust the angle if the magnitude is small compared to the y
                // value
                if (magnitude * 4 >= Z * Z) {
                    float OneEightyOverPi = 57.29577957855f;
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                    orientation = 90 - Math.round(angle);
                    // normalize to 0 - 359 range
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                }
                // Sends the angle as arg1 under ORIENTATION_ROTATE_FINISH; -1 for an untrusted
                // reading matches no range in handler and is ignored.
                if (rotateHandler != null) {
                    rotateHandler
                            .obtainMessage(ORIENTATION_ROTATE_FINISH, orientation, 0)
                            .sendToTarget();
                }

            }
        }
    }
}
