/*
 * Lets a signed-in user spend points to remove ads for a chosen number of days, at 1000 points per
 * day. onResume reads the stored user through SongDao and shows the balance. The OK button checks
 * the day count against that balance and passes the request to the presenter, which reports back
 * through onRemoveResult or showLoadError. The presenter field is filled during initView, so
 * initView must run before any submit. On success the activity re-reads the user and shows a
 * dialog with the formatted VIP time.
 */
package com.drabedex.module.me.adv;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;

/**
 * Remove ads with points.
 */
public class RemoveAdvActivity extends BaseBackActivity implements RemoveAdvContract.RemoveAdvView {
    TextView pointText;
    EditText dayInput;
    ImageView clearButton;
    TextView okButton;

    /**
     * Filled by refreshPoint and passed on by submitRemove, so it is the user read at the last
     * resume or result.
     */
    UserEntity user;
    /**
     * Balance as last parsed by refreshPoint; when the stored point string is null or empty, the
     * previous value (initially 0) is kept.
     */
    int point = 0;

    /**
     * Set only through setPresenter, which the presenter's constructor calls.
     */
    RemoveAdvContract.RemoveAdvPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remove_adv;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_remove_adv_title;

    }

    @Override
    public void initView() {
        setToolbarTitle("去广告");
        pointText = (TextView) findViewById(R.id.user_core_count_num);
        dayInput = (EditText) findViewById(R.id.phone_number_et);
        clearButton = (ImageView) findViewById(R.id.ic_top_clean_dittext);
        okButton = (TextView) findViewById(R.id.ok_btn);

        // The local instance is not kept here. Its constructor hands itself back through
        // setPresenter, which fills the presenter field.
        RemoveAdvPresenterImpl presenter = new RemoveAdvPresenterImpl(context, this);
        // Turns on the presenter's progress dialog, which is shown for each removeAdv call and
        // dismissed when its callback arrives.
        presenter.setShowLoading(true);
    }

    @Override
    public void initData() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayInput.setText("");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = dayInput.getText().toString();
                // Empty input and anything AppUtils.isDigits rejects stop here with a prompt.
                if (value.length() == 0 || !AppUtils.isDigits(value)) {
                    Toast.makeText(context, "请输入天数", Toast.LENGTH_SHORT).show();
                    return;
                }
                final int days = Integer.parseInt(value);
                // A day count of 0 passes the digit check but falls through here without any
                // message or request.
                if (days > 0) {
                    // Cost is negative, so adding it to the balance gives what would remain: 3
                    // days costs -3000, and a balance of 5000 leaves 2000, which is allowed, while
                    // a balance of 2500 would go to -500 and is refused.
                    int cost = days * -1000;
                    if (point + cost < 0) {
                        Toast.makeText(context, "积分不够", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String tip = "去广告" + days + "天";
                    // The cost goes to the presenter as its signed string, -3000 in the example
                    // above, with the tip as the reason.
                    submitRemove(days, tip, cost+"");
                }
            }
        });
    }


    void refreshPoint() {
        user = SongDao.getUser();
        // With no stored user the activity closes, so later steps can assume user is non-null.
        if (user == null) { ToastUtils.showShort("重新登录..."); finish(); return;}
        if (user.getPoint() != null && user.getPoint().length() > 0) {
            point = Integer.parseInt(user.getPoint());
        }
        pointText.setText("当前积分：" + point);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshPoint();
    }

    void submitRemove(final int days, String tip, String msg) {
        this.presenter.removeAdv(days, user, tip, msg);
    }

    void showSuccessDialog(String text) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_remove_adv_success);
        window.setGravity(Gravity.CENTER);
        // A fully transparent background lets the custom layout supply its own shape.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        TextView tvContend = (TextView) window.findViewById(R.id.tv_pay_good);
        tvContend.setText(text);
        TextView ok = (TextView)window.findViewById(R.id.tv_btn_ok);
        ImageView close = (ImageView)window.findViewById(R.id.iv_btn_close);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setPresenter(RemoveAdvContract.RemoveAdvPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRemoveResult(UserEntity userEntity, String token, String code, String msg)
    {
        // Only the code string 0 counts as success; any other code shows msg as a toast, and a
        // success with a null entity shows nothing.
        if ("0".equals(code))
        {
            if (userEntity != null) {
                // updateAll runs before refreshPoint, which re-reads the user from SongDao and
                // re-renders the balance label.
                userEntity.updateAll();
                this.refreshPoint();
                String timeStr = DateUtils.formatDateTime(userEntity.getVip_time());
                this.showSuccessDialog(timeStr);
            }
        } else ToastUtils.showShort(msg);
    }

    @Override
    public void showLoadError() {
        ToastUtils.showShort("加载出错，请重新再试...");
    }

    @Override
    public void hideLoading() {
    }
}
