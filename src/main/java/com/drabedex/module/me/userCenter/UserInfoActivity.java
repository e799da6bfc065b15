package com.drabedex.module.me.userCenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ImageUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.userCenter.nicename.UpdateNameContract;
import com.drabedex.module.me.userCenter.nicename.UpdateNamePresenterImpl;
import com.drabedex.module.me.userCenter.nicename.UserInfoUpdateNameActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;

/**
 * 宝宝资料：头像、昵称、生日、性别、手机号和积分。点昵称去修改；生日、性别、头像在这里选好后
 * 直接提交，第一次填写的加积分（任务中心的任务随之完成）
 */
public class UserInfoActivity extends BaseBackActivity implements UpdateNameContract.UpdateNameView {
    /** 相册选头像的请求码 */
    static final int PICK_AVATAR = 1;
    ImageView headerImage;
    TextView nameText, birthText, sexText, mobileText, pointText;
    UserEntity user;
    UpdateNameContract.UpdateNamePresenter presenter;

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
        new UpdateNamePresenterImpl(context, this).setShowProgress(true);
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
        findViewById(R.id.rel_user_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_date_pick_view).show();
                final DatePicker datePicker = dialog.findViewById(R.id.date_picker);
                datePicker.setMaxDate(System.currentTimeMillis());
                dialog.findViewById(R.id.date_picker_finish_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // DatePicker 的月份从 0 开始
                        String birth = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        presenter.updateInfo(user.getUid(), user.getPassword(), "", birth, "", "", "",
                                CodecUtils.isBlank(user.getBaby_birth()), "第一次更新用户生日", "200");
                    }
                });
            }
        });
        findViewById(R.id.rel_user_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_sex).show();
                View.OnClickListener pick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String sex = v.getId() == R.id.sex_0_btn ? "0" : "1";
                        presenter.updateInfo(user.getUid(), user.getPassword(), "", "", sex, "", "",
                                CodecUtils.isBlank(user.getBaby_sex()), "第一次更新用户性别", "200");
                    }
                };
                dialog.findViewById(R.id.sex_0_btn).setOnClickListener(pick);
                dialog.findViewById(R.id.sex_1_btn).setOnClickListener(pick);
            }
        });
        findViewById(R.id.rel_user_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_AVATAR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null) {
            try {
                // 选中的图片存成 temp.png 再上传
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                ImageUtils.saveBitmap(bitmap, "temp.png", Bitmap.CompressFormat.PNG);
                presenter.updateInfoWithFiles(user.getUid(), user.getPassword(),
                        Collections.singletonList(new File(Environment.getExternalStorageDirectory(), "temp.png")),
                        CodecUtils.isBlank(user.getAvater()), "第一次更新头像", "200");
            } catch (Exception e) {
                onUpdateError();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 改完昵称回来时重新读取
        showUser();
    }

    void showUser() {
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

    @Override
    public void setPresenter(UpdateNameContract.UpdateNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUpdateSuccess(UserEntity entity) {
        if (entity != null) {
            ToastUtils.showShort("修改成功...");
            // 服务器返回的资料（含积分）存下后重新填各行
            entity.updateAll();
            showUser();
        }
    }

    @Override
    public void onUpdateError() {
        ToastUtils.showShort("加载出错，请重新再试...");
    }

    @Override
    public void onUpdateComplete() {

    }

    private static String orDefault(String value, String defaultValue) {
        return value != null && value.length() > 0 ? value : defaultValue;
    }
}
