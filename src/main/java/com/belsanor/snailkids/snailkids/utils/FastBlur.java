/*
 * Blurs a bitmap by running a sliding-sum box blur over every row and then over every column,
 * three times over, which pushes each pixel's weight toward a Gaussian shape. doBlur copies the
 * pixels into an int array, passes them back and forth between pix and tmp through blurLine, and
 * writes the result back into the bitmap.
 */
package com.belsanor.snailkids.snailkids.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做一次盒式模糊，重复三遍，效果接近高斯模糊。
 */
public class FastBlur {

    private static final int PASSES = 3;

    /**
     * radius 小于 1 或 sentBitmap 为 null 时返回 null。canReuseInBitmap 为 false 时先复制一份，
     * 原图不变。
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null || radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            bitmap = sentBitmap.copy(config, true);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // There are two full-size buffers: horizontal runs read pix and write tmp, and vertical
        // runs read tmp and write pix, so pix holds the result after each pass.
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        for (int pass = 0; pass < PASSES; pass++) {
            // 横向：每一行 pix -> tmp
            for (int y = 0; y < h; y++) {
                blurLine(pix, tmp, y * w, 1, w, radius);
            }
            // 纵向：每一列 tmp -> pix
            for (int x = 0; x < w; x++) {
                // Column x starts at index x with step w, so with w = 100 it visits x, x+100,
                // x+200 and so on.
                blurLine(tmp, pix, x, w, h, radius);
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对一行（或一列）做盒式模糊：每个像素取前后 radius 个像素的平均值，超出边界的用边上的像素。
     * start 是第一个像素的下标，step 是相邻像素下标的差，len 是像素个数。
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int len, int radius) {
        // Window size: a radius of 2 gives div 5, which covers pixels i-2 to i+2.
        int div = radius * 2 + 1;
        int sa = 0, sr = 0, sg = 0, sb = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, len) * step];
            // The unsigned shift >>> keeps alpha in the range 0 to 255, whereas >> would make an
            // opaque pixel's alpha negative.
            sa += p >>> 24;
            sr += (p >> 16) & 0xff;
            sg += (p >> 8) & 0xff;
            sb += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            // Adding div/2 rounds to the nearest value: a red sum of 13 with div 5 gives (13+2)/5
            // = 3, while plain division would give 2.
            out[start + i * step] = ((sa + div / 2) / div) << 24
                    | ((sr + div / 2) / div) << 16
                    | ((sg + div / 2) / div) << 8
                    | ((sb + div / 2) / div);
            // 窗口右移一格：加上 i + radius + 1，减去 i - radius
            int pIn = in[start + clamp(i + radius + 1, len) * step];
            int pOut = in[start + clamp(i - radius, len) * step];
            sa += (pIn >>> 24) - (pOut >>> 24);
            sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
            sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
            sb += (pIn & 0xff) - (pOut & 0xff);
        }
    }

    /**
     * Edge pixels repeat outside the range 0 to len-1, so clamp(-3, 10) is 0 and clamp(12, 10) is
     * 9.
     */
    private static int clamp(int i, int len) {
        if (i < 0) {
            return 0;
        }
        if (i >= len) {
            return len - 1;
        }
        return i;
    }
}
