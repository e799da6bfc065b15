/*
 * Lists unfinished downloads from SongDao and keeps each row in step with progress events from
 * EventBus. onCreateView inflates the layout. onActivityCreated then registers this fragment as a
 * subscriber and calls initListView, which fills files through loadFiles and binds it to a
 * DownloadAdapter. A row tap either toggles that row's entry in the adapter's checkedMap or hands
 * the item to DownloadService. showDownProgress receives FileModelEvent objects on the main thread
 * and matches them to files by URL; it either asks about mobile-network downloads or updates the
 * stored model and, for rows on screen, the row's views.
 */
package com.drabedex.android.songsspeak.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.DownloadAdapter;
import com.drabedex.android.songsspeak.proguard.SongDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPageDownload extends Fragment {

    View rootView;
    ListView listView;
    /**
     * Rows in the order loadFiles reads them; showDownProgress uses an index into this list as the
     * ListView position of the same item.
     */
    List<FileModel> files;
    Context context;
    DownloadAdapter adapter;

    /**
     * 判断 position 的 item view是否显示
     */
    private boolean isItemVisible(int position) {
        // Positions outside first..last have no child view in the ListView, so every caller checks
        // this before calling getViewAt.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        return (position >= first && position <= last);
    }

    /**
     * 由 position 取得 item view 的 ViewHolder
     */
    private DownloadAdapter.ViewHolder getViewAt(int position) {
        // Child views are counted from the first visible row, not from the start of the adapter:
        // with rows 10 to 15 on screen, position 12 maps to child 2. The ViewHolder is read from
        // that child's tag.
        int index = position - listView.getFirstVisiblePosition();
        final View child = listView.getChildAt(index);
        return (DownloadAdapter.ViewHolder) child.getTag();
    }

    /**
     * Needs rootView and context, which onCreateView sets, so it is only called from
     * onActivityCreated.
     */
    void initListView() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        files = new ArrayList<>();
        loadFiles();
        adapter = new DownloadAdapter(context, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A visible down_img makes the tap a selection toggle (logged as 选择); otherwise
                // the item is sent for download (logged as 播放).
                if (arg1.findViewById(R.id.down_img).getVisibility() == View.VISIBLE) {
                    System.out.println("选择");
                    try {
                        // checkedMap is keyed by URL. A URL with no entry yet makes the unboxing
                        // of the null Boolean throw, and the catch then stores false for it.
                        if (adapter.checkedMap.get(adapter.items.get(arg2).getUrl())) {
                            adapter.checkedMap.put(adapter.items.get(arg2).getUrl(), false);
                        } else {
                            adapter.checkedMap.put(adapter.items.get(arg2).getUrl(), true);
                        }
                    } catch (Exception e) {
                        adapter.checkedMap.put(adapter.items.get(arg2).getUrl(), false);
                    }
                    // Redraws the rows so they show the new checked state.
                    adapter.notifyDataSetChanged();
                } else {
                    System.out.println("播放");
                    // Stores state 7 for this URL in SongDao before asking DownloadService to
                    // start the item, passing the tapped position as its index.
                    SongDao.updateState(context, adapter.items.get(arg2).getUrl(), 7);
                    DownloadService.sendDownload(getActivity(), arg2, adapter.items.get(arg2).getUrl(), adapter.items.get(arg2));
                }
            }
        });
    }

    void loadFiles() {
        // Selects rows with states = 0 and progress below 100, oldest updateTime first; these are
        // the downloads not yet complete.
        List<FileModel> list_all = SongDao.query(getActivity(),
                " states = 0 and progress < 100 ", " updateTime asc ");
        // files is cleared and refilled in place rather than replaced, so it stays the same list
        // object that initListView passes to the adapter.
        files.clear();
        for (FileModel item : list_all) {
            files.add(item);
        }
    }

    public DownloadAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check stops a second onActivityCreated from registering again, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(FragmentPageDownload.this)) {
            EventBus.getDefault().register(FragmentPageDownload.this);
        }
        initListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; rootView is kept so initListView can find the ListView
        // later.
        rootView = inflater.inflate(R.layout.fragment_3, null);
        context = getActivity();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the bus stops delivering events
        // once the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(FragmentPageDownload.this)) {
            EventBus.getDefault().unregister(FragmentPageDownload.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(FileModelEvent event) {

        // Only events whose tag parses to 2 are handled; a tag that is not an integer makes
        // parseInt throw inside the subscriber.
        if (Integer.parseInt(event.getTag()) == 2) {
            String tname = event.getMsg();
            // The event needs both a message and a FileModel; the message then chooses between the
            // mobile-network dialog and the progress update.
            if (tname != null && !TextUtils.isEmpty(tname)) {
                final FileModel fileModel = event.getFileModel();
                if (fileModel != null) {
                    if (tname.equals("ACTION_ALERT_SHOW")) {
                        // The URL is captured here because the OK listener runs later, after this
                        // event has been handled.
                        final String url = fileModel.getUrl();
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.dialogTheme).create();
                        // 显示对话框
                        dialog.show();
                        // 窗口的内容将自定义
                        dialog.getWindow().setContentView(R.layout.box_pop);
                        // The dialog is shown before its window gets the custom layout, so box_pop
                        // replaces the default dialog content.
                        TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
                        txt_2.setText("是否开启2G/3G/4G网络下载");
                        dialog.getWindow().findViewById(R.id.btn_ok_iv)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Mobile download is enabled first. Then every entry in
                                        // files with the same URL is sent to DownloadService with
                                        // its list index, and the dialog closes even if that loop
                                        // throws.
                                        AppUtils.enableMobileDownload(getActivity());
                                        try {
                                            final int len = files.size();
                                            for (int i = 0; i < len; i++) {
                                                FileModel fileModel = files.get(i);
                                                if (fileModel.getUrl().equals(url)) {
                                                    DownloadService.sendDownload(getActivity(), i, fileModel.getUrl(), fileModel);
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                        dialog.dismiss();
                                    }
                                });
                        dialog.getWindow().findViewById(R.id.btn_no_iv)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                    } else if (tname.equals("ACTION_DOWNLOAD_BROAD_CAST")) {
                        // Each entry whose URL matches the event's model is updated. The event's
                        // status picks the branch, and the stored model fileModel2 is changed
                        // whether or not the row is visible. The row's views are changed only when
                        // isItemVisible holds, and an exception for one entry is caught before the
                        // loop moves on.
                        final int len = files.size();
                        for (int i = 0; i < len; i++) {
                            try {
                                FileModel fileModel2 = files.get(i);
                                if (fileModel.getUrl().equals(fileModel2.getUrl())) {
                                    final int state = fileModel.getStatus();
                                    switch (state) {
                                        // Status 1 hides the action view and progress bar and
                                        // shows the text 等待 (waiting).
                                        case 1:
                                            fileModel2.setStatus(1);
                                            if (isItemVisible(i)) {
                                                DownloadAdapter.ViewHolder holder = getViewAt(i);
                                                holder.actionView.setVisibility(View.GONE);
                                                holder.progressBar.setVisibility(View.GONE);
                                                holder.statusText.setVisibility(View.VISIBLE);
                                                holder.statusText.setText("等待");
                                            }
                                            break;
                                        // Status 3 copies the progress and per-size text from the
                                        // event into the stored model, then shows the progress bar
                                        // at that value.
                                        case 3:
                                            fileModel2.setStatus(3);
                                            LogUtil.debug("==========" + fileModel.getProgress());
                                            fileModel2.setProgress(fileModel.getProgress());
                                            fileModel2.setDownloadPerSize(fileModel.getDownloadPerSize());
                                            if (isItemVisible(i)) {
                                                DownloadAdapter.ViewHolder holder = getViewAt(i);
                                                holder.statusText.setVisibility(View.GONE);
                                                holder.progressBar.setVisibility(View.VISIBLE);
                                                holder.progressBar.setProgress(fileModel2.getProgress());
                                                LogUtil.debug("=========21=" + fileModel.getProgress());
                                            }
                                            break;
                                        case 4:
                                            fileModel2.setStatus(4);
                                            if (isItemVisible(i)) {
                                                DownloadAdapter.ViewHolder holder = getViewAt(i);
                                            }
                                            break;
                                        // Status 5 clears the per-size text and shows 错误 (error)
                                        // in place of the progress bar.
                                        case 5:
                                            fileModel2.setStatus(5);
                                            fileModel2.setDownloadPerSize("");
                                            if (isItemVisible(i)) {
                                                DownloadAdapter.ViewHolder holder = getViewAt(i);
                                                holder.actionView.setVisibility(View.GONE);
                                                holder.progressBar.setVisibility(View.GONE);
                                                holder.statusText.setVisibility(View.VISIBLE);
                                                holder.statusText.setText("错误");
                                            }
                                            break;
                                        // Status 6 copies the final progress and per-size text,
                                        // shows 已下载 (downloaded), and passes the URL to the
                                        // adapter's markDownloaded and refreshDownloaded.
                                        case 6:
                                            fileModel2.setStatus(6);
                                            fileModel2.setProgress(fileModel.getProgress());
                                            fileModel2.setDownloadPerSize(fileModel.getDownloadPerSize());
                                            if (isItemVisible(i)) {
                                                DownloadAdapter.ViewHolder holder = getViewAt(i);
                                                holder.actionView.setVisibility(View.GONE);
                                                holder.progressBar.setVisibility(View.GONE);
                                                holder.statusText.setVisibility(View.VISIBLE);
                                                holder.statusText.setText("已下载");
                                                adapter.markDownloaded(fileModel2.getUrl());
                                                adapter.refreshDownloaded(fileModel2.getUrl());
                                            }
                                            break;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }

    }
}
