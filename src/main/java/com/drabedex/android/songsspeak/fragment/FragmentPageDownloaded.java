/*
 * Shows finished downloads from SongDao, newest first, and lets the user either toggle a row's
 * selection or play the list from the tapped row. onCreateView inflates the layout;
 * onActivityCreated then finds the ListView and calls initFiles, which creates files and runs
 * setupAdapter to load it and bind a CompletedAdapter. refreshSelection reloads the rows and, when
 * selectAll is set, fills the adapter's checkedMap and editMap for each URL. onResume triggers
 * that refresh once whenever a stored flag is nonzero.
 */
package com.drabedex.android.songsspeak.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.proguard.CompletedAdapter;
import com.drabedex.android.songsspeak.proguard.SongDao;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageDownloaded extends Fragment {
    View rootView;
    ListView listView;
    CompletedAdapter adapter;
    /**
     * Public; it is the list passed to the adapter and to AppUtils.playList, and reloadFiles
     * refills this same object.
     */
    public List<FileModel> files;
    boolean selectAll = false;
    Context context;

    void initListView() {
        listView = (ListView) rootView.findViewById(R.id.listview);

    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    void initFiles() {
        files = new ArrayList<>();
        setupAdapter();
    }

    public void setupAdapter() {
        reloadFiles();
        adapter = new CompletedAdapter(context, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A visible down_img toggles the row's URL in checkedMap. A URL with no entry
                // makes the unboxing throw, and the catch then stores false.
                if (arg1.findViewById(R.id.down_img).getVisibility() == View.VISIBLE) {
                    System.out.println("=====选择===" + adapter.items.size());
                    try {
                        if (adapter.checkedMap.get(adapter.items.get(arg2).getUrl())) {
                            adapter.checkedMap.put(adapter.items.get(arg2).getUrl(), false);
                        } else {
                            adapter.checkedMap.put(adapter.items.get(arg2).getUrl(), true);
                        }
                    } catch (Exception e) {
                        adapter.checkedMap.put(adapter.items.get(arg2).getUrl(), false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    System.out.println("播放");
                    // Plays from files at the tapped position, so files must hold the rows in the
                    // order they are shown.
                    AppUtils.playList(files, context, arg2);
                }
            }
        });
    }

    public void refreshSelection() {
        reloadFiles();
        if (selectAll) {
            // Checked values that already exist are kept, and URLs without one get false, so each
            // row ends with a checkedMap entry; editMap is set true for every row.
            final int len = adapter.getCount();
            for (int i = 0; i < len; i++) {
                final String url = adapter.items.get(i).getUrl();
                if (adapter.checkedMap.containsKey(url)) {
                    if (!adapter.checkedMap.get(url)) {
                        adapter.checkedMap.put(url, false);
                    } else {
                        adapter.checkedMap.put(url, true);
                    }
                } else {
                    adapter.checkedMap.put(url, false);
                }
                adapter.editMap.put(url, true);
            }

        }
        adapter.notifyDataSetChanged();
    }

    void reloadFiles() {
        files.clear();
        // progress = 100 selects completed downloads, with the newest updateTime first.
        final List<FileModel> list_all = SongDao.query(getActivity(),
                " states = 0 and progress = 100 ", " updateTime desc ");
        for (FileModel item : list_all) {
            files.add(item);
        }
    }

    public CompletedAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListView must run before initFiles, because setupAdapter sets the adapter on
        // listView.
        context = getActivity();
        initListView();
        initFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_3, null);
        context = getActivity();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // After 100 ms on the main thread, a nonzero fragment_page_down_num is reset to 0 and
        // triggers a single refreshSelection; a value of 0 leaves the list as it is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int switch_code = AppUtils.getInt(context, "fragment_page_down_num");
                if (switch_code != 0) {
                    AppUtils.putInt(context, 0, "fragment_page_down_num");
                    refreshSelection();
                }
            }
        }, 100);
    }
}
