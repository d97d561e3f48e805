/*
 * Inflates a screen of five sections, each a RelativeLayout paired with an ImageView, and keeps
 * references to all ten views in fields. Every section layout gets its own click listener,
 * registered once when the view is created.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsanor.snailkids.snailkids.R;

public class MyFragment extends Fragment {

    View v;

    RelativeLayout beiyun;      //背孕
    RelativeLayout huaiyun;     //怀孕
    RelativeLayout yuezi;       //月子
    RelativeLayout lama;        //辣妈
    RelativeLayout naiba;       //奶爸

    ImageView beiimg;           //背孕
    ImageView huaiimg;          //怀孕
    ImageView yueimg;           //月子
    ImageView lamaimg;          //辣妈
    ImageView naibaimg;         //奶爸

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root element are not applied
        // against any parent view.
        v = inflater.inflate(R.layout.myfragment, null);
        //各分区关联布局
        beiyun = (RelativeLayout) v.findViewById(R.id.beiyun);
        huaiyun = (RelativeLayout) v.findViewById(R.id.huaiyun);
        yuezi = (RelativeLayout) v.findViewById(R.id.yuezi);
        lama = (RelativeLayout) v.findViewById(R.id.lama);
        naiba = (RelativeLayout) v.findViewById(R.id.naiba);

        beiimg = (ImageView) v.findViewById(R.id.beiimg);
        huaiimg = (ImageView) v.findViewById(R.id.huaiimg);
        yueimg = (ImageView) v.findViewById(R.id.yueimg);
        lamaimg = (ImageView) v.findViewById(R.id.lamaimg);
        naibaimg = (ImageView) v.findViewById(R.id.naibaimg);


        // Setting a listener also makes the layout clickable, so taps on the section go to this
        // listener.
        beiyun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        huaiyun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        yuezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        naiba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }
}
