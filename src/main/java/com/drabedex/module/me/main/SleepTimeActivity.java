/*
 * Lets the user pick one sleep timer from four durations in minutes (15, 30, 45, 60) and three
 * song counts (3, 5, 10). The choice is stored as its display string under SETTING_SLEEP_TIME.
 * initValues maps that string back to an option index, and selectSleepOption marks the matching
 * image. Each tap marks the option, saves its string and shows a toast.
 */
package com.drabedex.module.me.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

public class SleepTimeActivity extends BaseBackActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_time;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_sleep_time_title;
    }

    @Override
    public void initView() {
        findViews();
        initValues();
    }

    @Override
    public void initData() {
        setListeners();
    }

    private
    LinearLayout
    min15Layout,min30Layout,min45Layout,min60Layout,sing3Layout,sing5Layout,sing10Layout;
    private
    ImageView min15Img,min30Img,min45Img,min60Img,sing3Img,sing5Img,sing10Img;
    @Override
    protected void findViews() {
        min15Layout= (LinearLayout) findViewById(R.id.linearlayout_15_minute);
        min30Layout= (LinearLayout) findViewById(R.id.linearlayout_30_minute);
        min45Layout= (LinearLayout) findViewById(R.id.linearlayout_45_minute);
        min60Layout= (LinearLayout) findViewById(R.id.linearlayout_60_minute);
        sing3Layout= (LinearLayout) findViewById(R.id.linearlayout_3_sing);
        sing5Layout= (LinearLayout) findViewById(R.id.linearlayout_5_sing);
        sing10Layout= (LinearLayout) findViewById(R.id.linearlayout_10_sing);
        min15Img= (ImageView) findViewById(R.id.image_15_minute);
        min30Img= (ImageView) findViewById(R.id.image_30_minute);
        min45Img= (ImageView) findViewById(R.id.image_45_minute);
        min60Img= (ImageView) findViewById(R.id.image_60_minute);
        sing3Img= (ImageView) findViewById(R.id.image_3_sing);
        sing5Img= (ImageView) findViewById(R.id.image_5_sing);
        sing10Img= (ImageView) findViewById(R.id.image_10_sing);
    }

    @Override
    protected void initValues() {
        // The strings are compared exactly to those that onClick saves, so changing one side alone
        // breaks restoring. A missing or empty value falls back to 15 minutes. An unknown string
        // marks nothing and leaves the images as the layout draws them.
        String timeStr= ConfigManager.getInstance().getString("SETTING_SLEEP_TIME");
        if(timeStr==null||timeStr.equals("")||timeStr.equals("15分")){
            selectSleepOption(1);
        }else if(timeStr.equals("30分")){
            selectSleepOption(2);
        }else if(timeStr.equals("45分")){
            selectSleepOption(3);
        }else if(timeStr.equals("60分")){
            selectSleepOption(4);
        }else if(timeStr.equals("3首")){
            selectSleepOption(5);
        }else if(timeStr.equals("5首")){
            selectSleepOption(6);
        }else if(timeStr.equals("10首")){
            selectSleepOption(7);
        }

    }

    @Override
    protected void setListeners() {
        min15Layout.setOnClickListener(this);
        min30Layout.setOnClickListener(this);
        min45Layout.setOnClickListener(this);
        min60Layout.setOnClickListener(this);
        sing3Layout.setOnClickListener(this);
        sing5Layout.setOnClickListener(this);
        sing10Layout.setOnClickListener(this);

    }

    /**
     * Stores the label text itself rather than an index, and initValues relies on this exact text.
     */
    private void saveSleepTime(String value){
        ConfigManager.getInstance().putString("SETTING_SLEEP_TIME",value);
    }

    @Override
    public void onClick(View v) {
        // Each branch pairs an option index with the string that initValues maps back to the same
        // index. For example, the 30-minute row gives index 2 and "30分".
        if(v.getId()==R.id.linearlayout_15_minute){
            selectSleepOption(1);
            saveSleepTime("15分");
            ToastUtils.showShort("你选择定时15分钟");
        }else
        if(v.getId()==R.id.linearlayout_30_minute){
            selectSleepOption(2);
            saveSleepTime("30分");
            ToastUtils.showShort("你选择定时30分钟");
        } else
        if(v.getId()==R.id.linearlayout_45_minute){
            selectSleepOption(3);
            saveSleepTime("45分");
            ToastUtils.showShort("你选择定时45分钟");

        } else
        if(v.getId()==R.id.linearlayout_60_minute){
            selectSleepOption(4);
            saveSleepTime("60分");
            ToastUtils.showShort("你选择定时60分钟");
        } else
        if(v.getId()==R.id.linearlayout_3_sing){
            selectSleepOption(5);
            saveSleepTime("3首");
            ToastUtils.showShort("你选择定时3首");

        }if(v.getId()==R.id.linearlayout_5_sing){
            selectSleepOption(6);
            saveSleepTime("5首");
            ToastUtils.showShort("你选择定时5首");

        } else
        if(v.getId()==R.id.linearlayout_10_sing){
            selectSleepOption(7);
            saveSleepTime("10首");
            ToastUtils.showShort("你选择定时10首");

        }
    }
    /**
     * Clears all seven marks first so that only one stays selected. Indexes 1 to 4 are the minute
     * rows in order and 5 to 7 are the song rows; any other value leaves everything unmarked. For
     * example, 6 marks the 5-song image.
     */
    private void selectSleepOption(int type){
        min15Img.setImageResource(R.drawable.song_select_false);
        min30Img.setImageResource(R.drawable.song_select_false);
        min45Img.setImageResource(R.drawable.song_select_false);
        min60Img.setImageResource(R.drawable.song_select_false);
        sing3Img.setImageResource(R.drawable.song_select_false);
        sing5Img.setImageResource(R.drawable.song_select_false);
        sing10Img.setImageResource(R.drawable.song_select_false);
        if(type==1){
            min15Img.setImageResource(R.drawable.song_select_true);
        }else if(type==2){
            min30Img.setImageResource(R.drawable.song_select_true);

        }else if(type==3){
            min45Img.setImageResource(R.drawable.song_select_true);

        }else if(type==4){
            min60Img.setImageResource(R.drawable.song_select_true);

        }else if(type==5){
            sing3Img.setImageResource(R.drawable.song_select_true);

        }else if(type==6){
            sing5Img.setImageResource(R.drawable.song_select_true);

        }else if(type==7){
            sing10Img.setImageResource(R.drawable.song_select_true);

        }
    }
}
