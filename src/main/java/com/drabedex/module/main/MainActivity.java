/*
 * Hosts the app's main screen: a bottom bar of five tabs, each backed by a fragment taken by
 * position from AppManager's fragment list and swapped into one container. Tab clicks, the tab
 * index restored from saved state, and EventBus messages all go through the show*Tab methods,
 * which reset every tab's styling, restyle the toolbar, then call showFragment to hide the current
 * fragment and add or show the chosen one. On creation it also asks ServerSync for the app
 * version, may show a one-time promotional dialog, and may show a forced or optional upgrade
 * dialog whose button requests storage permission through AndPermission, with permissionListener
 * starting the download. currentTabIndex is written to the state bundle and read back in onCreate
 * before initData picks the tab. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.drabedex.module.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppVersionUtil;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.upgradeApp.download.ApkDownloader;
import com.drabedex.module.main.search.SearchActivity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * One onClick handles every tab and toolbar click by view id; only the back button has its own
 * listener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView logoImage;
    ImageView playButton;
    TextView titleText;
    /**
     * Static fields, so they hold the views found by the most recent initViews run and can be
     * reached without an instance.
     */
    public static ImageView menuButton;
    public static ImageView searchButton;
    public static ImageView publishButton;
    public static ImageView myWorkButton;
    ImageView backButton;
    View toolbar;
    LinearLayout bottomBar;
    LinearLayout animationLayout;
    LinearLayout audioLayout;
    LinearLayout playLayout;
    LinearLayout findLayout;
    LinearLayout meLayout;
    TextView homeTab;
    TextView audioTab;
    TextView findTab;
    TextView meTab;
    ImageView homeTabIcon;
    ImageView audioTabIcon;
    ImageView vipTabIcon;
    ImageView findTabIcon;
    ImageView meTabIcon;
    /**
     * Positions 0 to 4 feed home, audio, find, me and vip in initFragments, so the vip fragment
     * sits at index 4 even though the vip tab is index 2.
     */
    private List<BaseFragment> fragmentList;
    private Fragment homeFragment;
    private Fragment audioFragment;
    private Fragment findFragment;
    private Fragment meFragment;
    private Fragment vipFragment;
    private FragmentManager fragmentManager;
    DisplayMetrics displayMetrics;
    /**
     * Time of the last back press that showed the exit hint; onKeyDown compares against it for the
     * 2000 ms double-press window.
     */
    private long lastBackTime = 0;
    /**
     * True only while the find tab is showing; when set, the search button posts a "delete" event
     * instead of opening search.
     */
    private boolean deleteMode;
    private int scrollOffset = 0;
    private long lastHomeTime = 0;
    private long lastEventTime = 0;
    /**
     * Set true by the "noShowQuitDialog" event and false by "ShowQuitDialog".
     */
    private boolean noQuitDialog;
    /**
     * Fragment tags for the container; home uses index 0, audio 1, find 2, me 3 and vip 4. A tag
     * is only applied when the fragment is first added.
     */
    private String[] fragmentTags = {"fragment1", "fragment2", "fragment3", "fragment4", "fragmentHome"};
    /**
     * Starts as an empty Fragment rather than null, so the first showFragment call gets past both
     * its null check and its same-fragment check.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Tab index: 0 home, 1 audio, 2 vip, 3 find, 4 me. It is saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private int currentTabIndex = 0;

    private Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initConfig();
        context = this;
        if (savedInstanceState != null) {
            // If the key is missing, getInt returns 0 and the home tab is shown.
            currentTabIndex = savedInstanceState.getInt("currTabIndex");
        }
        ARouter.getInstance().inject(MainActivity.this);
        EventBus.getDefault().register(this);
        initViews();
        initData(savedInstanceState);
        bindListeners();
    }

    private void initConfig() {
        ServerSync.checkAppVersion();
    }


    @Override
    protected void initViews() {
        // Each call reassigns the static buttons to this activity's views.
        backButton = findViewById(R.id.iv_toolbar_back);
        menuButton = findViewById(R.id.iv_menu);
        searchButton = findViewById(R.id.iv_search);
        searchButton.setBackgroundResource(R.drawable.ic_search_like);
        publishButton = findViewById(R.id.iv_publish);
        titleText = findViewById(R.id.tv_title);
        logoImage = findViewById(R.id.iv_qinbaoerges);
        myWorkButton = findViewById(R.id.tv_my_work);
        toolbar = findViewById(R.id.inc_top);
        animationLayout = findViewById(R.id.ainmation_lin);
        bottomBar = findViewById(R.id.id_ly_bottombar);
        audioLayout = findViewById(R.id.audio_lin);
        playLayout = findViewById(R.id.play_lin);
        meLayout = findViewById(R.id.me_lin);
        findLayout = findViewById(R.id.find_lin);
        homeTab = findViewById(R.id.txt1);
        audioTab = findViewById(R.id.txt2);
        findTab = findViewById(R.id.txt4);
        meTab = findViewById(R.id.txt5);
        homeTabIcon = findViewById(R.id.img1);
        audioTabIcon = findViewById(R.id.img2);
        vipTabIcon = findViewById(R.id.img3);
        findTabIcon = findViewById(R.id.img4);
        meTabIcon = findViewById(R.id.img5);
        playButton = findViewById(R.id.iv_btn_play);

    }

    protected void initData(Bundle savedInstanceState) {
        // Builds the screen state once the views exist: avatar, fragments, the starting tab, then
        // the upgrade check and the promotional dialog.
        displayMetrics = getResources().getDisplayMetrics();
        refreshAvatar();
        fragmentManager = this.getSupportFragmentManager();
        fragmentList = AppManager.getInstance().getFragments();
        Log.e("====mFragments==", "====mFragments==" + fragmentList.size());
        // With an empty list no fragment is shown, only an error toast. An index outside 0 to 4
        // shows nothing either.
        if (fragmentList != null && fragmentList.size() != 0) {
            initFragments();
            if (currentTabIndex == 0) {
                showHomeTab();
            } else if (currentTabIndex == 1) {
                showAudioTab();
            } else if (currentTabIndex == 2) {
                showVipTab();
            } else if (currentTabIndex == 3) {
                showFindTab();
            } else if (currentTabIndex == 4) {
                showMeTab();
            }
        } else {
            ToastUtils.showShort("软件发生未知错误,请重新打开软件...");
        }
        //检查升级
        checkUpgrade();
        showVipDialog();
    }

    @Override
    protected void bindListeners() {
        // Tab layouts, the play button and the toolbar buttons all route to onClick, which picks
        // the action by view id.
        animationLayout.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        myWorkButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // Closes only this activity, unlike the double back press in onKeyDown, which exits the
        // whole app.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each slot is filled only while null, so a second call keeps existing fragments. If the list
     * has fewer than five entries, get throws, the exception is caught and the later slots stay
     * null. For example, with three entries the me and vip slots stay null, and their tabs restyle
     * without switching fragments, because showFragment returns early on null.
     */
    private void initFragments() {
        try {
            if (homeFragment == null) {
                homeFragment = fragmentList.get(0);
            }
            if (audioFragment == null) {
                audioFragment = fragmentList.get(1);
            }
            if (findFragment == null) {
                findFragment = fragmentList.get(2);
            }
            if (meFragment == null) {
                meFragment = fragmentList.get(3);
            }
            if (vipFragment == null) {
                vipFragment = fragmentList.get(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns early when the target is null or already current. Otherwise it hides the current
     * fragment, records the target as current, and either adds it with its tag or shows it again.
     * commitAllowingStateLoss lets the commit run even after state has been saved; the change may
     * then be lost on restore.
     */
    private void showFragment(Fragment fragment, String tag) {
        try {
            Log.e("====showFragment==", tag + "=====000==" + fragment + "==" + currentFragment);
            if (fragment == null || currentFragment == null || currentFragment == fragment) {
                return;
            } else {
                Log.e("====showFragment==", "=====111==");
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                Log.e("====showFragment==", "=====222==" + fragment);

                transaction.add(R.id.id_main_content, fragment, tag).show(fragment).commitAllowingStateLoss();
            } else {
                Log.e("====showFragment==", "=====333==");

                transaction.show(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }
    }

    private void showVipDialog() {
        // Looks up LitePal rows with the fixed catid and conid; only the first match is used.
        List<SongEntity> list = DataSupport.where("catid = 2880 and conid = 95294").find(SongEntity.class);
        if (null != list && list.size() > 0) {
            final SongEntity entity = list.get(0);
            // The row's pic_s value, parsed as an int, acts as the switch: the dialog appears only
            // when it equals 1 and the per-row flag "vip_activity_" plus conid is still 0.
            int type = CodecUtils.parseIntSafe(entity.getPic_s());
            final String flag = "vip_activity_" + entity.getConid();
            int isNoToast = ConfigManager.getInstance().getInt(flag, 0);
            if (type == 1 && isNoToast == 0) {
                // The play is reported to the server each time the dialog is about to be shown.
                ServerSync.reportSongPlay(entity.getConid());
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                // show() comes before setContentView so the dialog window already exists when its
                // content is replaced. The transparent background lets the custom layout's own
                // shape show through.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_activity_toast);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                ImageView imageView = (ImageView) window.findViewById(R.id.iv_ac_start);
                // Only a tap on the image stores the flag as 1, which stops the dialog from coming
                // back. Closing it any other way leaves the flag at 0, so it shows again the next
                // time initData runs.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ConfigManager.getInstance().putInt(flag, 1);
                    }
                });
            }
        }

    }

    //检查更新
    String upgradeUrl = "";
    /**
     * Read by permissionListener: true downloads without progress. The forced-upgrade button sets
     * it false so the dialog's progress bar is driven.
     */
    boolean useDirectDownload = true;

    /**
     * Shows an upgrade prompt only when the remote version is positive, a message exists and the
     * version is above the constraint. For example, with constraint 10 and version 12: installed 9
     * gets the forced dialog, installed 11 the optional one, installed 12 neither. The URL is kept
     * in a field because the permission callback reads it later.
     */
    private void checkUpgrade() {
        int constraintVersion = ConfigManager.getInstance().readInt("APP_download_ver_constraint");
        int version = ConfigManager.getInstance().readInt("APP_download_ver");
        String message = ConfigManager.getInstance().getString("APP_download_msg");
        upgradeUrl = ConfigManager.getInstance().getString("APP_download_url");
        if (version > 0 && message != null && version > constraintVersion) {
            int verCode = AppVersionUtil.getVersionCode(context);
            if (verCode < constraintVersion) {
                showForceUpgradeDialog(message, upgradeUrl);
            } else if (verCode < version) {
                showUpgradeDialog(message, upgradeUrl);
            }
        }
    }

    /**
     * Not cancelable and without a close button, so the only way forward is the upgrade button.
     */
    private void showForceUpgradeDialog(String msg, final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_app_upgrade_constraint);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView appVer = (TextView) window.findViewById(R.id.tv_app_ver);
        StringBuffer temp = new StringBuffer();
        int i = 1;
        String[] contents = msg.split("@");
        if (contents == null || contents.length <= 0 || msg.length() <= 0) {
            appVer.setText("最新版本");
            temp.append("1、修复已知bug等");
        } else if (contents.length > 1) {
            appVer.setText("最新版本：" + contents[0]);
            for (; i < contents.length; i++) {
                temp.append(i + "、" + contents[i]);
                temp.append("\n");
            }
        } else {
            appVer.setText("最新版本");
            temp.append("1、" + contents[0]);

        }
        TextView upgradeMsg = (TextView) window.findViewById(R.id.tv_upgrade_msg);
        upgradeMsg.setText(temp.toString());
        TextView okButton = (TextView) window.findViewById(R.id.tv_btn_upgrade);
        // The only place progressBar is assigned, so progress is shown only for a forced upgrade.
        progressBar = (ProgressBar) window.findViewById(R.id.progress_bar);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission request so onSucceed takes the progress download path.
                useDirectDownload = false;
                // requestCode 100 is the code permissionListener checks. The rationale callback
                // shows the library's explanation dialog when one is needed.
                AndPermission.with(MainActivity.this)
                        .requestCode(100)
                        // 申请权限。
                        .permission(Permission.STORAGE)
                                // 设置权限申请结果监听。
                        .callback(permissionListener)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(MainActivity.this, rationale)
                                        .show();
                            }
                        }).start();
            }
        });
    }


    /**
     * Cancelable, with a dismiss button. It leaves useDirectDownload alone, so its download runs
     * without progress unless the forced button was pressed earlier in this activity.
     */
    private void showUpgradeDialog(String msg, final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_app_upgrade);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView appVer = (TextView) window.findViewById(R.id.tv_app_ver);
        StringBuffer temp = new StringBuffer();
        int i = 1;
        // Same "@" parsing as the forced dialog: a version heading, then numbered change lines.
        String[] contents = msg.split("@");
        if (contents == null || contents.length <= 0 || msg.length() <= 0) {
            appVer.setText("最新版本");
            temp.append("1、修复已知bug等");
        } else if (contents.length > 1) {
            appVer.setText("最新版本：" + contents[0]);
            for (; i < contents.length; i++) {
                temp.append(i + "、" + contents[i]);
                temp.append("\n");
            }
        } else {
            appVer.setText("最新版本");
            temp.append("1、" + contents[0]);

        }
        TextView upgradeMsg = (TextView) window.findViewById(R.id.tv_upgrade_msg);
        upgradeMsg.setText(temp.toString());
        TextView dialogButton = (TextView) window.findViewById(R.id.tv_btn_ok);
        TextView okButton = (TextView) window.findViewById(R.id.tv_btn_upgrade);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(MainActivity.this)
                        .requestCode(100)
                        // 申请权限。
                        .permission(Permission.STORAGE)
                                // 设置权限申请结果监听。
                        .callback(permissionListener)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(MainActivity.this, rationale)
                                        .show();
                            }
                        }).start();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (null != messageEvent.getMsg()) {
            if (messageEvent.getMsg().equals("toGalleryFragment")) {
                // Goes through onClick, which sets tab 1 and shows the audio fragment. The
                // follow-up event is posted 500 ms later, since the fragment commit runs
                // asynchronously.
                audioLayout.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MessageEvent("comeFromMainActivity"));
                    }
                }, 500);
            }
            if (messageEvent.getMsg().equals("动画")) {
                Log.e("HttpClient", "onEvent:DAOLE ");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 200 ms delay it posts "1", while the audio tab is selected right
                        // away. The "更多" branch below does the same but posts "3".
                        EventBus.getDefault().post(new MessageEvent("1"));
                    }
                }, 200);
                currentTabIndex = 1;
                showAudioTab();
            }
            if (messageEvent.getMsg().equals("更多")) {
                Log.e("HttpClient", "onEvent:DAOLE ");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MessageEvent("3"));
                    }
                }, 200);
                currentTabIndex = 1;
                showAudioTab();
            }
            if ("noShowQuitDialog".equals(messageEvent.getMsg())) {
                Log.e("HttpClient", "onEvent:noShowQuitDialog ");
                noQuitDialog = true;
            }
            if ("ShowQuitDialog".equals(messageEvent.getMsg())) {
                Log.e("HttpClient", "onEvent:noShowQuitDialog ");
                noQuitDialog = false;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the audio fragment first.
        if (audioFragment != null) {
            audioFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code onFailed passes to the settings dialog. The toast is shown on
        // every return with that code, whatever resultCode is.
        if (requestCode == 300) {
            // 这个300是上面自定义Dialog的requestCode。
            ToastUtils.showShort("权限申请失败,您到设置页面手动授权，否则功能无法正常使用！");
        }
    }

    /**
     * Null until the forced-upgrade dialog has been shown.
     */
    private ProgressBar progressBar;
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                // Both paths download from the upgradeUrl field read in checkUpgrade, not from the
                // dialogs' url parameters.
                if (useDirectDownload) {
                    com.drabedex.module.common.upgradeApp.UpgradeUtil.download(context, "89636", upgradeUrl, context.getPackageName());
                } else {
                    com.drabedex.module.common.upgradeApp.UpgradeUtil.downloadWithProgress(context, "89636", upgradeUrl, context.getPackageName(), new ApkDownloader.ProgressListener() {
                        @Override
                        public void onProgress(long process) {
                            // Each progress callback makes the bar visible and narrows the long
                            // value to an int.
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress((int) process);

                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 100) {

                // Shown only for the upgrade request code 100.
                ToastUtils.showShort("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");

            }

            // 如果用户允许了：不再提醒，并拒绝授权，那么下一次申请的时候，就不会有询问框，只会直接回调失败方法。
            // 在这种情况下，用户只有去系统设置中打开此功能。
            // 你可以用这个方法帮用户跳转到设置中，但是会不会设置成功就不得而知了。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // When a permission is permanently denied, the library's settings dialog opens
                // with code 300, which onActivityResult handles on return.
                AndPermission.defaultSettingDialog(MainActivity.this, 300)
                        .show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ainmation_lin) {
            currentTabIndex = 0;
            showHomeTab();
        } else if (v.getId() == R.id.audio_lin) {
            currentTabIndex = 1;
            showAudioTab();
        } else if (v.getId() == R.id.play_lin) {
            currentTabIndex = 2;
            showVipTab();
        } else if (v.getId() == R.id.find_lin) {
            currentTabIndex = 3;
            showFindTab();
        } else if (v.getId() == R.id.me_lin) {
            currentTabIndex = 4;
            showMeTab();
        } else if (v.getId() == R.id.iv_btn_play) {
            ARouter.getInstance().build("/video/play").withInt("type", 0).navigation();
        } else if (v.getId() == R.id.tv_my_work) {
            // The my-work and avatar buttons open their page only for a stored user; otherwise
            // they route to login.
            if (SongDao.getUser() != null) {
                ARouter.getInstance().build("/work/main").navigation();
            } else {
                ARouter.getInstance().build("/userCenter/login").navigation();
            }
        } else if (v.getId() == R.id.iv_menu) {
            if (SongDao.getUser() != null) {
                ARouter.getInstance().build("/userCenter/userinfo").navigation();
            } else {
                ARouter.getInstance().build("/userCenter/login").navigation();
            }
        } else if (v.getId() == R.id.iv_search) {
            MobclickAgent.onEvent(context, "android_home_search");
            // Records an analytics event, then opens search, or on the find tab (deleteMode) posts
            // "delete" instead.
            if (!deleteMode) {
                startActivity(new Intent(context, SearchActivity.class));
            } else {
                EventBus.getDefault().post(new MessageEvent("delete"));
            }
        } else if (v.getId() == R.id.iv_publish) {
            EventBus.getDefault().post(new MessageEvent("comeFromMainActivity"));
        }
    }

    /**
     * The tab index is sent as a string under the "conid" key. Every show*Tab call reports,
     * including tabs restored from state and tabs switched by events.
     */
    void reportTabClick(int index) {
        HashMap<String, String> map = new HashMap<>();
        map.put("conid", "" + index);
        MobclickAgent.onEvent(this, "android_home_bottom_tabbar", map);
    }

    private void showHomeTab() {
        // Pattern shared by the tab methods: report, resetTabs to clear every tab, then highlight
        // this tab (style 1 is bold), restyle the toolbar and swap in the fragment.
        reportTabClick(0);
        myWorkButton.setVisibility(View.GONE);
        scrollOffset = 0;
        resetTabs();
        menuButton.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.tv_title_black));
        titleText.setText("宝宝学说话");
        //搜索按钮变色
        searchButton.setVisibility(View.VISIBLE);
        publishButton.setVisibility(View.GONE);
        searchButton.setBackgroundResource(R.drawable.ic_search_like);
        ((TextView) findViewById(R.id.tv_search_label)).setText("搜索");
        toolbar.setVisibility(View.VISIBLE);
        homeTab.setTextColor(getResources().getColor(R.color.base_yellow));
        homeTab.setTypeface(Typeface.defaultFromStyle(1));
        homeTabIcon.setBackgroundResource(R.drawable.bottom1_select);
        ElasticInterpolator.playScaleAnimation(homeTabIcon);
        showFragment(homeFragment, fragmentTags[0]);
    }


    private void showAudioTab() {
        reportTabClick(1);
        myWorkButton.setVisibility(View.GONE);
        scrollOffset = 0;
        resetTabs();
        titleText.setText("儿歌大全");
        titleText.setTextColor(getResources().getColor(R.color.tv_title_black));
        menuButton.setVisibility(View.GONE);
        //搜索按钮变色
        searchButton.setVisibility(View.VISIBLE);
        publishButton.setVisibility(View.GONE);
        searchButton.setBackgroundResource(R.drawable.ic_search_like);
        ((TextView) findViewById(R.id.tv_search_label)).setText("搜索");
        toolbar.setVisibility(View.VISIBLE);
        audioTab.setTextColor(getResources().getColor(R.color.base_yellow));
        audioTab.setTypeface(Typeface.defaultFromStyle(1));
        audioTabIcon.setBackgroundResource(R.drawable.bottom2_select);
        ElasticInterpolator.playScaleAnimation(audioTabIcon);
        showFragment(audioFragment, fragmentTags[1]);
    }

    /**
     * Unlike the other tabs, it leaves the my-work, menu, search and publish buttons as the
     * previous tab set them. It shows vipFragment under tag index 4, and only the icon is
     * highlighted.
     */
    private void showVipTab() {
        reportTabClick(2);
        scrollOffset = 0;
        resetTabs();
        titleText.setText("VIP");
        titleText.setTextColor(getResources().getColor(R.color.tv_title_black));
        vipTabIcon.setBackgroundResource(R.drawable.tab_ic_vip_selecteded);
        toolbar.setVisibility(View.VISIBLE);
        showFragment(vipFragment, fragmentTags[4]);
    }

    private void showFindTab() {
        reportTabClick(3);
        myWorkButton.setVisibility(View.GONE);
        scrollOffset = 0;
        resetTabs();
        titleText.setText("下载");
        //搜索按钮变色
        searchButton.setVisibility(View.VISIBLE);
        publishButton.setVisibility(View.GONE);
        //搜索按钮变删除按钮
        searchButton.setBackgroundResource(R.drawable.ic_delect);
        ((TextView) findViewById(R.id.tv_search_label)).setText("删除");
        // Must come after resetTabs, which clears deleteMode.
        deleteMode = true;
        toolbar.setVisibility(View.VISIBLE);
        findTab.setTextColor(getResources().getColor(R.color.base_yellow));
        findTab.setTypeface(Typeface.defaultFromStyle(1));
        findTabIcon.setBackgroundResource(R.drawable.bottom3_select);
        ElasticInterpolator.playScaleAnimation(findTabIcon);
        showFragment(findFragment, fragmentTags[2]);
    }

    private void showMeTab() {
        reportTabClick(4);
        myWorkButton.setVisibility(View.GONE);
        scrollOffset = 0;
        resetTabs();
        // The toolbar is hidden entirely, so the title and search settings made by resetTabs are
        // not visible on this tab.
        toolbar.setVisibility(View.GONE);
        meTab.setTextColor(getResources().getColor(R.color.base_yellow));
        meTab.setTypeface(Typeface.defaultFromStyle(1));
        meTabIcon.setBackgroundResource(R.drawable.bottom4_select);
        ElasticInterpolator.playScaleAnimation(meTabIcon);
        showFragment(meFragment, fragmentTags[3]);
    }

    private void resetTabs() {
        // Puts every tab back to normal color, regular weight and unselected icon. The vip and
        // find icons both get bottom3. The title is reset to the default, which most show*Tab
        // methods then overwrite.
        deleteMode = false;
        homeTab.setTextColor(getResources().getColor(R.color.main_tab_txt_color));
        audioTab.setTextColor(getResources().getColor(R.color.main_tab_txt_color));
        findTab.setTextColor(getResources().getColor(R.color.main_tab_txt_color));
        meTab.setTextColor(getResources().getColor(R.color.main_tab_txt_color));

        homeTab.setTypeface(Typeface.defaultFromStyle(0));
        audioTab.setTypeface(Typeface.defaultFromStyle(0));
        findTab.setTypeface(Typeface.defaultFromStyle(0));
        meTab.setTypeface(Typeface.defaultFromStyle(0));

        homeTabIcon.setBackgroundResource(R.drawable.bottom1);
        audioTabIcon.setBackgroundResource(R.drawable.bottom2);
        vipTabIcon.setBackgroundResource(R.drawable.bottom3);
        findTabIcon.setBackgroundResource(R.drawable.bottom3);
        meTabIcon.setBackgroundResource(R.drawable.bottom4);
        titleText.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.GONE);
        titleText.setText("宝宝学说话");
        // Refreshing here makes the avatar follow the current login state on every tab switch.
        refreshAvatar();
    }

    /*
       刷新头像
    */
    void refreshAvatar() {
        // A logged-in user with a non-empty avatar URL gets it loaded with "?t=" plus the stored
        // AVATER_UPDATE value, so a new value gives the loader a different URL. With no user, the
        // default head icon is shown; a user without an avatar leaves the image unchanged.
        UserEntity userEntity = SongDao.getUser();
        if (userEntity != null) {
            String avatarUrl = userEntity.getAvater();
            //图片更新
            if (null != avatarUrl && avatarUrl.length() > 0) {
                String flag = ConfigManager.getInstance().getString("AVATER_UPDATE");
                ImageLoader.loadImage(context, avatarUrl + "?t=" + flag, menuButton);
            }
        } else {
            menuButton.setImageResource(R.drawable.icon_default_head);
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stored here; onResume logs it and clears it.
        pendingIntent = intent;
    }

    @Override
    protected void onResume() {
        if (pendingIntent != null) {
            Log.e("onResume", "------------onHomeIntent");
            pendingIntent = null;
        }
        super.onResume();
    }


    //再按一次退出
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first non-repeating back press shows the hint and records the time, and a second
        // press within 2000 ms exits through AppManager. For example, presses at 5000 and 6500
        // exit, while presses at 5000 and 7500 show the hint twice. The key is always consumed, so
        // back never finishes the activity the default way; repeat events from a held key go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - lastBackTime > 2000) { // 2秒内按两次才退出
                ToastUtils.showShort(getString(R.string.app_exit_hint));
                lastBackTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().exit(this);// 退出程序
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("HttpClient", "onDestroy:mainact ");
        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(MainActivity.this);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tab under "currTabIndex", the key onCreate reads back.
        outState.putInt("currTabIndex", currentTabIndex);
    }
}
