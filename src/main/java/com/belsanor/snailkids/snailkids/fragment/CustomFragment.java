/*
 * Builds a request form from cached JSON: a grid, two lists and five on/off extras, whose choices
 * go to CustomUser when takevideo is pressed. onCreateView wires the views and adapters, then
 * calls getdata, which reads the first cached row from the custom database. If there is no row, or
 * the row is two or more days old, getdata calls customhttp instead. customhttp downloads the
 * JSON, stores it with the current time while list_data is empty, and calls getdata again so the
 * new row fills the adapters. The click listeners read ids from glist, llist and tiemlist, so
 * these must stay the lists handed to the adapters.
 */
package com.belsanor.snailkids.snailkids.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.activity.CustomUser;
import com.belsanor.snailkids.snailkids.adapter.CustomGridAdapter;
import com.belsanor.snailkids.snailkids.adapter.CustomListAdapter;
import com.belsanor.snailkids.snailkids.adapter.CustomtiemListAdapter;
import com.belsanor.snailkids.snailkids.db.custom;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.ListViewForScrollView;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.belsanor.snailkids.snailkids.view.InterNet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CustomFragment extends Fragment{
    private BitmapUtils bitmapUtils;
    /**
     * Grid rows parsed from the cached JSON; a grid click reads "p_id" from the row at the clicked
     * position.
     */
    private List<Map<String, String>> glist = new ArrayList<>();
    /**
     * Rows of the first list; a click reads "t_id" from the row at the clicked position.
     */
    private List<Map<String, String>> llist = new ArrayList<>();
    /**
     * Rows of the time list; a row's id is stored under "pakage" plus that row's own position.
     */
    private List<Map<String, String>> tiemlist= new ArrayList<>();
    ListViewForScrollView listview;
    ListViewForScrollView timelistview;
    GridView gridView;
    CustomGridAdapter gridadapter;
    CustomListAdapter listAdapter;
    CustomtiemListAdapter listtiemadapter;
    /**
     * One state per extra toggle: 1 means off, so the next click turns it on; 2 means on. Each
     * flips together with its matching open field.
     */
    int flag1=1,flag2=1,flag3=1,flag4=1,flag5=1;
    String data;
    custom db;
    /**
     * Rows last read by getdata; onSuccess writes the download only while this is empty, and
     * getdata empties it before each download.
     */
    List<Map<String, String>> list_data=new ArrayList<>();
    /**
     * Shared by customhttp, to stamp a stored download, and by getdata, to format the current time
     * it compares against.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Map<String,String> other;
    String time;
    View v;
    /**
     * Limits the load-failure toast to the first failure this fragment instance sees.
     */
    boolean once = true;
    TextView othertxtone,othertxttwo,othertxtthree,othertxtfour,othertxtfive;
    RelativeLayout otherone,othertwo,otherthree,otherfour,otherfive;
    ImageView otherbtnone,otherbtntwo,otherbtnthree,otherbtnfour,otherbtnfive;
    InterNet inn=new InterNet();
    //选择后的增加项目的内容
    int open,openone,opentwo,openthree,openfour;
    /**
     * Ids of the current grid, list and time-list choices; each stays null until the user taps a
     * row in that view, and submit refuses to proceed while any is null.
     */
    String grid_id,list_id,listitem_id;
    Button takevideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        v = inflater.inflate(R.layout.customfragment,null);
        db=new custom(getActivity());
        // One image loader is shared by all three adapters. It uses memory and disk caching and
        // RGB_565 bitmaps, at two bytes per pixel, and shows the same placeholder while loading
        // and on failure.
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.jiazai);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        gridView=(GridView) v.findViewById(R.id.agegridview);

        gridadapter=new CustomGridAdapter(getActivity(),bitmapUtils);
        gridView.setAdapter(gridadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter gets the clicked position before the redraw, and the id is read from
                // glist at that same position.
                gridadapter.clearSelection(position);
                grid_id=glist.get(position).get("p_id");
                gridadapter.notifyDataSetChanged();
           }
        });
        listview=(ListViewForScrollView)v.findViewById(R.id.backlist);
        listAdapter=new CustomListAdapter(getActivity(),bitmapUtils);
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.clearSelectionone(position);
                list_id=llist.get(position).get("t_id");
                listAdapter.notifyDataSetChanged();
            }
        });
        timelistview=(ListViewForScrollView)v.findViewById(R.id.timelist);
        listtiemadapter=new CustomtiemListAdapter(getActivity(),bitmapUtils);
        timelistview.setAdapter(listtiemadapter);
        timelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listtiemadapter.clearSelectiontwo(position);
                // The key is built from the position, so tapping row 2 reads the value under
                // "pakage2".
                listitem_id=tiemlist.get(position).get("pakage"+position);
                listtiemadapter.notifyDataSetChanged();
            }
        });
        othertxtone=(TextView) v.findViewById(R.id.othertxtone);
        othertxttwo=(TextView) v.findViewById(R.id.othertxttwo);
        othertxtthree=(TextView) v.findViewById(R.id.othertxtthree);
        othertxtfour=(TextView) v.findViewById(R.id.othertxtfour);
        othertxtfive=(TextView) v.findViewById(R.id.othertxtfive);
        otherone=(RelativeLayout)v.findViewById(R.id.otherone);
        othertwo=(RelativeLayout)v.findViewById(R.id.othertwo);
        otherthree=(RelativeLayout)v.findViewById(R.id.otherthree);
        otherfour=(RelativeLayout)v.findViewById(R.id.otherfour);
        otherfive=(RelativeLayout)v.findViewById(R.id.otherfive);
        otherbtnone=(ImageView)v.findViewById(R.id.otherbtnone);
        otherbtntwo=(ImageView)v.findViewById(R.id.otherbtntwo);
        otherbtnthree=(ImageView)v.findViewById(R.id.otherbtnthree);
        otherbtnfour=(ImageView)v.findViewById(R.id.otherbtnfour);
        otherbtnfive=(ImageView)v.findViewById(R.id.otherbtnfive);
        takevideo=(Button)v.findViewById(R.id.takevideo);
        takevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so without a network the missing-choice message
                // is never shown.
                if (inn.isNetworkAvailable(getActivity())){
                    // All three choices are required. The five extras are optional and are sent as
                    // 0 or 1, which is 0 until toggled.
                    if (grid_id!=null&&list_id!=null&&listitem_id!=null){
                        Intent i =new Intent(getActivity(), CustomUser.class);
                        i.putExtra("grid_id", grid_id);
                        i.putExtra("list_id", list_id);
                        i.putExtra("listitem_id", listitem_id);
                        i.putExtra("open", open);
                        i.putExtra("openone", openone);
                        i.putExtra("opentwo", opentwo);
                        i.putExtra("openthree", openthree);
                        i.putExtra("openfour", openfour);
                        startActivity(i);
                    }else {
                        Toast.makeText(getActivity(),"请选择需求后在提交",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"当前没有可用网络！",Toast.LENGTH_SHORT).show();
                }

            }
        });
        otherone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click turns the extra on (open=1, right image), and the next click
                // turns it off again.
                if (flag1==1){
                    otherbtnone.setBackgroundResource(R.mipmap.btnright);
                    flag1=2;
                    open=1;
                }else {
                    otherbtnone.setBackgroundResource(R.mipmap.btnleft);
                    flag1=1;
                    open=0;
                }
            }
        });
        othertwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, driving openone through flag2.
                if (flag2==1){
                    otherbtntwo.setBackgroundResource(R.mipmap.btnright);
                    flag2=2;
                    openone=1;
                }else {
                    otherbtntwo.setBackgroundResource(R.mipmap.btnleft);
                    flag2=1;
                    openone=0;
                }
            }
        });
        otherthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, driving opentwo through flag3.
                if (flag3==1){
                    otherbtnthree.setBackgroundResource(R.mipmap.btnright);
                    flag3=2;
                    opentwo=1;
                }else {
                    otherbtnthree.setBackgroundResource(R.mipmap.btnleft);
                    flag3=1;
                    opentwo=0;
                }
            }
        });
        otherfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, driving openthree through flag4.
                if (flag4==1){
                    otherbtnfour.setBackgroundResource(R.mipmap.btnright);
                    flag4=2;
                    openthree=1;
                }else {
                    otherbtnfour.setBackgroundResource(R.mipmap.btnleft);
                    flag4=1;
                    openthree=0;
                }
            }
        });
        otherfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, driving openfour through flag5.
                if (flag5==1){
                    otherbtnfive.setBackgroundResource(R.mipmap.btnright);
                    flag5=2;
                    openfour=1;
                }else {
                    otherbtnfive.setBackgroundResource(R.mipmap.btnleft);
                    flag5=1;
                    openfour=0;
                }
            }
        });
        // If a stored or current timestamp fails to parse, the exception is only logged: the lists
        // stay empty and no download starts, because parsing happens before getdata branches.
        try {
            getdata();
            Log.i("asdd","url==9"+ Url_url.url_base+Url_url.CustomFragment_url);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("asdd","url==8"+ Url_url.url_base+Url_url.CustomFragment_url);
        }
        return v;
    }

    /**
     * Fetches the form JSON asynchronously. On success it caches the response and re-enters
     * getdata, which then finds the new row and fills the views. Exceptions raised while setting
     * up the request are swallowed.
     */
    public void customhttp(){
        try {
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET,Url_url.url_base+Url_url.CustomFragment_url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = responseInfo.result;
                    // Writing only while list_data is empty keeps a second row from being added
                    // next to an existing cache; getdata reads only the first row.
                    if (list_data.size()<=0){
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);//获取当前时间
                        // The stored time is what getdata later compares with the current time to
                        // decide whether the row is stale.
                        db.insert(jsonStr,str,"homephotodata2");
                    }
                    try {
                        getdata();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String info) {
                    if (once){
                        Toast.makeText(getActivity(),"加载失败，请检查网络",Toast.LENGTH_SHORT).show();
                        once=false;
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Worked example: a row saved 50 hours ago gives diff = -50 h, and integer division truncates
     * days to -2, so the row is deleted and downloaded again. A row saved 47 hours ago gives days
     * = -1, so it is shown. Throws ParseException before any view or network work if a timestamp
     * fails to parse.
     */
    private void getdata() throws ParseException {
        list_data=db.selectuser();
        if(list_data.size()>0){
            data= list_data.get(0).get("data");
            time= list_data.get(0).get("tiems");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);//获取当前时间
            DateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            Date d1 = df.parse(time);
            Date d2 = df.parse(str);
            // diff is the stored time minus now, so it is negative for a past save; that sign is
            // why both bounds are tested below.
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            // Hours and minutes are the remainders after whole days and are only printed; the
            // refresh decision uses days alone.
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
            Log.i("asa","days="+days);
            if (days>1||days<-1){
                // The row is deleted and list_data emptied before the request, so onSuccess
                // stores the new response.
                db.deleteAll();
                list_data.clear();
                customhttp();
            }else {
                // All four structures come from the same cached string. The three lists are handed
                // to the adapters, so click positions match the rows shown.
                glist= JsonUtils.customgrid(data);
                llist= JsonUtils.customlist(data);
                tiemlist= JsonUtils.customtimelist(data);
                other=JsonUtils.customother(data);
                gridadapter.setList(glist);
                gridadapter.notifyDataSetChanged();
                listAdapter.setList(llist);
                listAdapter.notifyDataSetChanged();
                listtiemadapter.setList(tiemlist);
                listtiemadapter.notifyDataSetChanged();
                // The five labels take values from the other map under these keys, in the same
                // order as the five toggles.
                othertxtone.setText(other.get("writting"));
                othertxttwo.setText(other.get("makeup"));
                othertxtthree.setText(other.get("light"));
                othertxtfour.setText(other.get("prop"));
                othertxtfive.setText(other.get("request"));
            }
        }else {
            // With no cached row, the download's onSuccess stores the response and then displays
            // it.
            customhttp();
        }
    }
}
