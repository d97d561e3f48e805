/*
 * Overrides only measurement: the height spec is replaced with an AT_MOST limit, so the list
 * reports the summed height of all its rows.
 */
package com.belsanor.snailkids.snailkids.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度按全部行测量，所以所有行都显示出来，由外层负责滚动。
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加一个很大的高度，ListView 就会把所有子项的高度加起来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 stays within the 30 bits that a MeasureSpec size can hold,
        // because the top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
