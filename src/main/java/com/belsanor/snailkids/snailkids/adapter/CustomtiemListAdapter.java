/*
 * Shows a list of options with an indicator image per row, where each row's label is read from a
 * key that includes the row's own position. The index stored through clearSelectiontwo gets the
 * btnselect background and is passed to MainActivity.modle.setTiem whenever that row is bound;
 * every other row gets btnnotselect. setList appends rows to those already held.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.MainActivity;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomtiemListAdapter extends BaseAdapter {
    Context context;
    private List<Map<String,String >> list ;
    private final LayoutInflater mInflater;
    ImageItemHolder viewHolder = null;
    private BitmapUtils bitmapUtils;
    /**
     * -1 matches no row, so nothing is marked until clearSelectiontwo is called.
     */
    private int selectedPosition = -1;// 选中的位置
    public CustomtiemListAdapter(Context context,BitmapUtils bitmapUtils) {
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
     * Stores the index only; the new mark appears when getView binds the rows again.
     */
    public void clearSelectiontwo(int position) {
        selectedPosition = position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view =mInflater.inflate(R.layout.customlistitem,null);
            viewHolder = new ImageItemHolder();
            viewHolder.txt = (TextView) view.findViewById(R.id.txt);
            viewHolder.listbtn = (ImageView) view.findViewById(R.id.listbtn);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ImageItemHolder) view.getTag();
        }
        // The key depends on the position: row 3 reads "pakage3" from its own map, so each map
        // must hold the key that carries its index.
        viewHolder.txt.setText(list.get(position).get("pakage"+position));
        // Both branches set the image so that a recycled row never keeps the mark of the row it
        // showed before.
        if (selectedPosition == position) {
            viewHolder.listbtn.setBackgroundResource(R.mipmap.btnselect);
            // Runs on each bind of the selected row, not only when the selection changes.
            MainActivity.modle.setTiem(position);
        } else {
            viewHolder.listbtn.setBackgroundResource(R.mipmap.btnnotselect);
        }

        return view;
    }
    class ImageItemHolder {
        public ImageView listbtn;
        public TextView txt;

    }

}
