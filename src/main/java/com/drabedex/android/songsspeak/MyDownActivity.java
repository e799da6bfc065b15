package com.drabedex.android.songsspeak;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.download.DownloadManager;
import com.drabedex.android.songsspeak.fragment.FragmentPageDownload;
import com.drabedex.android.songsspeak.fragment.FragmentPageDownloaded;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.main.updateApp.FileModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的下载：已下载 / 下载中两页；"编辑"后可勾选并删除（连同文件）
 */
public class MyDownActivity extends AbsCommonActivity implements View.OnClickListener {
    TextView downloadedTab, downloadingTab, editText, deleteButton;
    FragmentPageDownloaded downloadedPage = new FragmentPageDownloaded();
    FragmentPageDownload downloadingPage = new FragmentPageDownload();
    boolean showDownloaded = true;
    boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_down);
        initViews();
        bindListeners();
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, downloadedPage)
                .add(R.id.id_content, downloadingPage).hide(downloadingPage).commit();
    }

    @Override
    protected void initViews() {
        downloadedTab = (TextView) findViewById(R.id.tab_downloaded);
        downloadingTab = (TextView) findViewById(R.id.tab_downloading);
        editText = (TextView) findViewById(R.id.right_tv);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        ((TextView) findViewById(R.id.tv_title)).setText("我的下载");
        editText.setText("编辑");
        findViewById(R.id.back_img).setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.back_img).setOnClickListener(this);
        downloadedTab.setOnClickListener(this);
        downloadingTab.setOnClickListener(this);
        editText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            finish();
        } else if (v == downloadedTab || v == downloadingTab) {
            setEditing(false);
            showDownloaded = v == downloadedTab;
            Fragment show = showDownloaded ? downloadedPage : downloadingPage;
            Fragment hide = showDownloaded ? downloadingPage : downloadedPage;
            getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
            downloadedTab.setSelected(showDownloaded);
            downloadingTab.setSelected(!showDownloaded);
        } else if (v == editText) {
            setEditing(!editing);
        } else if (v == deleteButton) {
            deleteChecked();
            setEditing(false);
        }
    }

    /** 进入/退出选择：每行显示/隐藏选择框，退出时清掉勾选 */
    void setEditing(boolean editing) {
        this.editing = editing;
        editText.setText(editing ? "完成" : "编辑");
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (downloadedPage.getAdapter() != null) {
            downloadedPage.getAdapter().checkedMap.clear();
            downloadedPage.getAdapter().editMap.clear();
            downloadedPage.setSelectAll(editing && showDownloaded);
            downloadedPage.refreshSelection();
        }
        if (downloadingPage.getAdapter() != null) {
            downloadingPage.getAdapter().checkedMap.clear();
            if (editing && !showDownloaded) {
                for (FileModel file : downloadingPage.getAdapter().items) {
                    downloadingPage.getAdapter().checkedMap.put(file.getUrl(), false);
                }
            }
            downloadingPage.getAdapter().notifyDataSetChanged();
        }
    }

    /** 删除勾选的下载：停止下载，删掉文件和记录，通知各列表 */
    void deleteChecked() {
        List<FileModel> items = showDownloaded ? downloadedPage.getAdapter().items : downloadingPage.getAdapter().items;
        Map<String, Boolean> checked = showDownloaded ? downloadedPage.getAdapter().checkedMap : downloadingPage.getAdapter().checkedMap;
        for (FileModel file : new ArrayList<>(items)) {
            if (!Boolean.TRUE.equals(checked.get(file.getUrl()))) {
                continue;
            }
            DownloadService.sendCancel(this, file.getUrl());
            for (String path : AppUtils.findFiles(file.getUrl(), this)) {
                new File(path).delete();
            }
            SongDao.deleteByUrl(this, file.getUrl());
            SongDao.deleteDownload(this, DownloadManager.getInstance().getKey(file.getUrl()));
            items.remove(file);
            FileModelEvent event = new FileModelEvent();
            event.setFileModel(file);
            event.setTag("2");
            event.setMsg("DELETE_SONG");
            EventBus.getDefault().post(event);
        }
    }
}
