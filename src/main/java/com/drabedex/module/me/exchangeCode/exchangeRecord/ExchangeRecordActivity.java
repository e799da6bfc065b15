/*
 * Shows the logged-in user's exchange history as a list, keeping only orders whose goods id is one
 * of four fixed values. initView reads the user, builds an ExchangeRecordPresenter, which stores
 * itself here through setPresenter, and starts loading at once. Without a user, the screen closes.
 * The presenter then calls hideLoading and showRecords, or showLoadError, after which a tap on the
 * message text loads again.
 */
package com.drabedex.module.me.exchangeCode.exchangeRecord;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.BuyOrder;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordActivity extends BaseBackActivity implements ExchangeRecordContract.View2{
    public int getLayoutId() {return R.layout.activity_exchange_record;}
    @Override
    protected int getTitleResId() {return R.string.me_exchange_record_title;}

    ListView recordList;
    ExchangeRecordAdapter adapter;
    ProgressBar progressBar;
    TextView messageView;
    List<BuyOrder> records;
    UserEntity user;
    /**
     * Set by showLoadError and cleared on tap, so the message text acts as a retry button only
     * after a failure, and only once per failure.
     */
    boolean needReload = false;

    @Override
    public void initView() {
        records = new ArrayList<BuyOrder>();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        recordList = (ListView) findViewById(R.id.listView);

        // The adapter holds this same records list, so showRecords refills it in place and then
        // only notifies the adapter.
        adapter = new ExchangeRecordAdapter(context,records,R.layout.item_exchange_record);

        recordList.setAdapter(adapter);

        user = SongDao.getUser();
        if (user != null) {
            new ExchangeRecordPresenter(context,this).setShowLoading(true);
            // presenter is already set here, because the constructor on the line above called
            // setPresenter.
            presenter.loadRecords(user.getUid(),user.getPassword());
        }else{
            ToastUtils.showShort("重新登录...");
            finish();
        }

    }


    @Override
    public void initData() {
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needReload) {
                    // Cleared before the request, so repeated taps while loading send no further
                    // requests.
                    needReload = false;
                    progressBar.setVisibility(View.VISIBLE);
                    messageView.setText("加载中...");
                    presenter.loadRecords(user.getUid(), user.getPassword());
                }
            }
        });
    }


    ExchangeRecordContract.Presenter presenter;
    @Override
    public void setPresenter(ExchangeRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void showRecords(List<BuyOrder> orders) {
        // A null list changes nothing. An empty one shows the no-records message below.
        if (orders != null){
            records.clear();
            String name;
            for (BuyOrder order : orders){
                // The goods id is compared as a string with four fixed values, and orders with any
                // other id are left out of the list.
                name = order.getGoods().getId();
                if (name.equals("3")
                        || name.equals("4")
                        || name.equals("5")
                        || name.equals("6")){
                    records.add(order);
                }


            }

            // This message stays visible because the presenter calls hideLoading before
            // showRecords.
            if (records.size() > 0) {
                adapter.notifyDataSetChanged();
            }else{
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("没有相关信息...");
            }
        }
    }

    @Override
    public void showLoadError() {
        needReload = true;
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
    }

    @Override
    public void hideLoading() {
        // Hides both widgets. For an empty result, showRecords shows the message again right
        // after.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }
}
