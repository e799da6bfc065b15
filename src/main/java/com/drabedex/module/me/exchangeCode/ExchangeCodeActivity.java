/*
 * Lets a user type a redemption code and submit it, then shows a success dialog with the goods
 * name or a failure dialog. initView builds an ExchangePresenter, and that constructor passes
 * itself back through setPresenter, so the presenter field is set without being assigned here. The
 * cached user is read again from SongDao on every resume. Both the exchange button and the records
 * link check that user. Without one, they open LoginActivity with loginType 1 instead of going on.
 */
package com.drabedex.module.me.exchangeCode;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.exchangeCode.exchangeRecord.ExchangeRecordActivity;
import com.drabedex.module.me.userCenter.login.LoginActivity;

public class ExchangeCodeActivity extends BaseBackActivity implements ExchangeContract.View2{
    public int getLayoutId() {
        return R.layout.activity_exchange_code;
    }
    @Override
    protected int getTitleResId() {
        return R.string.me_exchange_code;
    }

    EditText codeInput;
    TextView exchangeButton;
    ImageView  clearButton;
    /**
     * Null until onResume reads it from SongDao; null means no logged-in user, and both click
     * handlers branch on that.
     */
    UserEntity user;

    @Override
    public void initView() {
        setToolbarTitle("兑换中心");
        // The toolbar's search view is reused as a text link to the exchange record screen.
        searchView.setVisibility(View.VISIBLE);
        searchView.setText("兑换记录");
        codeInput = (EditText) findViewById(R.id.et_core);
        exchangeButton = (TextView) findViewById(R.id.tv_btn_exchange);
        clearButton = (ImageView) findViewById(R.id.ic_top_clean_dittext);

        // The presenter is not kept in a local; its constructor calls setPresenter, which stores
        // it in the presenter field. Loading is turned on, so each exchange shows a progress
        // dialog.
        new ExchangePresenter(context,this).setShowLoading(true);

    }

    @Override
    public void initData() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record screen needs the uid and password, so without a user this opens the
                // login screen instead.
                if (user != null) {
                    Intent intent = new Intent(context,ExchangeRecordActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(context,LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    String codeValue = codeInput.getText().toString().trim();
                    // An empty entry, or one CodecUtils.isBlank rejects, only shows a prompt to
                    // enter a code, and no request is sent.
                    if (codeValue == null || codeValue.length() <= 0 || CodecUtils.isBlank(codeValue)){
                        ToastUtils.showShort("请输入兑换码...");
                        return;
                    }

                    // The stored password goes along with the uid; the reply comes back later
                    // through onExchangeResult or onExchangeError.
                    presenter.exchange(
                            user.getUid(),
                            user.getPassword(),
                            codeValue
                    );
                }else{
                    ToastUtils.showShort("请先登录...");
                    Intent intent = new Intent(context,LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the next click uses whatever user SongDao holds after
        // coming back from another screen such as LoginActivity.
        user = SongDao.getUser();
    }

    ExchangeContract.Presenter presenter;
    @Override
    public void setPresenter(ExchangeContract.Presenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onExchangeResult(final UserEntity user,GoodsEntity goods,
                                 String order, String result, String message) {
        // Only the string result "0" counts as success; any other value, null included, shows the
        // failure dialog. On success with a null user, no dialog appears.
        if ("0".equals(result)){
            if (user != null) {
                // updateAll is called on the returned user, not on the user field here, which
                // changes only in onResume.
                user.updateAll();
                String goodsName = goods.getName();
                // A null goods name falls back to a generic gift label.
                showSuccessDialog(goodsName == null?
                        "精品礼物":goodsName);
            }

        }else{
            showExchangeFailedDialog();
        }
    }
    @Override
    public void hideLoading() {

    }
    @Override
    public void onExchangeError() {

    }
    /**
     * show comes before getWindow().setContentView because AlertDialog installs its own content
     * when it is first shown, which would replace a layout set earlier. The transparent background
     * lets the custom layout's own shape show.
     */
    void showExchangeFailedDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        // dialog_exchange_code_new is the exchange dialog of module.main (code field, no OK key)
        window.setContentView(R.layout.dialog_exchange_code_fail);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView okButton = (TextView) window.findViewById(R.id.tv_btn_ok);
        ImageView closeButton = (ImageView) window.findViewById(R.id.iv_btn_close);

        // The OK key and the close icon both only dismiss the dialog; nothing else happens.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Same window setup as the failure dialog, plus the goods name written into tv_pay_good.
     */
    void showSuccessDialog(final String goodName){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_exchange_code_success);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_pay_good = (TextView) window.findViewById(R.id.tv_pay_good);
        tv_pay_good.setText(goodName);
        TextView okButton = (TextView) window.findViewById(R.id.tv_btn_ok);
        ImageView closeButton = (ImageView) window.findViewById(R.id.iv_btn_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
