/*
 * Shows the user center screen: the login name and avatar, links to other screens, and a weekly
 * sign-in button that awards points. Pressing the sign button runs a points request (task type
 * 16). Its result is cut down to this week's sign-in records, cached, and drawn in a seven-slot
 * dialog; if today has no record, the dialog starts a sign request (task type 15). Both requests
 * report back through onTaskResult, so the order is points result, then dialog, then sign result.
 * The sign result relies on signDay and on the slot lists that the first two steps filled.
 * onResume rebuilds the signed-today state from the cached records.
 */
package com.drabedex.android.songsspeak;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.Points;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.PointsTask;
import com.drabedex.android.songsspeak.proguard.SignTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;
import com.drabedex.android.songsspeak.view.RoundedTransformBuilder;
import com.drabedex.module.me.main.MyFavoriteActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements TaskCallback{

    private ImageView headerImage;
    ImageView signImage;
    ImageView signNumImage;
    private TextView nameText;
    TextView titleSignText;
    private RelativeLayout userRel,
            favRel,
            downloadRel,
            historyRel,
            bannerRel,
            moreRel;
    private ImageButton backButton;
    private Context context;
    SignTask signTask;
    AlertDialog signDialog;
    PointsTask pointsTask;
    /**
     * This week's sign-in records. Created in loadData, refilled from each successful points
     * result, and passed to the dialog and to the cache.
     */
    List<Points> pointsList;
    /**
     * Built once and applied to every avatar load in onResume.
     */
    Transformation roundTransform = new RoundedTransformBuilder()
            .radius(8.0F)
            .oval(true)
            .build();
    /*
   * 初始化控件
   * */
    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_ib);
        favRel = (RelativeLayout) findViewById(R.id.fav_rel);
        downloadRel = (RelativeLayout) findViewById(R.id.download_rel);
        historyRel = (RelativeLayout) findViewById(R.id.history_rel);
        moreRel = (RelativeLayout) findViewById(R.id.more_rel);
        userRel = (RelativeLayout) findViewById(R.id.user_rel);
        bannerRel = (RelativeLayout)findViewById(R.id.banner_rel);
        headerImage = (ImageView) findViewById(R.id.user_header_img);
        nameText = (TextView) findViewById(R.id.user_name_text);
        signImage = (ImageView) findViewById(R.id.sign_iv);
    }
    /**
     * Day of the week, 1 to 7, of the server's current date from the last points result. The sign
     * result uses signDay-1 as its slot index, so it must be set before a sign request ends; until
     * then it stays 1.
     */
    int signDay = 1;
    @Override
    public void onTaskResult(int taskType, int result) {
        // Any exception while handling either result is caught and printed, so a bad record leaves
        // the screen as it is instead of closing it.
        try {
            // 16 is the points request started by loadPoints. For both requests a result of 1 is
            // success and 7 means no network.
            if (taskType == 16) {
                if (result == 1) {
                    String currentDate = pointsTask.getCurrentDate();
                    List<Points> resultPoints = pointsTask.getPoints();
                    signDay= AppUtils.getDayOfWeek(currentDate);
                    if(resultPoints!=null && resultPoints.size()>0){
                        // A record is kept only when its operation text contains the sign-in
                        // marker and its update time, read as an integer, is not before the week's
                        // start. For example, a week starting at W keeps a record dated W and
                        // drops one dated W-1.
                        String weekStart = AppUtils.getWeekStartDate(signDay,currentDate);
                        pointsList.clear();
                        for(Points point:resultPoints){
                            if(point.getOper().contains("签到")&&Integer.valueOf(point.getUpdate_time())>=Integer.valueOf(weekStart)){
                                pointsList.add(point);
                            }
                        }
                    }
                    // The day number and the filtered list are stored so onResume and the sign
                    // button can later decide, without a request, whether today is already signed.
                    AppUtils.saveInt(context,signDay,"week");
                    AppUtils.savePoints(context,pointsList);
                    showSignDialog(signDay,pointsList);
                }
                else if(result==7){
                    Toast.makeText(context,R.string.no_net_tip,Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context,"连接失败...",Toast.LENGTH_SHORT).show();
                }
            } else if (taskType == 15) {
                // 15 is the sign request started by startSignTask. On success, the point total
                // returned by the server replaces the one in the stored user.
                if(result==1){
                    String allPoint = signTask.getResult().getData().getPoint();
                    UserEntity userEntity = AppUtils.getUser(context);
                    userEntity.setPoint(allPoint);
                    Gson gson = new GsonBuilder().create();
                    AppUtils.saveUser(context,gson,userEntity);
                    // Day 7 gets the gift slot and the 1000 badge, matching the larger award the
                    // dialog requests when six records already exist.
                    if(signDay==7){
                        daySignViews.get(signDay-1).setImageResource(R.drawable.sign_gift);
                        signNumImage.setImageResource(R.drawable.num_1000);
                    }else {
                        daySignViews.get(signDay-1).setImageResource(R.drawable.sign_pressed);
                    }
                    typeSignViews.get(signDay-1).setImageResource(R.drawable.sign_sucess);
                    typeSignViews.get(signDay-1).setVisibility(View.VISIBLE);
                    // The button switches to its signed look, and signedToday makes the next press
                    // try the cache instead of fetching again.
                    signImage.setImageResource(R.drawable.signed_btn);
                    signedToday=true;
                    // Today's sign joins the cached week records, so onResume still finds it.
                    AppUtils.addTodaysSign(context,pointsList);
                }
                else if(result==7){
                    Toast.makeText(context,R.string.no_net_tip,Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context,"连接失败...",Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * True once today's sign-in is known. It decides whether a press of the sign button fetches
     * points or tries the cached records first.
     */
    boolean signedToday = false;
    /**
     * Slot views of the open dialog, index i for day i+1. Both lists are rebuilt by each
     * showSignDialog, and the sign result writes into them, so a sign result must follow a dialog.
     */
    List<ImageView> daySignViews = new ArrayList<>();
    List<ImageView> typeSignViews = new ArrayList<>();
    /**
     * Builds the seven-day dialog for the given day number and marks each day that has a record in
     * signList. It then either reports that today is already signed or starts a sign request.
     */
    void showSignDialog(int day,List<Points> signList){
        daySignViews.clear();
        typeSignViews.clear();
        signDialog = new AlertDialog.Builder(this, R.style.dialogTheme).create();
        signDialog.show();
        signDialog.setCanceledOnTouchOutside(false);
        Window window = signDialog.getWindow();
        // The custom layout is set after show(), so it replaces the layout the dialog installs
        // when it is shown.
        window.setContentView(R.layout.dialog_sign);
        titleSignText = (TextView) window.findViewById(R.id.title_sign_tv);
        signNumImage = (ImageView)window.findViewById(R.id.sign_num_1);
        ImageView daySign1 = (ImageView)window.findViewById(R.id.sign_1);
        ImageView daySign2 = (ImageView)window.findViewById(R.id.sign_2);
        ImageView daySign3 = (ImageView)window.findViewById(R.id.sign_3);
        ImageView daySign4 = (ImageView)window.findViewById(R.id.sign_4);
        ImageView daySign5 = (ImageView)window.findViewById(R.id.sign_5);
        ImageView daySign6 = (ImageView)window.findViewById(R.id.sign_6);
        ImageView daySign7 = (ImageView)window.findViewById(R.id.sign_7);
        ImageView signType1 = (ImageView)window.findViewById(R.id.sign_type_1);
        ImageView signType2 = (ImageView)window.findViewById(R.id.sign_type_2);
        ImageView signType3 = (ImageView)window.findViewById(R.id.sign_type_3);
        ImageView signType4 = (ImageView)window.findViewById(R.id.sign_type_4);
        ImageView signType5 = (ImageView)window.findViewById(R.id.sign_type_5);
        ImageView signType6 = (ImageView)window.findViewById(R.id.sign_type_6);
        ImageView signType7 = (ImageView)window.findViewById(R.id.sign_type_7);
        daySignViews.add(daySign1);
        daySignViews.add(daySign2);
        daySignViews.add(daySign3);
        daySignViews.add(daySign4);
        daySignViews.add(daySign5);
        daySignViews.add(daySign6);
        daySignViews.add(daySign7);
        typeSignViews.add(signType1);
        typeSignViews.add(signType2);
        typeSignViews.add(signType3);
        typeSignViews.add(signType4);
        typeSignViews.add(signType5);
        typeSignViews.add(signType6);
        typeSignViews.add(signType7);
        // Markers for days after today are hidden first; the loop below then shows the marker of
        // each recorded day.
        hideSignTypes(day);
        Button bt= (Button) window.findViewById(R.id.ok_btn);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSignDialog();
            }
        });

        if(signList.size()>0){
            boolean isSign = false;
            for(Points points:signList){
                // Each record's weekday, 1 to 7, picks its slot. A record on day 3 fills index 2
                // with the pressed image, and a record on day 7 gets the gift image.
                int updateDay= AppUtils.getDayOfWeek(points.getUpdate_time());
                ImageView ivDay = daySignViews.get(updateDay-1);
                ivDay.setImageResource(R.drawable.sign_pressed);
                if(updateDay==7){
                    ivDay.setImageResource(R.drawable.sign_gift);
                }else {
                    ivDay.setImageResource(R.drawable.sign_pressed);
                }
                ImageView typeIv = typeSignViews.get(updateDay-1);
                typeIv.setVisibility(View.VISIBLE);
                typeIv.setImageResource(R.drawable.sign_sucess);
                if(day==updateDay){
                    isSign=true;
                }
            }
            // With no record for today, six earlier records mean this sign completes the week, so
            // the 1000-point request is sent; any fewer sends the 40-point one. For example,
            // records on days 1 to 6 with today as day 7 give size 6 and the larger award.
            if(!isSign){
                if(signList.size()==6){
                    startSignTask("连续7天签到送积分1000","1000");
                }else if(signList.size()<=6){
                    startSignTask("每天签到送积分40","40");

                }
            }else {
                // Today is already recorded, so no request is sent and the title and button show
                // the signed state. A full week of seven records also shows the 1000 badge.
                signedToday=true;
                titleSignText.setText("已经签到");
                Toast.makeText(context,"亲,今天已经签到",Toast.LENGTH_SHORT).show();
                if(signList.size()==7){
                    signNumImage.setImageResource(R.drawable.num_1000);
                }
                signImage.setImageResource(R.drawable.signed_btn);
            }
        }else {
            // No records this week, so today is the first sign and the daily award is requested.
            hideSignTypes(day);
            startSignTask("每天签到送积分40","40");

        }

    }
    /**
     * Starts the sign request with task type 15, passing the operation text and point amount as
     * arguments; its result comes back in onTaskResult.
     */
    void startSignTask(String oper,String points){
        signTask = new SignTask(UserCenterActivity.this, context,15);
        signTask.setShowDialog(true);
        signTask.execute(oper,points);
    }
    /**
     * Hides the marker views at indexes day to 6, the days after the given one; index 0 is never
     * hidden. For day 3, i runs from 6 down to 1 and hides 6, 5, 4 and 3. The method needs
     * typeSignViews filled first.
     */
    private void hideSignTypes(int day) {
        for(int i=6;i>0;i--){
            if(i>day-1){
                ImageView tv = typeSignViews.get(i);
                tv.setVisibility(View.GONE);
            }
        }
    }

    /*
    * 加载数据
    * */
    @Override
    protected void loadData() {
        // Created here, before any listener is bound, so a points result always has a list to
        // fill.
        pointsList = new ArrayList<>();

    }

    /*
    * 绑定UI事件
    * */
    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                UserCenterActivity.this.finish();
            }
        });
        userRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored isLogin of 0 means logged out. Such users go to the login screen, and
                // others go to their profile.
                int isLogin = AppUtils.getInt(context,"isLogin");
                if(isLogin==0){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, UserActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        favRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyFavoriteActivity.class);
                context.startActivity(intent);
            }
        });
        downloadRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDownActivity.class);
                context.startActivity(intent);
            }
        });
        historyRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecentlyPlayActivity.class);
                context.startActivity(intent);
            }
        });
        bannerRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get a prompt and the login screen instead of the banner screen.
                int isLogin = AppUtils.getInt(context,"isLogin");
                if(isLogin==0) {
                    Toast.makeText(context, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, BannerActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        moreRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoreActivity.class);
                context.startActivity(intent);
            }
        });
        signImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not signed today: fetch this week's records from the server. Otherwise, a cached
                // record dated today or later lets the dialog reopen from the cache with the
                // stored day number; without one, the records are fetched again.
                if(!signedToday){
                    loadPoints();
                }else {
                    List<Points> localList =  AppUtils.getSavedPoints(context);
                    if(localList!=null&& localList.size()>0){
                        boolean signFlag = false;
                        for(Points points:localList){
                            if(Integer.valueOf(points.getUpdate_time())>=Integer.valueOf(AppUtils.getTodayDate())){
                                signFlag =true;
                            }
                        }
                        if(signFlag) {
                            int weekDay = AppUtils.getInt(context,"week");
                            showSignDialog(weekDay,localList);
                        }else {
                            loadPoints();
                        }
                    }else {
                        loadPoints();
                    }
                }
            }
        });
    }

    /**
     * Starts the points request with task type 16 and a progress dialog; its result goes to
     * onTaskResult.
     */
    void loadPoints(){
        pointsTask = new PointsTask(UserCenterActivity.this, context,16);
        pointsTask.setShowDialog(true);
        pointsTask.execute();
    }

    void dismissSignDialog(){
        // Does nothing if no dialog has been built yet.
        if(signDialog!=null){
            signDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_center);
        // context is set before the setup steps because they and their listeners use it. initViews
        // must run before bindListeners, which attaches listeners to the views it found.
        context = this;
        initViews();
        loadData();
        bindListeners();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the name, avatar and sign state reflect any login,
        // profile change or sign-in made elsewhere.
        int isLogin = AppUtils.getInt(context,"isLogin");
        if(isLogin==0){
            nameText.setText("登录/注册");
            headerImage.setImageResource(R.drawable.ic_default_head);
        }
        else {
            UserEntity userEntity = AppUtils.getUser(context);
            if(userEntity!=null) {
                if (userEntity.getBaby_nikename() != null && userEntity.getBaby_nikename().length() > 0) {
                    nameText.setText(userEntity.getBaby_nikename());
                } else {
                    nameText.setText(context.getResources().getString(R.string.nice_name_text));
                }

                if (userEntity.getAvater() != null && userEntity.getAvater().length() > 0) {
                    // The stored head_time value is appended as a query, so a changed value gives
                    // Picasso a new URL and the new avatar is loaded instead of a cached one.
                    Picasso.with(context).load(userEntity.getAvater() + "?t=" + AppUtils.getStoredValue(context, "head_time")).transform(roundTransform)
                            .placeholder(R.drawable.ic_default_head).error(R.drawable
                            .ic_default_head).into(headerImage);
                }
                signImage.setVisibility(View.VISIBLE);
                // Recomputed on every resume: only a cached record dated today sets it.
                signedToday = false;
                int weekDay = AppUtils.getInt(context,"week");
                // Only a stored week value above 0 leads to reading the cached records.
                if(weekDay>0){
                    List<Points> localList =  AppUtils.getSavedPoints(context);
                    if(localList!=null&& localList.size()>0){
                        for(Points points:localList){
                            if(Integer.valueOf(points.getUpdate_time())>=Integer.valueOf(AppUtils.getTodayDate())){
                                signedToday = true;
                            }
                        }
                    }
                }
                if(signedToday){
                    signImage.setImageResource(R.drawable.signed_btn);
                }else {
                    signImage.setImageResource(R.drawable.sign_btn);
                }
            }
            else {
                // Logged in but no stored user: the login flag is reset, and the screen falls back
                // to the logged-out look with the sign button hidden.
                AppUtils.saveInt(context,0,"isLogin");
                nameText.setText("登录/注册");
                headerImage.setImageResource(R.drawable.ic_default_head);
                signImage.setVisibility(View.GONE);
            }
        }
    }
}
