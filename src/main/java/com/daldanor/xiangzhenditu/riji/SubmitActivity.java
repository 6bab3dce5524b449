/*
 * Collects delivery details for a stored letter and posts them to /insertMail. The letter text
 * comes from a MailBean kept in shared preferences under "mail". The form supplies a send time,
 * email, recipient name, phone and address, plus an open flag and a paper flag. The send time is
 * either the checked radio button's text or a date picked in a dialog; is_day_select, day_select()
 * and day_selected() stop the radio group and the date label from overriding each other. On a
 * success code the stored letter is cleared and HomeActivity3 is brought to the top.
 */
package com.daldanor.xiangzhenditu.riji;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.HomeActivity3;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.bean.CategoryBean;
import com.daldanor.xiangzhenditu.bean.MailBean;
import com.daldanor.xiangzhenditu.util.Static;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SubmitActivity extends DActivity {

    private BaseRecyclerAdapter<CategoryBean> mAdapter;
    List<CategoryBean> collection = new ArrayList<>();
    /**
     * 1 while open_box is checked and 2 while it is not; sent as the open query parameter on
     * submit.
     */
    public int open = 1;
    /**
     * One-shot guard: set right after a date is picked so the next day_select() call keeps the
     * date label, and cleared by that call.
     */
    public boolean is_day_select = false;
    @ViewInject(R.id.radioGroup1)
    private RadioGroup radioGroup1;

    @ViewInject(R.id.submit)
    private LinearLayout submit;
    @ViewInject(R.id.page_mail)
    private LinearLayout page_mail;
    @ViewInject(R.id.checkbox)
    private CheckBox checkbox;

    @ViewInject(R.id.open_box)
    private CheckBox open_box;
    /**
     * Read from the "mail" preference in onCreate and read again after a successful submit; when
     * it is null, an empty content string is sent.
     */
    public MailBean mailBean = null;

    @ViewInject(R.id.toName)
    private EditText toName;

    @ViewInject(R.id.toTel)
    private EditText toTel;
    @ViewInject(R.id.day_select)
    private TextView day_select;

    @ViewInject(R.id.email)
    private EditText email;
    @ViewInject(R.id.toAddress)
    private EditText toAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riji_submit);
        Minit(this);
        thisActivity = this;
        steepStatusBar();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Static.initToolbar(thisActivity, R.id.toolbar, true, "填写信息");
        // Read once here; mailBean is not reloaded before a submit, only after a successful one.
        mailBean = SharedPreferenceUtil.getBean(getApplicationContext(), "mail", MailBean.class);

        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取选中的RadioButton
                RadioButton checkedButton = findViewById(radioGroup1.getCheckedRadioButtonId());
                // Choosing a preset time resets the date label to its default look and text,
                // unless a date pick has just set the guard flag.
                day_select();

            }
        });
        radioGroup1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });


        // page_mail is visible only while this box is checked, and the same state is sent as
        // paper=1 or 0.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    page_mail.setVisibility(View.VISIBLE);
                } else {
                    page_mail.setVisibility(View.GONE);

                }
            }
        });
        // Checked before the listener is attached, so this call does not run it; open already
        // starts at 1 to match.
        open_box.setChecked(true);
        open_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    open = 1;
                } else {
                    open = 2;
                }

            }
        });
    }

    /**
     * Builds a new two-entry list of fixed labels on each call.
     */
    public List<String> getListSize() {
        List<String> categoryBeansList = new ArrayList<>();
        categoryBeansList.add("服装33333");
        categoryBeansList.add("玩具44444");
        return categoryBeansList;
    }


    @Event({R.id.write, R.id.submit, R.id.day_select})
    private void getEvent(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.day_select:
                // 定义日期选择监听器
                DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 获取选择的年，月，日
                        try {
                            // DatePicker months start at 0, so monthOfYear 2 becomes 3 in the
                            // text; the time is fixed at midnight of the chosen day.
                            String timestamp = TimeUtils.dateToStamp((year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00");
                            // Dropping the last three characters divides the stamp by 1000, so
                            // 1700000000000 becomes 1700000000 before the integer comparison.
                            timestamp = timestamp.substring(0, timestamp.length() - 3);
                            // If the chosen midnight is earlier than Static.getNowTimestamp(), a
                            // toast is shown and the label and flag stay unchanged.
                            if (Integer.parseInt(timestamp) < Static.getNowTimestamp()) {

                                Static.Dtoast("发送日期至少为一天后");


                                return;
                            }

                            // This label text is what submit later sends as send_time, because it
                            // no longer equals the default label text.
                            day_select.setText((year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            // The flag is set first so that, if unchecking the radio button in
                            // day_selected() runs the group's listener, day_select() keeps this
                            // date.
                            is_day_select = true;
                            day_selected();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                Date date = new Date();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
                date = calendar.getTime();   //这个时间就是日期往后推一天的结果

                // Theme 0, with the year, zero-based month and day of the calendar moved one day
                // ahead as the initial selection.
                DatePickerDialog dialog = new DatePickerDialog(this, 0, myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.write:
                intent.setClass(this, PublichCircleActivity.class);
                // Request code 10 identifies this launch when a result comes back.
                startActivityForResult(intent, 10);
                break;
            case R.id.submit:
                RequestParams params = TrStatic.getParams("/insertMail");
                JSONObject jsonObject = new JSONObject();
                try {
                    // The letter text travels as JSON in the request body, while every form field
                    // goes in the query string.
                    jsonObject.put("content", mailBean == null ? "" : mailBean.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                params.setBodyContent(jsonObject.toString());
                // By default the send time is the checked preset button's text; a picked date
                // replaces it below when the label no longer shows its default text.
                String send_time = ((RadioButton) findViewById(radioGroup1.getCheckedRadioButtonId())).getText().toString();

                if (!day_select.getText().toString().equals("自定义时间")) {
                    send_time = day_select.getText().toString();
                }
                String email_str = email.getText().toString();

                // Email is the only required field; name, phone and address are sent even when
                // they are empty.
                if (StringUtils.isEmpty(email_str)) {
                    Static.Dtoast("请填写邮箱地址");
                    return;
                }
                params.addQueryStringParameter("send_time", send_time);
                params.addQueryStringParameter("email", email_str);
                params.addQueryStringParameter("toName", toName.getText().toString());
                params.addQueryStringParameter("toTel", toTel.getText().toString());
                params.addQueryStringParameter("toAddress", toAddress.getText().toString());
                params.addQueryStringParameter("open", open + "");
                params.addQueryStringParameter("paper", checkbox.isChecked() ? "1" : "0");

                Static.getWebDataPost(params, new TrStatic.XCallBack() {
                    @Override
                    public void onSuccess(String result, int type) {
                        ResultBean resultBean = ResultUtil.getData(result, MailBean.class);
                        // Only type code 1 counts as success; any other code shows the msg from
                        // the response.
                        if (resultBean.getTypeCode() == 1) {
                            Static.Dtoast("邮件发送成功");
                            // Storing null under "mail" drops the saved letter, and mailBean is
                            // then read back from the store.
                            SharedPreferenceUtil.putBean(getApplicationContext(), "mail", null);
                            mailBean = SharedPreferenceUtil.getBean(getApplicationContext(), "mail", MailBean.class);
                            Intent intent = new Intent();
                            intent.setClass(SubmitActivity.this, HomeActivity3.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                            // HomeActivity3 in the task, so this form is closed along the way.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Static.Dtoast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Every transport failure gives one generic toast, and the form keeps its
                        // contents for another try.
                        Static.Dtoast("提交失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Called on every radio change. It restores the label's unselected look and default text
     * unless the guard is set, and in both cases it clears the guard so that the guard affects
     * only one call. The default text is what submit compares against.
     */
    public void day_select() {
        if (!is_day_select) {
            day_select.setBackgroundResource(R.drawable.shape_select);
            day_select.setTextColor(getResources().getColor(R.color.grey));
            day_select.setText("自定义时间");
        }
        is_day_select = false;
    }

    /**
     * Shows the date label as selected and unchecks the current preset, so only the picked date
     * appears active.
     */
    public void day_selected() {
        day_select.setBackgroundResource(R.drawable.shape_selected);
        day_select.setTextColor(getResources().getColor(R.color.white));
        RadioButton checkedButton = findViewById(radioGroup1.getCheckedRadioButtonId());
        checkedButton.setChecked(false);
    }
}
