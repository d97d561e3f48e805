/*
 * Detail screen for one trailer: it fetches the trailer record named by the trailer_id intent
 * extra, shows its thumbnail, name and introduction, and paints a blurred copy of the thumbnail
 * behind them. propaganda sends the GET request, and its success callback fills videomap. The
 * thumbnail's tap handler later reads videomap to pass the high and standard video paths to
 * FullScreenVideoInfoActivity. For the blurred background, returnBitMap downloads the thumbnail
 * again on a worker thread and the UI thread blurs it. The result is kept in the static bitmaps,
 * so the next detail screen can show it at once.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.belsanor.snailkids.snailkids.utils.FastBlur;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class PropagandaActivity extends Activity {
    private ImageView topimg;
    private  TextView toptxt;

    private TextView context;

    RelativeLayout back;
    /**
     * Appended as the last path segment of the request: an id of 7 gives url_base + Propaganda_url
     * + "/7".
     */
    String bannerid;
    /**
     * This is static, so it outlives the activity. A blur from an earlier trailer is shown at once
     * until this trailer's own thumbnail has been downloaded and blurred.
     */
    public static Bitmap bitmaps;
    /**
     * Thumbnail downloaded for this activity; the worker fetches it only while this is still null.
     */
    Bitmap bitmap;
    String full;
    TextView xianxian;
    ImageView xuhua, gaiimg,bofang;
    RelativeLayout uptxt;

    /**
     * Cleared after the first failed request, so later failures in the same activity show no
     * toast.
     */
    boolean once = true;
    protected Map<String, String> videomap;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.propagandaactivity);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // BitmapUtils loads topimg with memory and disk caching, shows R.mipmap.jiazai while
        // loading and on failure, and decodes as RGB_565, which takes 2 bytes per pixel instead of
        // 4.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        topimg = (ImageView) findViewById(R.id.topimg);
        xuhua = (ImageView) findViewById(R.id.xuhua);
        context= (TextView) findViewById(R.id.context);
        toptxt= (TextView) findViewById(R.id.toptxt);
        back= (RelativeLayout) findViewById(R.id.logo);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        xianxian= (TextView) findViewById(R.id.xianxian);
        bofang= (ImageView) findViewById(R.id.bofang);
        bannerid=getIntent().getStringExtra("trailer_id");
        gaiimg= (ImageView) findViewById(R.id.gaiimg);
        uptxt= (RelativeLayout) findViewById(R.id.uptxt);
        // Raises gaiimg and uptxt to the top of their parents' drawing order, so they stay drawn
        // over later-loaded sibling images.
        gaiimg.bringToFront();
        uptxt.bringToFront();
        topimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(PropagandaActivity.this,FullScreenVideoInfoActivity.class);
                // videomap is assigned only in onSuccess, so a tap before the request has returned
                // opens nothing.
                if (videomap == null) {
                    return;
                }
                // The extras full and fulltwo carry the high and standard video paths; either is
                // null if the reply lacked that key.
                i.putExtra("full",videomap.get("high_video_path"));
                i.putExtra("fulltwo",videomap.get("standard_video_path"));
                startActivity(i);

            }
        });
        propaganda();
        if (bitmaps != null) {
            xuhua.setImageBitmap(bitmaps);

        }


    }

    public void propaganda() {
        try{
        HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, Url_url.url_base + Url_url.Propaganda_url+"/"+bannerid, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = responseInfo.result;
                    videomap = JsonUtils.propaganda(jsonStr);
                    // xianxian and the bofang image become visible only after a reply has arrived.
                    xianxian.setVisibility(View.VISIBLE);
                    bofang.setVisibility(View.VISIBLE);




                        // The displayed thumbnail comes from BitmapUtils, while the blur source is
                        // fetched separately below through returnBitMap, so the same URL is
                        // downloaded twice.
                        bitmapUtils.display(topimg, videomap.get("thumb_path"));
                    toptxt.setText(videomap.get("name"));
                    context.setText(videomap.get("introduce"));
                        // The download runs on a worker thread because Android forbids network
                        // access on the main thread. The result goes back through runOnUiThread
                        // because views may be changed only from the UI thread.
                        new Thread(new Runnable() {
                            public void run() {
                                if (bitmap == null) {
                                    bitmap = returnBitMap(videomap.get("thumb_path"));

                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (bitmap != null) {

                                            // The blur runs on the UI thread with radius 10. It is
                                            // skipped when the thumbnail could not be downloaded.
                                            bitmaps = FastBlur.doBlur(bitmap, 10, false);
                                            xuhua.setImageBitmap(bitmaps);
                                        }

                                    }
                                });
                            }
                        }).start();







                }

                ;

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (once) {
                        Toast.makeText(PropagandaActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        once = false;
                    }
                }

            });
        }catch (Exception t){
            return;
        }

    }

    /**
     * 获取网落图片资源
     * @param url
     * @return
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;

        try {
            // A malformed URL returns null at once, and the caller then keeps whatever blur is
            // already shown.
            myFileUrl = new URL(url);

        } catch (MalformedURLException e) {

            e.printStackTrace();
            return null;
        }

        HttpURLConnection conn = null;
        try {

            conn = (HttpURLConnection) myFileUrl
                    .openConnection();

            conn.setDoInput(true);

            conn.connect();

            InputStream is = conn.getInputStream();

            // decodeStream returns null when the bytes are not a decodable image, so null can come
            // back without an exception.
            bitmap = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e) {

            // On an I/O error, execution falls through to return the bitmap, which is still null.
            e.printStackTrace();

        } finally {
            // The connection is released in finally on both the success path and the error path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;

    }

}
