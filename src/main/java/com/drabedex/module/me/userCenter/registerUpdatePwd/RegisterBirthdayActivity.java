/*
 * Collects a birth date from a date picker, refuses any date after today, and passes it on to
 * RegisterSexActivity as the "baby_birth" extra. The incoming "type" extra is read in initView and
 * forwarded unchanged. initView must run before initData, because the click handler reads the
 * views it looks up.
 */
package com.drabedex.module.me.userCenter.registerUpdatePwd;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

public class RegisterBirthdayActivity extends BaseBackActivity {

    DatePicker datePicker;
    @Override
    public int getLayoutId() {
        return R.layout.activity_register_birthday;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_user_regiser_title;
    }

    TextView nextButton;

    /**
     * Defaults to 0 when the launching intent carries no "type" extra.
     */
    int type=0;
    @Override
    public void initView() {
        type=getIntent().getIntExtra("type",0);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        nextButton =  (TextView)findViewById(R.id.tv_btn_next);
    }

    @Override
    public void initData() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence the +1; year 2020, month index 0 and day
                // 5 give "2020-01-05".
                String time = String.format("%d-%02d-%02d", datePicker.getYear(),   /* 年 */
                        datePicker.getMonth() + 1,   /* 月 */
                        datePicker.getDayOfMonth()); /* 日 */
               StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(time);
                //比较选择的时间是否超过今天
                long toDay = DateUtils.parseDate(DateUtils.getToday());
                long selectDay = DateUtils.parseDate(time);
                // Only a strictly later day is rejected, so choosing today passes.
                if (selectDay > toDay) {
                    ToastUtils.showFormat("选择时间不能大于当前时间", context);
                    return;
                }
                Log.e("========time====","=======time=="+stringBuffer.toString());
                Intent intent = new Intent(context, RegisterSexActivity.class);
                intent.putExtra("type",type);
                // The same formatted string used for the comparison is the one forwarded.
                intent.putExtra("baby_birth",stringBuffer.toString());
                startActivity(intent);
            }
        });
    }


}
