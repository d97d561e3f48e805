/*
 * Shows a grid of choices labelled by each row's "p_name", with at most one cell highlighted. A
 * caller stores the highlighted index through clearSelection, and getView applies it when cells
 * are bound: the matching cell gets the boxblack background and white text, and every other cell
 * gets boxwhite and dark grey text. Each bind of the highlighted cell also passes its index to
 * MainActivity.modle.setAge. setList appends rows to those already held.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.MainActivity;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomGridAdapter extends BaseAdapter {
    Context context;
    private List<Map<String,String >> list ;
    private final LayoutInflater mInflater;
    ImageItemHolder viewHolder = null;
    private BitmapUtils bitmapUtils;
    /**
     * The start value -1 matches no position, so no cell is highlighted until clearSelection is
     * called.
     */
    private int selectedPosition = -1;// 选中的位置
    public CustomGridAdapter(Context context,BitmapUtils bitmapUtils) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.bitmapUtils=bitmapUtils;
    }
    public void setList(List<Map<String,String >> list) {
        this.list.addAll(list);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    /**
     * Only stores the index; cells show the change when getView binds them again. Passing -1
     * removes the highlight.
     */
    public void clearSelection(int position) {
        selectedPosition = position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view =mInflater.inflate(R.layout.customgriditem,null);
            viewHolder = new ImageItemHolder();
            viewHolder.txtqian = (TextView) view.findViewById(R.id.txtqian);
            viewHolder.boxqian = (RelativeLayout) view.findViewById(R.id.boxqian);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ImageItemHolder) view.getTag();
        }
        viewHolder.txtqian.setText(list.get(position).get("p_name"));
        // Both branches set the background and the text color because a recycled view may still
        // carry the look of the other state.
        if (selectedPosition == position) {
            viewHolder.boxqian.setBackgroundResource(R.mipmap.boxblack);
            viewHolder.txtqian.setTextColor(Color.parseColor("#ffffff"));
            // Runs on every bind of the highlighted cell, not just when the selection changes, so
            // setAge can receive the same index many times, for example while scrolling.
            MainActivity.modle.setAge(position);
        } else {
            viewHolder.boxqian.setBackgroundResource(R.mipmap.boxwhite);
            viewHolder.txtqian.setTextColor(Color.parseColor("#333333"));
        }

        return view;
    }
    class ImageItemHolder {
        public TextView txtqian;
        public RelativeLayout boxqian;

    }

}
