// Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had here.
// Only what this app calls: load an image from a URL into a view, with memory and disk caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    // 进程内共用的内存缓存（按字节计，最多可用内存的 1/8）
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
    // 每个 view 最近一次 display 的 uri（只在主线程访问），旧的结果不能覆盖新的
    private static final Map<View, String> LATEST = new WeakHashMap<View, String>();

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    public void configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
    }

    // 在主线程调用；图片在工作线程下载和解码
    public <T extends View> void display(final T container, final String uri) {
        LATEST.put(container, uri == null ? "" : uri);
        if (uri == null || uri.length() == 0) {
            show(container, null, loadFailedImage);
            return;
        }
        Bitmap cached = memoryCacheEnabled ? MEMORY.get(uri) : null;
        if (cached != null) {
            show(container, cached, 0);
            return;
        }
        show(container, null, loadingImage);
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUtils.POOL.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null && memoryCacheEnabled) {
                    MEMORY.put(uri, bitmap);
                }
                main.post(new Runnable() {
                    public void run() {
                        if (!uri.equals(LATEST.get(container))) {
                            return; // 这个 view 已经换成别的图片了
                        }
                        show(container, bitmap, loadFailedImage);
                    }
                });
            }
        });
    }

    // 显示 bitmap；bitmap 为 null 时显示资源 resId（0 表示不变）
    @SuppressWarnings("deprecation")
    private void show(View view, Bitmap bitmap, int resId) {
        if (view instanceof ImageView) {
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else if (resId != 0) {
                ((ImageView) view).setImageResource(resId);
            }
        } else if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else if (resId != 0) {
            view.setBackgroundResource(resId);
        }
    }

    // 工作线程：先看磁盘缓存 cacheDir/xbitmap/<uri 的 MD5>，没有再下载；失败返回 null
    private Bitmap load(String uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            File dir = new File(context.getCacheDir(), "xbitmap");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            File file = new File(dir, new BigInteger(1, md5).toString(16));
            if (diskCacheEnabled && file.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                if (bitmap != null) {
                    return bitmap;
                }
                file.delete(); // 解不出来的内容不留在缓存里
            }
            byte[] data = HttpUtils.fetch(uri, null, null, null);
            if (diskCacheEnabled) {
                dir.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        }
    }
}
