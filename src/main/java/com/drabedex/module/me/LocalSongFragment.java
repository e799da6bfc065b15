/*
 * Lists downloaded songs from the local LitePal database in a two-column grid and lets the user
 * select and delete them in a manage mode. loadDownloadedSongs refills the shared songList
 * asynchronously, and the adapter renders it. The list is loaded on first creation, on every
 * resume and when a "down_ok" event arrives. Manage mode is toggled by a "delete" event and
 * switched off whenever the fragment is shown again. While it is on, taps reach onSongSelect,
 * which keeps selectedCount and allSelected in step with each song's select flag. A confirmed
 * deletion removes the song's files, its conid records and its list entry together.
 */
package com.drabedex.module.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ScreenUtil;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.like.holder.HomeFragment;
import com.drabedex.module.me.main.GridSpacingItemDecoration;
import com.drabedex.module.me.main.SelectableSongAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class LocalSongFragment extends BaseFragment implements View.OnClickListener, SelectableSongAdapter.SongSelectListener {
    /**
     * Cached across view recreations so onCreateView can return the same inflated layout again.
     */
    View rootView;
    RecyclerView recyclerView;
    SelectableSongAdapter adapter;
    /**
     * Backing list given to every adapter this fragment creates; loadDownloadedSongs clears and
     * refills it in place rather than replacing it.
     */
    List<SongEntity> songList = new ArrayList<>();

    ProgressBar progressBar;
    TextView tipText;
    /**
     * 0 means normal browsing and 1 means manage mode; toggleManageMode flips it and passes it to
     * the adapter, and inManageMode mirrors it as a boolean.
     */
    private int manageMode = 0;
    private boolean inManageMode = false;
    RelativeLayout manageBottomBar;
    ImageView selectAllButton;
    ImageView deleteButton;
    /**
     * Number of songs whose select flag is set; it decides whether the delete button is enabled
     * and what the confirmation text says.
     */
    private int selectedCount = 0;

    public boolean allSelected;
    ImageView loadingImage;
    /**
     * Conids read from the "songEntityConid" config entry during deletion, then written back after
     * matching entries are removed.
     */
    List<Integer>conidList;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //避免当前视图已经添加
        if (rootView != null) {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again; otherwise adding it would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_song, container, false);
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        loadingImage=(ImageView) view.findViewById(R.id.bg_duojiloading);
        manageBottomBar = view.findViewById(R.id.rl_manage_bottom);
        deleteButton = view.findViewById(R.id.iv_select_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedSongs();
            }
        });
        selectAllButton = view.findViewById(R.id.iv_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        recyclerView = view.findViewById(R.id.listView);
        tipText = view.findViewById(R.id.tv_message);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The spacing decoration is added only on the first pass, while no adapter exists yet, so
        // later calls do not stack extra 15 dp gaps.
        if (adapter == null) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtil.dpToPx(getActivity(), 15),
                    2));
        }
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built each time, but over the same songList, so data loaded earlier
        // shows at once.
        adapter = new SelectableSongAdapter(getActivity(), songList, R.layout.item_my_collection);
        adapter.setSongSelectListener(this);
        recyclerView.setAdapter(adapter);
        // Both views are bound in onViewCreated; the first query uses song type 0.
        if (progressBar != null && tipText != null) {
            loadDownloadedSongs( 0);
        }
    }

    /**
     * Queries rows with progress 100, status 7 and songType equal to filterType, ordered by
     * down_time descending and then by star, and delivers them through LitePal's async callback.
     */
    public void loadDownloadedSongs(int filterType) {
        DataSupport.where("progress = ? and status = ? and songType = ?", String.valueOf(100), String.valueOf(7), String.valueOf(filterType))
                .order("down_time desc, star desc")
                .findAsync(DownSongEntity.class)
                .listen(new FindMultiCallback() {
                    @Override
                    public <T> void onFinish(List<T> t) {
                        // Any reload drops the current selection, so the counters and the delete
                        // button are reset before the list is replaced.
                        selectedCount = 0;
                        allSelected = false;
                        updateDeleteButton(selectedCount);
                        // A non-empty result replaces the list contents and hides the placeholder
                        // image; an empty or null result clears the list and shows the placeholder
                        // instead.
                        if (t != null && t.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);
                            songList.clear();
                            songList.addAll((Collection<? extends SongEntity>) t);
                            loadingImage.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);
                            songList.clear();
                            loadingImage.setImageResource(R.drawable.duojiloading);
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                        // Runs on both branches so the grid reflects either the cleared or the
                        // refilled list.
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("HttpClient", "onHiddenChanged: "+hidden);
        // On becoming visible, manageMode is forced to 1 so that the toggle flips it to 0, which
        // leaves manage mode and clears any selection. On hiding, the "nullDownList" config flag
        // records 1 for an empty list and 2 otherwise.
        if (!hidden) {
            manageMode = 1;
            toggleManageMode();
        } else {
            if(songList == null || songList.size() == 0){
                ConfigManager.getInstance().putInt("nullDownList", 1);
            }else{
                ConfigManager.getInstance().putInt("nullDownList", 2);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("HttpClient", "isVisibleToUser: "+isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that songs finished while the fragment was away appear.
        loadDownloadedSongs(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onActivityCreated, which is guarded so the fragment is
        // registered at most once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // The two message checks are independent: "delete" toggles manage mode and "down_ok"
        // refreshes the list from the database.
        if (messageEvent.getMsg() != null) {
            if ("delete".equals(messageEvent.getMsg())) {
                toggleManageMode();
            }
            if ("down_ok".equals(messageEvent.getMsg())) {
                loadDownloadedSongs(0);
            }
        }
    }

    private void toggleManageMode() {
        // Example: from 0 this gives 1 and shows the bottom bar. From 1 it gives 0, hides the bar
        // and clears every song's select flag, so no old selection carries over into browsing.
        manageMode = manageMode == 0 ? 1 : 0;
        if (manageMode == 1) {
            manageBottomBar.setVisibility(View.VISIBLE);
            inManageMode = true;
        } else {
            manageBottomBar.setVisibility(View.GONE);
            inManageMode = false;
            allSelected = false;
            for (SongEntity song : adapter.getSongs()) {
                song.setSelect(false);
            }
            selectedCount = 0;
            updateDeleteButton(0);
        }
        adapter.setManageMode(manageMode);
    }

    /**
     * The delete button is enabled only when at least one song is selected.
     */
    private void updateDeleteButton(int selectedCount) {
        if (selectedCount == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the same actions that the buttons' own listeners run.
        int id = v.getId();
        if (id == R.id.iv_select_all) {
            Log.e("HttpClient", "onClick111: ");
            toggleSelectAll();
        } else if (id == R.id.iv_select_delete) {
            deleteSelectedSongs();
        }
    }

    @Override
    public void onSongSelect(int position, List<SongEntity> songList) {
        // Taps outside manage mode are ignored. Example with three songs: selecting two gives a
        // count of 2. Selecting the third makes the count equal the list size and sets
        // allSelected. Unselecting any song then lowers the count and clears allSelected.
        if (inManageMode) {
            SongEntity songEntity = songList.get(position);
            if (!songEntity.isSelect()) {
                selectedCount++;
                songEntity.setSelect(true);
                if (selectedCount == songList.size()) {
                    allSelected = true;
                }
            } else {
                songEntity.setSelect(false);
                selectedCount--;
                allSelected = false;
            }
            updateDeleteButton(selectedCount);
            // Only the tapped item is redrawn to show its new select state.
            adapter.notifyItemChanged(position);
        }
    }

    private void deleteSelectedSongs() {
        if(selectedCount == 0){
            deleteButton.setEnabled(false);
            return;
        }
        // The dialog is shown before its window content is replaced with the custom layout. The
        // method returns quietly if the window or any of its three views cannot be found.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setContentView(R.layout.pop_user);
        TextView titleText = (TextView) dialog.findViewById(R.id.tv_msgs);
        Button buttonSub = (Button) dialog.findViewById(R.id.btn_cancle);
        Button buttonOk = (Button) dialog.findViewById(R.id.btn_sure);
        if (titleText == null || buttonSub == null || buttonOk == null) {
            return;
        }
        // The prompt warns that deletion cannot be undone and states the count when more than one
        // item is selected.
        if (selectedCount == 1) {
            titleText.setText("删除后不可恢复，是否删除该条目？");
        } else {
            titleText.setText("删除后不可恢复，是否删除这" + selectedCount + "个条目？");
        }
        buttonSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the adapter's list from the end so that removing an entry does not shift
                // the indexes still to be visited.
                for (int j = adapter.getSongs().size(); j > 0; j--) {
                    SongEntity songEntity = adapter.getSongs().get(j - 1);
                    if (songEntity.isSelect()) {
                        // For each selected song, the files are deleted, its conid is dropped from
                        // HomeFragment's shared downloadedConids list, and it is taken out of the
                        // stored conid list.
                        StorageUtils.deleteSongFiles(getActivity(),songEntity);
                        for(int i=0;i<HomeFragment.downloadedConids.size();i++){
                            if(HomeFragment.downloadedConids.get(i).equals(songEntity.getConid())){
                                Log.e("HttpClient", "downlist-index: "+ HomeFragment.downloadedConids);
                                HomeFragment.downloadedConids.remove(i);
                                Log.e("HttpClient", "downlist-index----: "+ HomeFragment.downloadedConids);
                            }
                        }
                        conidList= ConfigManager.getInstance().getIntList("songEntityConid");
                        if(conidList!=null && conidList.size()>0){
                            for(int i=0;i<conidList.size();i++){
                                int tempConid=conidList.get(i);
                                // A stored conid that matches this song sets the song's isDown to
                                // 1 and is then removed; the shortened list is saved back under
                                // the same key.
                                if(songEntity.getConid()==tempConid){
                                    songEntity.setIsDown(1);
                                    conidList.remove(i);
                                }
                            }
                        }
                        Log.e("HttpClient", "songEntityConid1.size : "+(conidList == null ? 0 : conidList.size()));
                        ConfigManager.getInstance().putIntList("songEntityConid",conidList);
                        Log.e("HttpClient", "refresh_this:发送2 ");
                        adapter.getSongs().remove(songEntity);
                        selectedCount--;
                    }
                }
                // The per-song decrements are followed by a hard reset to zero so the count
                // matches the now-empty selection.
                selectedCount = 0;
                updateDeleteButton(selectedCount);
                // When nothing is left, the manage bar is hidden. The placeholder and the
                // "nullDownList" flag follow the same rule as onHiddenChanged: 1 for an empty
                // list, 2 otherwise.
                if (adapter.getSongs().size() == 0) {
                    manageBottomBar.setVisibility(View.GONE);
                }
                if(songList==null || songList.size() == 0){
                    loadingImage.setImageResource(R.drawable.duojiloading);
                    loadingImage.setVisibility(View.VISIBLE);
                    ConfigManager.getInstance().putInt("nullDownList", 1);
                }else{
                    ConfigManager.getInstance().putInt("nullDownList", 2);
                }
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    private void toggleSelectAll() {
        // Does nothing until the adapter is created in onActivityCreated.
        if (adapter == null) return;
        // Decides by allSelected. If not all songs are selected, every song is marked and the
        // count is set to the list size; otherwise every mark is cleared and the count is set to
        // zero.
        if (!allSelected) {
            for (int i = 0; i < adapter.getSongs().size(); i++) {
                adapter.getSongs().get(i).setSelect(true);
            }
            selectedCount = adapter.getSongs().size();
            deleteButton.setEnabled(true);
            allSelected = true;
        } else {
            for (int i = 0; i < adapter.getSongs().size(); i++) {
                adapter.getSongs().get(i).setSelect(false);
            }
            selectedCount = 0;
            deleteButton.setEnabled(false);
            allSelected = false;
        }
        adapter.notifyDataSetChanged();
        updateDeleteButton(selectedCount);
    }
}
