/*
 * Calling getDefaultSize with a preferred size of zero takes the size from the spec itself, so an
 * EXACTLY spec of 300 gives 300 whatever the video's own dimensions are.
 */
package com.belsanor.snailkids.snailkids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按布局参数给定的大小测量的VideoView，视频铺满代码设置的区域（不保持视频比例）。
 */
public class VideoView1 extends VideoView {

    public VideoView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
