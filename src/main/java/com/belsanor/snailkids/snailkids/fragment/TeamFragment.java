/*
 * Shows a fixed page inflated from R.layout.teamfragment and holds no state or logic.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.snailkids.snailkids.R;

//团队
public class TeamFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.teamfragment, container, false);
    }
}
