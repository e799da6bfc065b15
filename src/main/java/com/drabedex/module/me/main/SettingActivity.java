/*
 * Shows a settings screen that loads the stored switches, the app version and the login state into
 * its views, then wires each row to an action. Two switches flip a 0/1 value in ConfigManager and
 * swap between the on and off icons. The other rows open the download-path chooser, the about
 * screen or the agreement pages, show the account-removal message, copy the group number, or open
 * the logout dialog. downPathList is refilled from StorageUtils on every onResume, and the stored
 * settingDownPath index picks which title to show, so a choice made in SettingDownPathActivity
 * appears on return. Logout broadcasts an exit action, clears the stored users and can report a
 * result to the caller before finishing.
 */
package com.drabedex.module.me.main;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseBackActivity  {
    RelativeLayout notRel,playRel,saveRel,aboutRel,feedbackRel
    ,userXyRel,userZcRel,deleteAccountRel;
    ImageView playImg,notImg;
    TextView saveCollectTv,versionTv;
    /**
     * Shared between onResume, which refills it, and the save row, which passes it as the "list"
     * extra.
     */
    List<SettingDownPathEntity>downPathList;
    ImageView backIv;
    RelativeLayout logoutRel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_setting_title;
    }

    @Override
    public void initView() {
        findViews();
        // findViews must run before initValues, which writes into the views it finds.
        initValues();
    }

    @Override
    public void initData() {
        setListeners();
    }
    @Override
    protected void findViews() {
        logoutRel =findViewById(R.id.lin_finis);
        playRel =findViewById(R.id.play_rel);
        notRel =findViewById(R.id.not_rel);
        playImg =findViewById(R.id.play_img);
        notImg =findViewById(R.id.not_img);
        backIv =findViewById(R.id.iv_toolbar_back);
        saveRel =findViewById(R.id.save_rel);
        aboutRel =findViewById(R.id.about_rel);
        deleteAccountRel =findViewById(R.id.rl_delete_account);
        feedbackRel =findViewById(R.id.feedback_rel);
        userXyRel =findViewById(R.id.user_xy_rel);
        userZcRel =findViewById(R.id.user_zc_rel);
        saveCollectTv =findViewById(R.id.save_collect_tv);
        versionTv =findViewById(R.id.info_item_trigger11);

       }

    @Override
    protected void initValues() {
        setToolbarTitle("设置");
        // If the package lookup fails, the version stays empty and the label reads just "V".
        String version = "";
        try {

            //获取包管理器
            PackageManager pm = getPackageManager();
            //通过包管理器获取指定包名的包信息
            PackageInfo packageInfo=pm.getPackageInfo(getPackageName(), 0);
            //获取版本名称
            version=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        versionTv.setText("V"+version);
        // Created here because onResume clears and refills it, so it must exist before the first
        // resume.
        downPathList = new ArrayList<>();
        // NETWORK_OPEN_CLOSE defaults to 0 (off icon) while NOT_OPEN_CLOSE defaults to 1 (on
        // icon), so an unset config shows the two switches in opposite states.
        if(ConfigManager.getInstance().getInt("NETWORK_OPEN_CLOSE",0)==0){
        playImg.setImageResource(R.drawable.g3_off);
        }else{
            playImg.setImageResource(R.drawable.g3_on);

        }
        if(ConfigManager.getInstance().getInt("NOT_OPEN_CLOSE",1)==0){//通知
            notImg.setImageResource(R.drawable.g3_off);
        }else{
            notImg.setImageResource(R.drawable.g3_on);
        }
        // The logout row is shown only when a stored user exists.
        if(SongDao.getUser()!=null){
            logoutRel.setVisibility(View.VISIBLE);
        }else{
            logoutRel.setVisibility(View.GONE);

        }
    }

    @Override
    protected void setListeners() {
        // Reads with the same default of 1 as initValues, so the first tap on an unset key writes
        // 0 and shows off, the opposite of the icon already displayed.
        notRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConfigManager.getInstance().getInt("NOT_OPEN_CLOSE",1)==0){//通知
                    ConfigManager.getInstance().putInt("NOT_OPEN_CLOSE", 1);
                    notImg.setImageResource(R.drawable.g3_on);

                }else{
                    ConfigManager.getInstance().putInt("NOT_OPEN_CLOSE", 0);
                    notImg.setImageResource(R.drawable.g3_off);
                }
            }
        });
        logoutRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        playRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default of 0 matches initValues, so the first tap on an unset key writes 1
                // and shows the on icon.
                if(ConfigManager.getInstance().getInt("NETWORK_OPEN_CLOSE",0)==0){
                    ConfigManager.getInstance().putInt("NETWORK_OPEN_CLOSE", 1);
                    playImg.setImageResource(R.drawable.g3_on);
                }else{
                    ConfigManager.getInstance().putInt("NETWORK_OPEN_CLOSE", 0);
                    playImg.setImageResource(R.drawable.g3_off);
                }
            }

        });
        saveRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current list so the chooser shows the same entries. Its choice comes
                // back through the settingDownPath config value, not as an activity result.
                Intent intent = new Intent(context, SettingDownPathActivity.class);
                intent.putExtra("list", (Serializable) downPathList);
                startActivity(intent);
            }
        });
        aboutRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AboutMeActivity.class));
            }
        });


        deleteAccountRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a fixed message only; no account change happens here.
                ToastUtils.showShort("请联系客服注销，预计7个工作日内完成，客服QQ群123456789");
            }
        });
        feedbackRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the displayed text at tap time, with its "QQ群:" prefix
                // removed, so the copied value follows whatever that view shows.
                TextView totalCountTv =  findViewById(R.id.user_collect_count_num);
                String copyNum=totalCountTv.getText().toString().trim().replace("QQ群:","");
                copyToClipboard(copyNum,context);
                ToastUtils.showFormat("复制成功",context);
            }
        });

        userXyRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both legal rows open the same in-app web route and differ only in their loadURL
                // and title extras.
                ARouter.getInstance().build("/me/web")
                        .withString("loadURL","http://www.media.example/info/agreement.html")
                        .withString("title","用户协议")
                        .navigation();
            }
        });
        userZcRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/me/web")
                        .withString("loadURL","http://www.media.example/info/privacy_hwads.htm")
                        .withString("title","隐私政策")
                        .navigation();            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes do not append duplicate entries.
        downPathList.clear();
        downPathList.addAll(StorageUtils.getStorageEntries(context));
        // An empty list leaves the label unchanged. A stored index of 0 shows the first entry; any
        // other index shows the second entry when there are at least two, or the first otherwise.
        // For example, index 2 with three entries shows the second title.
        if(downPathList.size()>0){
            if( ConfigManager.getInstance().getInt("settingDownPath",0)==0){
                saveCollectTv.setText(downPathList.get(0).getTitle());

            }else{
                if(downPathList.size()>1){
                    if( ConfigManager.getInstance().getInt("settingDownPath",0)==0){
                        System.out.println("=====0=====");
                        saveCollectTv.setText(downPathList.get(0).getTitle());
                    }else{
                        System.out.println("=====1=====");
                        saveCollectTv.setText(downPathList.get(1).getTitle());
                    }
                }else{
                    saveCollectTv.setText(downPathList.get(0).getTitle());
                }
            }
        }
    }

    /**
     * Trims the value again before writing, so surrounding spaces never reach the clipboard; value
     * must not be null.
     */
    public  void copyToClipboard(String value, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(value.trim());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    void showLogoutDialog() {
        // 构造具体的对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否退出当前帐号");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The steps run in this order: dismiss, broadcast user_login_exit_action, then clear the
        // stored users. Result code 9 with no data is set only if the launching intent carried
        // exitflag "1". Finally the activity finishes.
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent =new Intent();
                intent.setAction("user_login_exit_action");
                context.sendBroadcast(intent);
                SongDao.clearUsers();
                if(getIntent()!=null){
                    if(getIntent().getStringExtra("exitflag")!=null&&getIntent().getStringExtra("exitflag").equals("1")){
                        setResult(9,null);
                    }
                }
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        builder.show();
    }
}
