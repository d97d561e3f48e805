/*
 * Booking form for a package. The user enters name, phone, street, street details, a date picked
 * from a dialog, a note and a sex choice, and the submit button sends them as a POST to
 * Url_url.url_base + Url_url.PackgeCustomUser_url, together with the link_id held in
 * PakageFragment.ids. The radio group listener keeps sex current and the date dialog writes
 * edtime, and the submit handler reads both when the button is tapped. A successful reply shows a
 * toast and closes the screen. The hetong area opens WebActivityTwo, and the logo area closes the
 * screen.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.fragment.PakageFragment;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.util.Calendar;

public class PackgeCustomUser extends Activity {
    Button takecustom;
    EditText eduername, edphone, stree, streeinfo, edcontent;
    /**
     * Set to 1 for R.id.rman and 0 for R.id.rwoman. onCreate sets 1 before attaching the listener,
     * so a form submitted without touching the radio group sends sex=1.
     */
    int sex;
    RadioGroup radiogroup;
    RelativeLayout back,hetong;
    TextView edtime;
    /**
     * Starts true, so the first failed request shows the failure toast; it is cleared after that.
     */
    boolean once = true;
    /**
     * Copy of the date text taken at submit time and sent as order_time.
     */
    String time;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customuser);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        takecustom = (Button) findViewById(R.id.takecustom);
        eduername = (EditText) findViewById(R.id.eduername);
        edphone = (EditText) findViewById(R.id.edphone);
        stree = (EditText) findViewById(R.id.stree);
        streeinfo = (EditText) findViewById(R.id.streeinfo);
        edtime = (TextView) findViewById(R.id.edtime);
        edcontent = (EditText) findViewById(R.id.edcontent);
        back = (RelativeLayout) findViewById(R.id.logo);
        hetong= (RelativeLayout) findViewById(R.id.hetong);
        hetong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PackgeCustomUser.this, WebActivityTwo.class);
                startActivity(i);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtime.setOnClickListener(new View.OnClickListener() {//弹出日期
            @Override
            public void onClick(View v) {
                // The dialog always opens on today's date, not on the date already shown in
                // edtime.
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(PackgeCustomUser.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added, and no field is zero-padded:
                        // year Y, month index 0 and day 7 give "Y-1-7".
                        edtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                datePicker.show();
            }
        });
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        sex = 1;

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rman:
                        sex = 1;
                        break;
                    case R.id.rwoman:
                        sex = 0;
                        break;
                    default:
                        break;
                }
            }
        });

        takecustom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               try {
                   // Name, phone, street, street detail and date must all be non-empty. The note
                   // may be left blank and is then sent as an empty string.
                   if (!(TextUtils.isEmpty(eduername.getText().toString())) && !(TextUtils.isEmpty(edphone.getText().toString())) && !(TextUtils.isEmpty(stree.getText().toString())) && !(TextUtils.isEmpty(streeinfo.getText().toString())) && !(TextUtils.isEmpty(edtime.getText().toString()))) {
                       time = edtime.getText().toString();
                       RequestParams params = new RequestParams();
                       params.addBodyParameter("link_id", PakageFragment.ids);
                       params.addBodyParameter("sex", "" + sex);
                       params.addBodyParameter("realname", eduername.getText().toString());
                       // The phone is accepted only at exactly 11 characters, and its characters
                       // are not checked. A wrong length returns before any request is sent,
                       // leaving the partly filled params unused.
                       if (edphone.length() == 11) {
                           params.addBodyParameter("phone", edphone.getText().toString());
                       } else {
                           Toast.makeText(PackgeCustomUser.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                           return;
                       }
                       params.addBodyParameter("address", stree.getText().toString());
                       params.addBodyParameter("address_detail", streeinfo.getText().toString());
                       params.addBodyParameter("order_time", time);
                       params.addBodyParameter("note", edcontent.getText().toString());
                       HttpUtils httpUtils = new HttpUtils();
                       // url_base is the base address copied from the startup configuration reply,
                       // and the endpoint path is appended to it directly.
                       httpUtils.send(HttpRequest.HttpMethod.POST, Url_url.url_base + Url_url.PackgeCustomUser_url, params, new
                               RequestCallBack<String>() {


                                   @Override

                                   public void onSuccess(ResponseInfo<String> result) {
                                       Toast.makeText(PackgeCustomUser.this, "预约成功", Toast.LENGTH_SHORT).show();
                                       finish();

                                   }

                                   @Override

                                   public void onFailure(HttpException arg0, String arg1) {
                                       if (once) {
                                           Toast.makeText(PackgeCustomUser.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                                           once = false;
                                       }

                                   }

                               });
                   } else {
                       // Shown when any required field is empty; no request is sent.
                       Toast.makeText(PackgeCustomUser.this, "请完善信息后再提交", Toast.LENGTH_SHORT).show();

                   }
               }catch (Exception d){
                   return;
               }
            }
        });

    }


}
