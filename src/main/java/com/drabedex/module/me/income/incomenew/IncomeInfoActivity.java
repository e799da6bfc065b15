/*
 * Shows the signed-in user's point history as a list grouped by day, with a pinned header per day
 * that carries the day's total. initView wires the views, creates the presenter (which registers
 * itself through setPresenter) and asks for page 1. The presenter answers with showData for a
 * first load or retry, or showMoreData for load-more pages, then calls showLoading to end the
 * loading state. Both show methods update pointList and dailyTotals and then call
 * notifyDataSetChanged. A failed first load shows a tappable message that retries page 1.
 */
package com.drabedex.module.me.income.incomenew;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.PointEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.AutoLoadListView;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncomeInfoActivity extends BaseBackActivity implements AutoLoadListView.OnLoadListener, IncomeContract.View2 {
    TextView messageView;
    TextView scoreView;
    AutoLoadListView listView;
    ProgressBar progress;

    /**
     * Rows handed to the adapter, which keeps this same list: day headers (type 1), each followed
     * by that day's items (type 0).
     */
    List<PointEntity> pointList;
    /****
     * 用于归档日期
     ***/
    List<String> dateList;
    /***
     * 用于归档日期每日收益
     ***/
    HashMap<String, Integer> dailyTotals = new LinkedHashMap<>();
    IncomeInfoAdapter adapter;

    UserEntity userEntity;
    IncomeContract.Presenter presenter;
    /**
     * The last page shown. onLoadMore asks for the one after it, and only showMoreData advances it,
     * so a page that failed to load is asked for again on the next load-more.
     */
    private int page = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_income_info_new;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_income_info;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // The lists must exist before the adapter is created below, since the adapter is handed
        // pointList itself.
        pointList = new ArrayList<>();
        dateList=new ArrayList<>();
        listView = (AutoLoadListView) findViewById(R.id.listView);
        listView.setOnLoadListener(this);
        progress = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed first load: restarts from page 1 as a first load, so the
                // result goes to showData.
                messageView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                page = 1;
                presenter.loadPoints(page, true, userEntity.getUid(), userEntity.getPassword());
            }
        });
        scoreView = findViewById(R.id.tv_message_current_score);
        adapter = new IncomeInfoAdapter(context, pointList);
        listView.setAdapter(adapter);
        // The constructor calls setPresenter, which sets presenter. It must therefore come before the
        // loadPoints call below.
        new IncomeInfoPresenter(context, this);
        // The user is read after the presenter exists; with no stored user the page closes before
        // any request is made.
        userEntity = SongDao.getUser();
        if (userEntity == null) {
            ToastUtils.showShort("重新登录...");
            finish();
            return;
        }
        presenter.loadPoints(page,true,userEntity.getUid(),userEntity.getPassword());
    }

    @Override
    public void setPresenter(IncomeContract.Presenter result) {
        this.presenter = result;
    }

    /**
     * Rebuilds the list from one page. Each record's date is formatted. The first record with a
     * new date adds a header and restarts the running total, and every record adds an item and
     * stores its day's running total in dailyTotals. Then each header's update_time is replaced by
     * its day's total and day label. Example: records of 5 and 3 on one day, then 2 on the next,
     * give header, item, item, header, item, with totals 8 and 2.
     */
    @Override
    public void showData(List<PointEntity> points, String currentTime) {
        dateList.clear();
        pointList.clear();
        if (points != null && points.size() > 0) {
            int total = 0;
            for (int i = 0, size = points.size(); i < size; i++) {
                PointEntity entity = points.get(i);
                String updateTime = DateUtils.formatDate(entity.getUpdate_time());
                if (!dateList.contains(updateTime)) {
                    dateList.add(updateTime);
                    String nowTime = DateUtils.getDayLabel(currentTime, entity.getUpdate_time());
                    PointEntity titleEntity = new PointEntity(1, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(),nowTime);
                    pointList.add(titleEntity);
                    total = 0;
                }
                String time = DateUtils.formatDate(entity.getUpdate_time());
                PointEntity itemEntity = new PointEntity(0, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(),time);
                pointList.add(itemEntity);
                /***总金额累加***/
                int value = CodecUtils.parseIntSafe(entity.getOper_point());
                total = total + value;
                // Storing after every record means the map holds the day's total so far,
                // overwriting the earlier value.
                dailyTotals.put(updateTime, total);
            }
            for (PointEntity pointEntity : pointList) {
                if (pointEntity.getType() == 1) {
                    String date = DateUtils.formatDate(pointEntity.getDate_time());
                    for (Object key : dailyTotals.keySet()) {
                        if (String.valueOf(key).equals(date)) {
                            pointEntity.setUpdate_time("总收益：" + dailyTotals.get(key) + " " + DateUtils.getDayLabel(currentTime, pointEntity.getDate_time()));
                        }
                    }
                }
            }
            // The score shown comes from the stored user, not from the loaded records; a missing
            // or empty score shows as 0.
            if (userEntity.getPoint()!=null&&userEntity.getPoint().length()>0) {
                scoreView.setText(userEntity.getPoint() + "分");
            } else {
                scoreView.setText("0分");
            }
            adapter.notifyDataSetChanged();
        } else {
            scoreView.setText("0分");
            ToastUtils.showShort("没有相关信息...");
        }
    }

    @Override
    public void showMoreData(List<PointEntity> points,String currentTime) {
        if (points != null && points.size() > 0) {
            page++;
            int total = 0;
            for (int i = 0, size = points.size(); i < size; i++) {
                PointEntity entity = points.get(i);
                String updateTime = DateUtils.formatDate(entity.getUpdate_time());
                if (!dateList.contains(updateTime)) {
                    dateList.add(updateTime);
                    String nowTime = DateUtils.getDayLabel(currentTime, entity.getUpdate_time());
                    PointEntity titleEntity = new PointEntity(1, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(),nowTime);
                    pointList.add(titleEntity);
                    total = 0;
                }
                String time = DateUtils.formatDate(entity.getUpdate_time());
                PointEntity itemEntity = new PointEntity(0, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(),time);
                pointList.add(itemEntity);
                /***总金额累加，续接上一页同日的收益***/
                if (dailyTotals.containsKey(updateTime)&&total==0){
                    total =  dailyTotals.get(updateTime) + CodecUtils.parseIntSafe(entity.getOper_point());
                }else {
                    int value =  CodecUtils.parseIntSafe(entity.getOper_point());
                    total = total + value;
                }
                dailyTotals.put(updateTime, total);
            }
            // Every header in the whole list is relabelled, so a header from an earlier page picks
            // up the total its day reached on this page.
            for (PointEntity pointEntity : pointList) {
                if (pointEntity.getType() == 1) {
                    String date = DateUtils.formatDate(pointEntity.getDate_time());
                    for (Object key : dailyTotals.keySet()) {
                        if (String.valueOf(key).equals(date)) {
                            pointEntity.setUpdate_time("总收益：" + dailyTotals.get(key) + " " + DateUtils.getDayLabel(currentTime, pointEntity.getDate_time()));
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort("没有相关信息...");
        }
    }
    /**
     * Used for a failed first load: the message becomes the retry control set up in initView.
     */
    @Override
    public void showLoadError() {
        listView.loadComplete();
        progress.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
    }
    @Override
    public void showLoading() {
        // The presenter calls this after every successful load and after a failed load-more. It
        // ends the list's load-more state and hides both the progress bar and the message.
        listView.loadComplete();
        progress.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }


    @Override
    public void onLoadMore() {
            // Asks for the page after the last one shown; page itself advances in showMoreData.
            Log.e("=====page==","=====page=="+(page + 1));
            presenter.loadPoints(page + 1,false,userEntity.getUid(),userEntity.getPassword());
    }

}
