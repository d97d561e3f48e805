/*
 * Runs a booking form whose selection ids and five integer options come from the launching intent,
 * and whose name, phone, address, date, note and sex come from the user. A date-picker dialog
 * fills the date field, the radio group keeps the sex value current, and the hetong row opens
 * WebActivityTwo. On submit, the required fields are checked, then all values are posted as form
 * body parameters with xUtils HttpUtils. Success shows a toast and closes the page.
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
import com.belsanor.snailkids.snailkids.utils.Url_url;

import java.util.Calendar;

public class CustomUser extends Activity {
    /**
     * Holds the date text copied from edtime at submit time; it is also the value sent as
     * order_time.
     */
    String time;
    TextView edtime;
    Button takecustom;
    RadioGroup radiogroup;
    EditText eduername;
    EditText edphone;
    EditText stree;
    EditText streeinfo;
    EditText edcontent;
    /**
     * Goes false after the first failure toast; nothing in this class sets it back, so it covers
     * every submit attempt made on this page.
     */
    boolean once = true;
    /**
     * Sent as "sex": 1 for R.id.rman, 0 for R.id.rwoman.
     */
    int sex;
    String grid_id;
    String list_id;
    /**
     * 时长ID
     */
    String listitem_id;
    RelativeLayout back;
    RelativeLayout hetong;
    /**
     * These five ints are sent, in order, as writting, makeup, light, prop and request.
     */
    int open;
    int openone;
    int opentwo;
    int openthree;
    int openfour;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customuser);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        intent = new Intent();
        //接收值
        grid_id = getIntent().getStringExtra("grid_id");
        list_id = getIntent().getStringExtra("list_id");
        listitem_id = getIntent().getStringExtra("listitem_id");
        // The default passed here is the field's own value, still 0 at this point, so a missing
        // extra is sent as "0".
        open = getIntent().getIntExtra("open", open);
        openone = getIntent().getIntExtra("openone", openone);
        opentwo = getIntent().getIntExtra("opentwo", opentwo);
        openthree = getIntent().getIntExtra("openthree", openthree);
        openfour = getIntent().getIntExtra("openfour", openfour);

        takecustom = (Button) findViewById(R.id.takecustom);
        eduername = (EditText) findViewById(R.id.eduername);
        edphone = (EditText) findViewById(R.id.edphone);
        stree = (EditText) findViewById(R.id.stree);
        streeinfo = (EditText) findViewById(R.id.streeinfo);
        edtime = (TextView) findViewById(R.id.edtime);
        edcontent = (EditText) findViewById(R.id.edcontent);

        //关闭页面
        back = (RelativeLayout) findViewById(R.id.logo);
        //合同页面
        hetong = (RelativeLayout) findViewById(R.id.hetong);
        hetong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomUser.this,WebActivityTwo.class);
                startActivity(i);
            }
        });
        edtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(CustomUser.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1: the third month arrives
                        // as 2 and is written as 3. Neither month nor day is zero-padded.
                        edtime.setText(year + "-" + (monthOfYear + 1)
                                + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH));
                datePicker.show();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Set before the listener is attached because the listener only fires on a change, so an
        // untouched group still sends 1.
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

                    // Name, phone, street, street detail and date must be non-empty; the note
                    // field may be left blank.
                    if (TextUtils.isEmpty(eduername.getText().toString()) || TextUtils.isEmpty(edphone.getText().toString()) || TextUtils.isEmpty(stree.getText().toString()) || TextUtils.isEmpty(streeinfo.getText().toString()) || TextUtils.isEmpty(edtime.getText().toString())) {
                        Toast.makeText(CustomUser.this, "请完善信息后再提交", Toast.LENGTH_SHORT).show();
                    } else {
                        time = edtime.getText().toString();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("phase_id", grid_id);
                        params.addBodyParameter("theme_id", list_id);
                        params.addBodyParameter("duration", listitem_id);
                        params.addBodyParameter("writting", open + "");
                        params.addBodyParameter("makeup", openone + "");
                        params.addBodyParameter("light", opentwo + "");
                        params.addBodyParameter("prop", openthree + "");
                        params.addBodyParameter("request", openfour + "");
                        params.addBodyParameter("sex", sex + "");
                        params.addBodyParameter("realname", eduername.getText().toString());
                        // length() counts the characters typed, so only exactly 11 characters
                        // pass. On any other length, the method returns after a toast, before any
                        // request is built or sent.
                        if (edphone.length() == 11) {
                            params.addBodyParameter("phone", edphone.getText().toString());
                        } else {
                            Toast.makeText(CustomUser.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.addBodyParameter("address", stree.getText().toString());
                        params.addBodyParameter("address_detail", streeinfo.getText().toString());
                        params.addBodyParameter("order_time", time);
                        params.addBodyParameter("note", edcontent.getText().toString());

                        HttpUtils http = new HttpUtils();
                        // The request URL is Url_url.url_base followed by Url_url.Customuer_url.
                        http.send(HttpRequest.HttpMethod.POST, Url_url.url_base + Url_url.Customuer_url, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Toast.makeText(CustomUser.this, "预约成功", Toast.LENGTH_SHORT).show();
                                // The page closes only on success; on failure it stays open so the
                                // user can submit again.
                                finish();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // The first failure shows the toast; the page stays open.
                                if (once) {
                                    Toast.makeText(CustomUser.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                                    once = false;
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }

            }
        });
    }
}
