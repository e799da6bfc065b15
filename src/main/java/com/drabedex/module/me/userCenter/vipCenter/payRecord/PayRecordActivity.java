/*
 * Shows the signed-in user's VIP purchase history below a profile header with avatar, name and VIP
 * status. onCreate runs initViews, which binds the adapter to the records list, reads the user
 * from SongDao and asks the presenter for that user's records, and then initListeners. The
 * presenter answers with showLoading followed by showRecords, or with showLoadError, after which a
 * tap on the message retries. onResume rebuilds the header each time the screen returns, using the
 * static isLoggedIn flag it sets just before.
 */
package com.drabedex.module.me.userCenter.vipCenter.payRecord;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.model.OrderRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PayRecordActivity extends BaseActivity implements PayRecordContract.PayRecordView {
    /**
     * Static, so every instance shares it; onResume sets it from SongDao.hasUser right before
     * refreshUserInfo reads it.
     */
    public static boolean isLoggedIn = false;
    PayRecordAdapter adapter;
    ImageView backButton;
    ListView listView;
    boolean loadFailed = false;
    TextView messageView;
    TextView nameView;
    ProgressBar progressBar;
    PayRecordContract.PayRecordPresenter presenter;
    /**
     * The same list instance the adapter was built with, so showRecords changes it in place and
     * then notifies the adapter.
     */
    List<OrderRecord> records;
    FrameLayout topLayout;
    UserEntity user;
    ImageView avatarView;
    TextView vipTimeView;
    ImageView vipIconView;

    @Override
    public void initListeners() {
        this.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayRecordActivity.this.loadFailed) {
                    // Cleared before the request so more taps while it runs do not send it again.
                    PayRecordActivity.this.loadFailed = false;
                    PayRecordActivity.this.progressBar.setVisibility(View.VISIBLE);
                    PayRecordActivity.this.messageView.setText("加载中...");
                    // Retries with the uid and password of the user read in initViews or re-read
                    // in refreshUserInfo.
                    PayRecordActivity.this.presenter.loadRecords(PayRecordActivity.this.user.getUid(), PayRecordActivity.this.user.getPassword());
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRecordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        // initViews comes first because initListeners attaches to the views it looks up.
        initViews();
        initListeners();
    }

    @Override
    public void initViews() {
        this.records = new ArrayList();
        this.avatarView = (ImageView) findViewById(R.id.rel_head);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.topLayout = (FrameLayout) findViewById(R.id.rl_top);
        this.topLayout.setVisibility(View.VISIBLE);
        this.messageView = (TextView) findViewById(R.id.tv_message);
        this.vipIconView = (ImageView) findViewById(R.id.iv_icon_vip);
        this.vipTimeView = (TextView) findViewById(R.id.tv_vip_time);
        this.listView = (ListView) findViewById(R.id.listView);
        this.adapter = new PayRecordAdapter(this, this.records, R.layout.item_pay_record);
        this.listView.setAdapter(adapter);
        user = SongDao.getUser();
        // Without a stored user there is no uid to load, so the screen asks the user to log in
        // again and closes.
        if (user == null) {
            ToastUtils.showShort("重新登录...");
            finish();
            return;
        }
        // The constructor calls setPresenter, which fills the presenter field used on the next
        // line.
        new PayRecordPresenterImpl(this, this).setShowProgress(true);
        this.presenter.loadRecords(user.getUid(), user.getPassword());
    }

    @Override
    public void setPresenter(PayRecordContract.PayRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRecords(List<OrderRecord> recordList) {
        // A null reply leaves the list and the message as they were.
        if (recordList != null) {
            // Cleared only once a reply arrives.
            records.clear();
            for (OrderRecord record : recordList) {
                Log.e("======","======0000===="+record.getGoodsId());
                // only the VIP membership products are listed
                if (record.getGoodsId().equals("3") || record.getGoodsId().equals("4") || record.getGoodsId().equals("5") || record.getGoodsId().equals("6")) {
                    records.add(record);
                }
            }
            if (records.size() > 0) {
                Log.e("======","======0000====");
                sortRecords(records);
                adapter.notifyDataSetChanged();
            }else {
                Log.e("======","======1111====");
                // When nothing is left after filtering, the message view shows a no-information
                // note in place of the list.
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("没有相关信息...");
            }
        }
    }

    @Override
    public void showLoadError() {
        // Turns on the retry handler that initListeners attached to the message view.
        this.loadFailed = true;
        this.progressBar.setVisibility(View.GONE);
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText("加载失败，点击刷新...");
    }

    @Override
    public void showLoading() {
        // The presenter calls this just before showRecords, so the bar and message are hidden and
        // showRecords shows the message again only when no records remain.
        this.progressBar.setVisibility(View.GONE);
        this.messageView.setVisibility(View.GONE);
        this.messageView.setText("加载中...");
    }

    // sorts by creation time, newest first
    public void sortRecords(List<OrderRecord> list) {
        try {
            // Any exception thrown while sorting, such as a NumberFormatException from a
            // non-numeric createAt, is caught below and printed, and the method returns without
            // rethrowing.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareRecords((OrderRecord) arg0, (OrderRecord) arg1);
                }

                public int compareRecords(OrderRecord record1, OrderRecord record2) {
                    // A null time is written back into the record as "0", so such records sort
                    // after all positive times and later reads of createAt return "0".
                    if (record1.getCreateAt() == null) {
                        record1.setCreateAt("0");
                    }
                    if (record2.getCreateAt() == null) {
                        record2.setCreateAt("0");
                    }
                    // An empty string also counts as 0. Example: "1600" against "1700" gives 1600
                    // < 1700, so compare returns 1 and the "1700" record comes first.
                    int createdAt1 = Integer.parseInt(record1.getCreateAt().length() > 0 ? record1.getCreateAt() : "0");
                    int createdAt2 = Integer.parseInt(record2.getCreateAt().length() > 0 ? record2.getCreateAt() : "0");
                    if (createdAt1 < createdAt2) {
                        return 1;
                    }
                    if (createdAt1 == createdAt2) {
                        return 0;
                    }
                    if (createdAt1 > createdAt2) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.topLayout.setVisibility(View.VISIBLE);
    }
    @SuppressLint({"SetTextI18n"})
    public void refreshUserInfo() {
        if (isLoggedIn) {
            // Re-read so that the header and any later retry use the latest stored user.
            user = SongDao.getUser();
            if (user == null) {
                ToastUtils.showShort("重新登录...");
                finish();
                return;
            }
            if (user.getAvater() != null && user.getAvater().length() > 0) {
                String num=ConfigManager.getInstance().getValue("AVATER_UPDATE");
                // The AVATER_UPDATE config value is appended as a "t" query parameter, so the
                // image URL changes whenever that value changes.
                ImageLoader.loadImage(this, user.getAvater()+"?t="+num, avatarView, R.drawable.ic_sign_in);
            }
            // Default display name, used when the user has no nickname.
            String str ="小可爱";
            if (user.getBaby_nikename() != null && user.getBaby_nikename().length() > 0) {
                str = user.getBaby_nikename();
            }
            this.nameView.setText(str);
            // parseIntSafe turns the vip field into a number; 0 shows the gray icon and a
            // not-activated note, and any other value shows the VIP icon and the expiry date
            // formatted from getVip_time2.
            if (CodecUtils.parseIntSafe(user.getVip()) == 0) {
                this.vipIconView.setBackgroundResource(R.drawable.icon_vip_gray);
                this.vipIconView.setVisibility(View.VISIBLE);
                this.vipTimeView.setText("VIP未开通");
            } else {
                this.vipIconView.setBackgroundResource(R.drawable.icon_vip);
                this.vipIconView.setVisibility(View.VISIBLE);
                this.vipTimeView.setText("有效期："+ DateUtils.formatDate(user.getVip_time2()));
            }
        } else {
            // Signed-out header: the sign-in image, a not-logged-in name, a prompt to log in to
            // buy VIP, and no VIP icon.
            avatarView.setImageResource(R.drawable.ic_sign_in);
            nameView.setText("未登录");
            vipTimeView.setText("登录后可购买VIP会员");
            vipIconView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isLoggedIn = SongDao.hasUser();
        refreshUserInfo();
    }
}
