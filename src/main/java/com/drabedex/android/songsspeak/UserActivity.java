/*
 * Shows the user's profile and sends taps on it to editing, the points list, the banner screen or
 * logout. onCreate binds the views, then loadData reads the type extra and finishes every tracked
 * activity whose title matches one of the listed names or the app name, and bindListeners routes
 * all five clickable views to one onClick. Profile fields are filled in onResume from
 * AppUtils.getUser, so they are read again each time the screen comes back to the foreground. When
 * type is 1, leaving by the back arrow or the back key opens WelcomeActivity before finishing.
 */
package com.drabedex.android.songsspeak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.view.RoundedTransformBuilder;
import com.drabedex.module.common.base.AppManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView backImage,headerImage, sexImage;
    TextView rightText, nameText, ageText, starText, coreCountText;
    RelativeLayout coreLayout, bannerLayout, outLayout;
    /**
     * Oval transformation applied to the avatar image in onResume.
     */
    Transformation circleTransform = new RoundedTransformBuilder().cornerRadiusDp(8.0F).oval(true).build();
    /**
     * Set from the type extra, with 0 as the default. Only 1 changes what back navigation does.
     */
    int type = 0;

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.back_img);
        rightText = (TextView)findViewById(R.id.right_tv);
        coreLayout = (RelativeLayout) findViewById(R.id.core_rel);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_rel);
        outLayout = (RelativeLayout) findViewById(R.id.out_rel);
        headerImage = (ImageView) findViewById(R.id.user_header_img);
        sexImage = (ImageView) findViewById(R.id.user_sex_iv);
        nameText = (TextView) findViewById(R.id.user_name_text);
        ageText = (TextView) findViewById(R.id.user_age_text);
        starText = (TextView) findViewById(R.id.user_star_text);
        coreCountText = (TextView) findViewById(R.id.user_core_count_num);
    }

    @Override
    protected void loadData() {
        type = getIntent().getIntExtra("type", 0);
        // Finds the screens to close by comparing each tracked activity's title string, so a
        // screen whose title differs from these strings stays open.
        for (Activity act : AppManager.getInstance().getActivities()) {
            String title = act.getTitle().toString();
            System.out.println("=====" + title);
            if (title.equals("LoginActivity") || title.equals("MobileActivity") || title.equals("RegisterActivity") || title.equals(getResources().getString(R.string.app_name)) || title.equals("WelcomeActivity")) {
                act.finish();
            }
        }

        backImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListeners() {
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        coreLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        outLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and the ids match the five views wired in bindListeners.
        if (v.getId() == R.id.back_img) {
            if (type == 1) {
                startActivity(new Intent(context, WelcomeActivity.class));
                finish();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.right_tv) {
            Intent intent = new Intent(context, UserUpdateActivity.class);
            context.startActivity(intent);
        } else if (v.getId() == R.id.core_rel) {
            Intent intent = new Intent(context, UserCoreListActivity.class);
            context.startActivity(intent);
        } else if (v.getId() == R.id.banner_rel) {
            Intent intent = new Intent(context, BannerActivity.class);
            context.startActivity(intent);
        }else if (v.getId() == R.id.out_rel) {
            // Logout asks for confirmation first, and only the 退出 button clears state.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("是否退出当前帐号");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                }
            });
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stores 0 under the key isLogin, clears the stored user, then closes only this
                // screen without opening another.
                AppUtils.putInt(context,0,"isLogin");
                AppUtils.clearUser(context);
                finish();
                }
            });

            builder.create();
            builder.show();
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user);
        context = UserActivity.this;
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the first back-key press itself (repeat count 0), with the same type check as
        // the back arrow, and consumes it by returning true. Repeats from a held key and all other
        // keys go to the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (type == 1) {
                startActivity(new Intent(context, WelcomeActivity.class));
                finish();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each field changes only when its value is non-empty, except points, which falls back to
        // 0.
        UserEntity userEntity = AppUtils.getUser(context);
        if (userEntity != null) {
            if (userEntity.getBaby_birth() != null && userEntity.getBaby_birth().length() > 0) {
                String birth = userEntity.getBaby_birth();
                ageText.setText(AppUtils.getAge(birth));
                starText.setText(AppUtils.getStarSign(birth));
            }
            if (userEntity.getBaby_nikename() != null && userEntity.getBaby_nikename().length() > 0) {
                nameText.setText(userEntity.getBaby_nikename());
            }
            if (userEntity.getAvater() != null && userEntity.getAvater().length() > 0) {
                // The ?t= suffix adds the saved head_time value, so a new value gives a different
                // URL and the image is loaded for it. The default head image shows while loading
                // and on error.
                Picasso.with(context).load(userEntity.getAvater() + "?t=" + AppUtils.getString(context, "head_time")).transform(circleTransform).placeholder(R.drawable.ic_default_head).error(R.drawable.ic_default_head).into(headerImage);
            }
            if (userEntity.getPoint() != null && userEntity.getPoint().length() > 0) {
                coreCountText.setText(userEntity.getPoint());
            }else{
                coreCountText.setText("0");
            }
            if (userEntity.getBaby_sex() != null && userEntity.getBaby_sex().length() > 0) {
                // A sex value of 0 shows the male icon, and any other number shows the female one.
                int sex = Integer.parseInt(userEntity.getBaby_sex());
                if (sex == 0) {
                    sexImage.setImageResource(R.drawable.ic_alive_male);
                } else {
                    sexImage.setImageResource(R.drawable.ic_alive_female);
                }
            }
        }
    }
}
