package com.drabedex.module.me.userCenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.userCenter.nicename.UserInfoUpdateNameActivity;

/**
 * 宝宝资料：头像、昵称、生日、性别、手机号和积分，点昵称去修改
 */
public class UserInfoActivity extends BaseBackActivity {
    ImageView headerImage;
    TextView nameText, birthText, sexText, mobileText, pointText;
    UserEntity user;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_user_info_title;
    }

    @Override
    public void initView() {
        headerImage = findViewById(R.id.user_header_img);
        nameText = findViewById(R.id.user_name_text);
        birthText = findViewById(R.id.user_birth_text);
        sexText = findViewById(R.id.user_sex_text);
        mobileText = findViewById(R.id.user_mobile_text);
        pointText = findViewById(R.id.user_core_count_num);
    }

    @Override
    public void initData() {
        findViewById(R.id.rel_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoUpdateNameActivity.class);
                intent.putExtra("userEntity", user);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 改完昵称回来时重新读取
        user = SongDao.getUser();
        if (user == null) {
            ToastUtils.showShort("重新登录...");
            finish();
            return;
        }
        if (user.getAvater() != null && user.getAvater().length() > 0) {
            String a_version = ConfigManager.getInstance().getString("AVATER_UPDATE");
            ImageLoader.loadImage(this, user.getAvater() + "?t=" + a_version, headerImage, R.drawable.ic_sign_in);
        }
        nameText.setText(orDefault(user.getBaby_nikename(), "小朋友"));
        birthText.setText(orDefault(user.getBaby_birth(), ""));
        // 0 男孩，1 女孩（同注册时的选择）
        String sex = user.getBaby_sex();
        sexText.setText("0".equals(sex) ? "男孩" : "1".equals(sex) ? "女孩" : "");
        mobileText.setText(orDefault(user.getMobile(), ""));
        pointText.setText(orDefault(user.getPoint(), "0"));
    }

    private static String orDefault(String value, String defaultValue) {
        return value != null && value.length() > 0 ? value : defaultValue;
    }
}
