/*
 * Grid adapter that shows one image per row map, loading it through the shared BitmapUtils into a
 * cell inflated from packgegridviewimg. The row count and items come straight from the list given
 * to the constructor, and each row's image URL is looked up under a key built from that row's
 * position.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.belsanor.snailkids.snailkids.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackgeGridViewImage extends BaseAdapter {
	    List<Map<String, String>> data = new ArrayList<Map<String, String>>();  
	    private Context context;
		private LayoutInflater inflater;
		List<String> list_imge;
		private BitmapUtils bitmapUtils ;
	    public PackgeGridViewImage(List<Map<String, String>> datalist,Context context,BitmapUtils bitmapUtils) {  
	    	data=datalist;
	    	this.context =context;
	    	try {
				inflater = LayoutInflater.from(context);
			} catch (Exception e) {
			}
			this.bitmapUtils = bitmapUtils;
	    }
	 
	    @Override  
	    public int getCount() {  
	        return data.size();  
	    }  
	 
	    @Override  
	    public Object getItem(int position) {  
	        return data.get(position);  
	    }  
	 
	    @Override  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	 
	    @Override  
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	    	final ViewHolderCut holder;
    		// Inflates a cell and stores its holder only for a new view; a recycled cell carries
    		// its holder as the tag, which avoids repeating findViewById.
    		if(convertView==null){
    			holder = new ViewHolderCut();
    			convertView = inflater.inflate(R.layout.packgegridviewimg, null);
    			holder.imgone = (ImageView) convertView.findViewById(R.id.imgone);
    			convertView.setTag(holder);
    		}else {
    			holder = (ViewHolderCut) convertView.getTag();
    		}
    	
    		// The key ends in the row index, so the map at position 2 must hold its URL under
    		// "pakge2".
    		bitmapUtils.display(holder.imgone , data.get(position).get("pakge"+position));
    		
    		return convertView;  
	    }  
	    class ViewHolderCut{
	    	ImageView imgone;
	    }
	
}
