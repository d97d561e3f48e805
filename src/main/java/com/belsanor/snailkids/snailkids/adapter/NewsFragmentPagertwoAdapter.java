/*
 * Serves a caller-supplied list of fragments as view pager pages, one page per element.
 * setFragments removes the old fragments from the manager before swapping the list, and
 * getItemPosition answering POSITION_NONE makes the pager drop and rebuild every page on
 * notifyDataSetChanged, so the new list is shown instead of cached pages.
 */
package com.belsanor.snailkids.snailkids.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentPagertwoAdapter extends FragmentPagerAdapter {

	private List<Fragment>fragmentstwo;
	private FragmentManager fm;
	
	
	
	/**
	 * Leaves the list null, so setFragments must run before the pager calls getCount or getItem.
	 */
	public NewsFragmentPagertwoAdapter (android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.fm=fm;
	}
	
	
	
	public NewsFragmentPagertwoAdapter(android.support.v4.app.FragmentManager fm,List<Fragment>fragmentstwo) {
		super(fm);
		this.fm = fm;
		this.fragmentstwo =fragmentstwo;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentstwo.get(position);
	}

	
	
	@Override
	public int getCount() {
		return fragmentstwo.size();
	}
	
	  @Override
      public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
      }
	
	 @Override  
     public Object instantiateItem(ViewGroup container, int position)   
     {   
         return super.instantiateItem(container, position);   
     } 
	
	public void setFragments(ArrayList<Fragment> fragmentstwo) {  
        if (this.fragmentstwo != null) {  
            // FragmentPagerAdapter reuses fragments it finds in the manager by tag, so the old
            // ones are removed and the transaction run at once, letting getItem supply the new
            // list.
            FragmentTransaction ft = fm.beginTransaction();  
            for (Fragment f : this.fragmentstwo) {  
            	 ft.remove(f);
            }  
            ft.commit();  
            fm.executePendingTransactions();  
        }

        this.fragmentstwo = fragmentstwo;  
        notifyDataSetChanged();  
          
    }

}
