/*
 * Lets the user change the stored nickname of the user passed in the "userEntity" extra. initView
 * fills the field, records whether a nickname already existed, and creates the presenter, which
 * hands itself back through setPresenter. A confirm click sends the new name through that
 * presenter.
 */
package com.drabedex.module.me.userCenter.nicename;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

public class UserInfoUpdateNameActivity extends BaseBackActivity implements View.OnClickListener, UpdateNameContract.UpdateNameView {
    String name = "";

    TextView okButton;
    EditText nameEdit;
    UserEntity user;
    boolean  firstUpdate;
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info_update_name;
    }

    @Override
    protected int getTitleResId() {
        return R.string.update_nice_name;
    }

    @Override
    public void initView() {
        // fillName reads user directly, so this screen needs the extra to be present.
        user = (UserEntity) getIntent().getSerializableExtra("userEntity");
        nameEdit = findViewById(R.id.user_name_et);
        okButton = findViewById(R.id.ok_btn);
        fillName();
        new UpdateNamePresenterImpl(context, this).setShowProgress(true);
    }

    @Override
    public void initData() {
        okButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            name = nameEdit.getText().toString();
            // The check runs on the untrimmed text, so only an empty field is refused and a name
            // made only of spaces is sent.
            if (name == null || name.length() == 0) {
                ToastUtils.showFormat("昵称不为空!", context);
                return;
            }
            // Only the nickname is sent; the other fields are "". firstUpdate goes in as
            // event, together with a fixed oper note and point "200".
            presenter.updateInfo(user.getUid(), user.getPassword(), name,"","","",  "",firstUpdate,"第一次更新用户昵称","200");
        }
    }


    void fillName() {
        // firstUpdate is true when the stored nickname is null or empty. For a stored "abc" it is
        // false, and the field shows "abc" with the cursor at the end.
        if ( user.getBaby_nikename() != null && user.getBaby_nikename().length() > 0) {
            firstUpdate=false;
            nameEdit.setText(user.getBaby_nikename());
            nameEdit.setSelection(nameEdit.getText().length());
        }else {
            firstUpdate=true;
        }
}

    UpdateNameContract.UpdateNamePresenter presenter;

    @Override
    public void setPresenter(UpdateNameContract.UpdateNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUpdateSuccess(UserEntity entity) {
        // The screen stays open after success, and a null entity produces no message.
        if (entity != null) {
            ToastUtils.showShort("修改成功...");
            entity.updateAll();
        }
    }

    @Override
    public void onUpdateError() {
        ToastUtils.showShort("加载出错，请重新再试...");
    }

    @Override
    public void onUpdateComplete() {

    }

}
