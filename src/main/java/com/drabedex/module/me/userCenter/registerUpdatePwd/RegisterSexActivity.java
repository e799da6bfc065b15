/*
 * Second registration step: it takes the "type" and "baby_birth" extras from the birthday screen
 * and lets the user pick boy or girl. It then opens RegisterUpdatePwdActivity with the date, the
 * sex code and "types" set to 1. The two layout listeners share isBoy and sex, and the next button
 * reads sex when it is tapped. Boy is preselected, so tapping next without a choice sends "0".
 */
package com.drabedex.module.me.userCenter.registerUpdatePwd;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.me.R;

public class RegisterSexActivity extends BaseBackActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_register_sex;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_user_regiser_title;
    }
    /**
     * Becomes null if the intent has no "baby_birth" extra, since the String read returns null in
     * that case.
     */
    String babyBirth = "";
    /**
     * isBoy and sex always change together: true goes with "0", false goes with "1".
     */
    boolean isBoy = true;
    String sex = "0";
    int type=0;
    LinearLayout boyLayout;
    LinearLayout girlLayout;
    ImageView boyIcon;
    ImageView girlIcon;
    TextView nextButton;

    @Override
    public void initView() {
        type=getIntent().getIntExtra("type",0);
        babyBirth = getIntent().getStringExtra("baby_birth");
        boyLayout = (LinearLayout) findViewById(R.id.lin_btn_boy);
        girlLayout = (LinearLayout) findViewById(R.id.lin_btn_girl);
        boyIcon = (ImageView) findViewById(R.id.iv_boy);
        girlIcon = (ImageView) findViewById(R.id.iv_girl);
        nextButton = (TextView) findViewById(R.id.tv_btn_next);
    }

    @Override
    public void initData() {
        boyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes repeated taps on the already selected option do nothing.
                if (!isBoy) {
                    isBoy = true;
                    sex = "0";
                    girlIcon.setImageResource(R.drawable.song_select_false);
                    boyIcon.setImageResource(R.drawable.song_select_true);
                }
            }
        });
        girlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBoy) {
                    isBoy = false;
                    sex = "1";
                    girlIcon.setImageResource(R.drawable.song_select_true);
                    boyIcon.setImageResource(R.drawable.song_select_false);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterUpdatePwdActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("baby_birth", babyBirth);
                intent.putExtra("baby_sex",sex);
                // RegisterUpdatePwdActivity reads only "types" into its own type field. A value of
                // 1 selects its registration branch, so the "type" extra put above is not read
                // there.
                intent.putExtra("types",1);
                context.startActivity(intent);
            }
        });
    }
}
