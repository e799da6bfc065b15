/*
 * Lists recommended apps and opens the app store page of the tapped one. initView builds the list
 * over the shared entities list and creates an AppRecommendPresenter that loads the data. The
 * presenter answers with showApps and then showLoading on success, or with showLoadError on
 * failure. After a failure the message view works as a retry button.
 */
package com.drabedex.module.me.recommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.AppRecommendEntity;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * APP推荐界面
 */
public class AppRecommendActivity extends BaseBackActivity implements AppRecommendContract.View2 {
    ListView listView;
    ProgressBar progressBar;
    TextView messageView;
    /**
     * Shared with the adapter; showApps replaces its contents in place so the adapter sees the new
     * items.
     */
    List<AppRecommendEntity> entities;
    AppRecommendAdapter adapter;
    AppRecommendContract.Presenter presenter;
    /**
     * Set by showLoadError and cleared by a retry tap, so the message view reloads only once per
     * failure.
     */
    boolean loadFailed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_recommend;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_app_recommend_title;
    }

    @Override
    public void initView() {
        entities = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AppRecommendAdapter(context,entities,R.layout.item_app_recommend);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "market://details?id="+entities.get(position).getPlayurl_h()+"&referrer=utm_source=exampleapp&utm_medium=mobile";
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"该应用市场搜索不到!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The presenter's constructor calls setPresenter, so presenter is set before any retry tap
        // can reach it.
        new AppRecommendPresenter(context,this).execute();
    }

    @Override
    public void initData() {
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    loadFailed = false;
                    // The loading state is shown before execute so that it stays visible until the
                    // presenter reports back.
                    progressBar.setVisibility(View.VISIBLE);
                    messageView.setText("加载中...");
                    presenter.execute();
                }
            }
        });
    }

    @Override
    public void setPresenter(AppRecommendContract.Presenter result) {
        presenter = result;
    }

    @Override
    public void showApps(List<AppRecommendEntity> rankings) {
        // A null or empty result leaves the current list unchanged.
        if (null != rankings && rankings.size() > 0) {
            entities.clear();
            entities.addAll(rankings);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadError() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
        loadFailed = true;
    }

    @Override
    public void showLoading() {
        // Called after a successful load; it hides both the progress bar and the message view, so
        // the text set here is not seen while the view stays hidden.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }
}
