/*
 * Shows the user's income history as a list grouped by day, with a header row per day that carries
 * the day's total. initView builds the list around the shared points list, creates the presenter
 * (which registers itself through setPresenter), reads the stored user and asks for page 1.
 * refreshPoints replaces the rows and appendPoints adds to them. Both add a type 1 header the
 * first time a date is seen, keep running per-day totals in dataCoureInfo, then rewrite every
 * header's text. Scrolling to the end (onLoadMore) and tapping the error message trigger further
 * requests.
 */
package com.drabedex.module.me.income.incomeold;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.PointEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.AutoLoadListView;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncomeInfoActivity extends BaseBackActivity implements AutoLoadListView.OnLoadListener, IncomeContract.View2 {
    AutoLoadListView listView;
    ProgressBar progressBar;
    TextView messageView;
    IncomeAdapter adapter;

    IncomeContract.Presenter presenter;
    /**
     * This is the same list object the adapter holds, so clearing and adding here followed by
     * notifyDataSetChanged updates the screen.
     */
    List<PointEntity> points;
    /**
     * Holds the formatted dates that already have a header, across all pages, so a day split over
     * two pages still gets one header.
     */
    List<String> dates;
    UserEntity userEntity;
    // Running income total per day, keyed by formatted date
    HashMap<String, Integer> dataCoureInfo = new LinkedHashMap<>();

    // The last page shown. onLoadMore asks for the one after it and appendPoints advances it, so a
    // page that failed to load is asked for again.
    private int page = 1;

    @Override

    public int getLayoutId() {
        return R.layout.activity_income_info;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_income_info;
    }

    @Override
    public void initView() {
        points = new ArrayList<>();
        dates = new ArrayList<>();
        listView = (AutoLoadListView) findViewById(R.id.listView);
        listView.setOnLoadListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Retrying starts again from the first page and replaces the whole list.
                page = 1;
                presenter.loadPoints(page, true, userEntity.getUid(), userEntity.getPassword());
            }
        });
        adapter = new IncomeAdapter(context, points);
        listView.setAdapter(adapter);
        // The constructor calls setPresenter on this activity, so presenter is set before it is
        // used below.
        new IncomePresenter(context, this);
        // Every request needs the user's id and password, so without a stored user the screen
        // closes before any load.
        userEntity = SongDao.getUser();
        if (userEntity == null) {
            ToastUtils.showShort("重新登录...");
            finish();
            return;
        }
        presenter.loadPoints(page, true, userEntity.getUid(), userEntity.getPassword());
    }

    @Override
    public void initData() {

    }

    @Override
    public void setPresenter(IncomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshPoints(List<PointEntity> data, String nowtime) {
        dates.clear();
        points.clear();
        if (data != null && data.size() > 0) {
            int core = 0;
            for (int i = 0; i < data.size(); i++) {
                PointEntity entity = data.get(i);
                String date = DateUtils.formatDate(entity.getUpdate_time());
                if (!dates.contains(date)) {
                    dates.add(date);
                    String updatetime = DateUtils.getDayLabel(nowtime, entity.getUpdate_time());
                    points.add(new PointEntity(1, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(), updatetime));
                    // The running total restarts at zero on each new date, so the records of one
                    // date are expected to arrive together. For example, A +5, A +3, B -2 gives A
                    // = 8 and B = -2.
                    core=0;
                }
                    date = DateUtils.formatDate(entity.getUpdate_time());
                    points.add(new PointEntity(0, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(), date));
                    core = core + CodecUtils.parseIntSafe(entity.getOper_point());
                    // The total is written after each record, so the map ends with the full total
                    // for each day. The LinkedHashMap keeps dates in the order they were first
                    // put.
                    dataCoureInfo.put(date, core);
            }
            // A second pass puts each header's date total into its text. For example, a day
            // totalling 8 gets "总收益：8 " followed by its day label.
            for (PointEntity entity : points) {
                if (entity.getType() == 1) {
                    String date1 = DateUtils.formatDate(entity.getDate_time());
                    for (Object key : dataCoureInfo.keySet()) {
                        if (String.valueOf(key).equals(date1)) {
                            entity.setUpdate_time("总收益：" + dataCoureInfo.get(key) + " " + DateUtils.getDayLabel(nowtime, entity.getDate_time()));
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort("没有相关信息...");
        }
    }

    @Override
    public void appendPoints(List<PointEntity> data, String nowtime) {

        if (data != null && data.size() > 0) {
            // page only advances when a page actually returns records. After an empty page the
            // next scroll asks for the same page number again.
            page++;
            int core = 0;
            for (int i = 0; i < data.size(); i++) {
                PointEntity entity = data.get(i);
                String date = DateUtils.formatDate(entity.getUpdate_time());
                if (!dates.contains(date)) {
                    dates.add(date);
                    String updatetime = DateUtils.getDayLabel(nowtime, entity.getUpdate_time());
                    points.add(new PointEntity(1, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(), updatetime));
                    core = 0;
                }
                date = DateUtils.formatDate(entity.getUpdate_time());
                points.add(new PointEntity(0, entity.getUid(), entity.getOper(), entity.getOper_point(), entity.getUpdate_time(), date));

                // Continue the day's total carried over from the previous page
                if (dataCoureInfo.containsKey(date)) {
                    // core is 0 at the first record of a date that continues from the previous
                    // page, because that date's header already exists and so no reset happened.
                    // The stored total is picked up here. For example, a stored 8 plus a +4 record
                    // gives 12, and a following +1 gives 13.
                    if (core == 0) {
                        core = dataCoureInfo.get(date) + CodecUtils.parseIntSafe(entity.getOper_point());
                    } else {
                        core = core + CodecUtils.parseIntSafe(entity.getOper_point());
                    }

                } else {
                    // For a date with no stored total, core was reset to 0 when its header was
                    // added, so the total starts fresh.
                    core = core + CodecUtils.parseIntSafe(entity.getOper_point());
                }
                dataCoureInfo.put(date, core);
            }
            // All headers are rewritten, including those from earlier pages, because a day's total
            // may have grown on this page.
            for (PointEntity entity : points) {
                if (entity.getType() == 1) {
                    String date1 = DateUtils.formatDate(entity.getDate_time());
                    for (Object key : dataCoureInfo.keySet()) {
                        if (String.valueOf(key).equals(date1)) {
                            entity.setUpdate_time("总收益：" + dataCoureInfo.get(key) + " " + DateUtils.getDayLabel(nowtime, entity.getDate_time()));
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort("没有相关信息...");
        }
    }

    @Override
    public void showLoadError() {
        listView.onLoadComplete();
        // Keeps page at 1 or above.
        if (page > 1) {
            page--;
        }
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
    }

    @Override
    public void showLoading() {
        // Called after every successful load and after a failed load-more. It hides both the
        // progress bar and the message.
        listView.onLoadComplete();
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one shown; page itself advances in appendPoints.
        Log.e("=====page==", "=====page==" + (page + 1));
        presenter.loadPoints(page + 1, false, userEntity.getUid(), userEntity.getPassword());
    }
}
