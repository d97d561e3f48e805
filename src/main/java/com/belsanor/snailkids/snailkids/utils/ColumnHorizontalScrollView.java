/*
 * Horizontal scroll strip for the channel tabs. setParam stores the host activity, the screen
 * width and the layout that holds the tabs as fields of the view.
 */
package com.belsanor.snailkids.snailkids.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 套餐页顶部可横向滚动的栏目条。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private Activity activity;
    private int mScreenWidth;
    private LinearLayout mRadioGroup_content;

    /**
     * This two-argument constructor is the one the layout inflater calls when the view is declared
     * in XML.
     */
    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 保存所在的 Activity、屏幕宽度和放栏目的布局。
     */
    public void setParam(Activity activity, int mScreenWidth, LinearLayout mRadioGroup_content) {
        this.activity = activity;
        this.mScreenWidth = mScreenWidth;
        this.mRadioGroup_content = mRadioGroup_content;
    }
}
