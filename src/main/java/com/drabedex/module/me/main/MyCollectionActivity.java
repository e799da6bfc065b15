/*
 * Shows a two-column grid of songs chosen by the "title" intent extra: rows from the collection
 * table, rows from the favorites table, or finished downloads queried asynchronously through
 * LitePal. Users can select songs and delete them. The toolbar button switches manage mode, which
 * shows the bottom bar and passes the mode to the adapter. Taps on songs come back through
 * onSongSelect, and the select-all and delete icons share the selectedCount and allSelected fields
 * with it. The songs list belongs to the adapter, so refills change it in place and then notify.
 * Deletion uses the same title strings as loading: it removes database rows, or for downloads it
 * removes files and the stored conid entries.
 */
package com.drabedex.module.me.main;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.CollectionEntity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.FavoriteEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ScreenUtil;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.like.holder.HomeFragment;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

// 我的收藏
public class MyCollectionActivity extends BaseBackActivity implements View.OnClickListener, SelectableSongAdapter.SongSelectListener {
    private int unusedCounter = 0;
    /**
     * manageMode is the integer handed to the adapter, and inManageMode is the boolean that gates
     * onSongSelect; toggleManageMode always flips both together.
     */
    private int manageMode = 0; // 0 for normal, 1 for manage
    private boolean inManageMode = false; // 是否处于管理模式
    ImageView selectAllIcon, selectDeleteIcon;
    RelativeLayout manageBottomLayout;
    RecyclerView recyclerView;
    SelectableSongAdapter adapter;
    /**
     * Backing list given to the adapter when it is built; loaders clear and refill it rather than
     * replacing it, so the adapter keeps seeing the same list.
     */
    List<SongEntity> songs;
    ProgressBar progressBar;
    TextView messageView;
    LinearLayout topLayout;
    ImageView loadingImage;
    ImageView babyWatchIcon;
    ImageView babyStudyIcon;
    ImageView babyListenIcon;
    /**
     * Chooses the data source; it is compared against the literal "我的收藏" and "我的最爱" titles, and
     * any other value means the downloads list.
     */
    String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_my_collection_title;
    }

    @Override
    public void initView() {
        // Read first because the toolbar text and every branch below depend on it.
        title=getIntent().getStringExtra("title");
        setToolbarTitle(title);
        searchView.setVisibility(View.VISIBLE);
        // The button label switches between "管理" and "取消" as manage mode changes.
        searchView.setText("管理");
        recyclerView = findViewById(R.id.lv_video);
        progressBar = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_message);
        manageBottomLayout = findViewById(R.id.rl_manage_bottom);
        topLayout = findViewById(R.id.ll_mycollection_top);
        loadingImage = findViewById(R.id.bg_duojiloading);
        babyWatchIcon = findViewById(R.id.iv_baby_watch);
        babyStudyIcon = findViewById(R.id.iv_baby_study);
        babyListenIcon = findViewById(R.id.iv_baby_listen);
        selectAllIcon = findViewById(R.id.iv_select_all);
        selectDeleteIcon = findViewById(R.id.iv_select_delete);

        songs = new ArrayList<>();
        // 设置GridLayoutManager，2列
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // 设置RecyclerView的间距
        int spacing = ScreenUtil.dpToPx(context, 15); // 间距大小
        // Must match the two columns of the GridLayoutManager above so the decoration spaces each
        // column correctly.
        int spanCount = 2; // 列数
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, spanCount));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectableSongAdapter(context, songs, R.layout.item_my_collection);
        recyclerView.setAdapter(adapter);
        // Nothing is loaded when either status view is missing from the layout, leaving the grid
        // empty.
        if (progressBar != null && messageView != null) {
            if ("我的收藏".equals(title)) {
                List<CollectionEntity> collections = SongDao.getCollections();
                if (collections != null && collections.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    songs.clear();
                    for (CollectionEntity collection : collections) {
                        // Only rows that are also SongEntity instances reach the grid; any others
                        // are skipped.
                        if (collection instanceof SongEntity) {
                            songs.add((SongEntity) collection);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    progressBar.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    loadingImage.setImageResource(R.drawable.duojiloading);
                }
            } else if ("我的最爱".equals(title)) {
                List<FavoriteEntity> favorites = SongDao.getFavorites();
                if (favorites != null && favorites.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    songs.clear();
                    for (FavoriteEntity favorite : favorites) {
                        if (favorite instanceof SongEntity) {
                            songs.add((SongEntity) favorite);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    progressBar.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    loadingImage.setImageResource(R.drawable.duojiloading);
                }
            } else {
                // Any other title shows downloaded songs of type 0, filled in later by the async
                // callback.
                loadSongs(0);
            }
        }
        babyWatchIcon.setOnClickListener(this);
        babyStudyIcon.setOnClickListener(this);
        babyListenIcon.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        selectDeleteIcon.setOnClickListener(this);
        // Registered on this adapter only; onActivityResult builds a new adapter and has to
        // register the listener again.
        adapter.setSongSelectListener(this);
    }

    /**
     * Finds DownSongEntity rows with progress 100, status 7 and the given songType, newest
     * download first and higher star first on ties. The callback replaces the contents of songs.
     * The unchecked cast relies on the found rows being usable as SongEntity.
     */
    public void loadSongs(final int songType) {
        DataSupport.where("progress = ? and status = ? and songType = ?", String.valueOf(100), String.valueOf(7), String.valueOf(songType))
                .order("down_time desc, star desc")
                .findAsync(DownSongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (t != null && t.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    songs.clear();
                    songs.addAll((Collection<? extends SongEntity>) t);
                } else {
                    progressBar.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    loadingImage.setImageResource(R.drawable.duojiloading);
                }
                // Runs in both branches, so the grid redraws whether or not rows came back.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // Set in initData, so the manage toggle works only after the base class has run this
        // setup.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleManageMode();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "--------" + requestCode);
        // Either request code reloads from the collection table when the collection list is shown.
        if ("我的收藏".equals(title) && (requestCode == 1 || requestCode == 2)) {
            List<CollectionEntity> collections = SongDao.getCollections();
            Log.e("onActivityResult", "--------" + collections.size());
            if (collections != null && collections.size() > 0) {
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                songs.clear();
                for (CollectionEntity collection : collections) {
                    if (collection instanceof SongEntity) {
                        songs.add((SongEntity) collection);
                    }
                }
                // A fresh adapter replaces the old one instead of a notify, so the select listener
                // and the current manage mode are applied to it again.
                adapter = new SelectableSongAdapter(context, songs, R.layout.item_my_collection);
                adapter.setSongSelectListener(this);
                adapter.setManageMode(manageMode);
                recyclerView.setAdapter(adapter);
            } else {
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                loadingImage.setImageResource(R.drawable.duojiloading);
            }
        }
    }

    private String TAG = "MyCollectionActivity";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the select-all state when the screen is destroyed.
        allSelected = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_select_all) {
            Log.e(TAG, "onClick111: ");
            toggleSelectAll();
        } else if (id == R.id.iv_select_delete) {
            showDeleteDialog();
        }
    }

    private void toggleManageMode() {
        // Flips between 0 (normal) and 1 (manage).
        manageMode = (manageMode == 0) ? 1 : 0;
        if (manageMode == 1) {
            searchView.setText("取消");
            manageBottomLayout.setVisibility(View.VISIBLE);
            inManageMode = true;
        } else {
            searchView.setText("管理");
            manageBottomLayout.setVisibility(View.GONE);
            inManageMode = false;
            allSelected = false;
            for (SongEntity song : adapter.getSongs()) {
                song.setSelect(false);
            }
            selectedCount = 0;
            setDeleteEnabled(0);
        }
        //传递到adapter
        adapter.setManageMode(manageMode);
    }

    //是否有可以删除的内容
    private void setDeleteEnabled(int count) {
        // Delete is enabled exactly when count is nonzero; for example, 3 enables it and 0
        // disables it.
        if (count != 0) {
            selectDeleteIcon.setEnabled(true);
        } else {
            selectDeleteIcon.setEnabled(false);
        }
    }

    private void showDeleteDialog() {
        // With nothing selected no dialog opens, and the delete icon is disabled.
        if (selectedCount == 0) {
            selectDeleteIcon.setEnabled(false);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(MyCollectionActivity.this).create();
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own content when it is shown and would overwrite a custom view set earlier.
        dialog.show();
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setContentView(R.layout.pop_user);
        TextView msgs = dialog.findViewById(R.id.tv_msgs);
        Button btn_cancle = dialog.findViewById(R.id.btn_cancle);
        Button btn_sure = dialog.findViewById(R.id.btn_sure);
        if (msgs == null || btn_cancle == null || btn_sure == null) {
            return;
        }
        // The message names the count; for example, 3 selected gives "删除后不可恢复，是否删除这3个条目？".
        if (selectedCount == 1) {
            msgs.setText("删除后不可恢复，是否删除该条目？");
        } else {
            msgs.setText("删除后不可恢复，是否删除这" + selectedCount + "个条目？");
        }
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks from the end so that removing the current song does not shift indexes not
                // yet visited; with 3 songs it visits indexes 2, 1 and 0.
                for (int i = adapter.getSongs().size(); i > 0; i--) {
                    SongEntity song = adapter.getSongs().get(i - 1);
                    if (song.isSelect()) {
                        if ("我的收藏".equals(title)) {
                            SongDao.removeCollection(song);
                        } else if ("我的最爱".equals(title)) {
                            SongDao.removeFavorite(song);
                        } else {
                            // Downloads branch: deletes the song's files, drops its conid from
                            // HomeFragment.downloadedConids, and drops it from the persisted
                            // "songEntityConid" list while marking the song with isDown 1.
                            StorageUtils.deleteSongFiles(MyCollectionActivity.this, song);
                            for (int j = 0; j < HomeFragment.downloadedConids.size(); j++) {
                                if (HomeFragment.downloadedConids.get(j).equals(song.getConid())) {
                                    Log.e(TAG, "downlist-index: " + HomeFragment.downloadedConids);
                                    HomeFragment.downloadedConids.remove(j);
                                    Log.e(TAG, "downlist-index----: " + HomeFragment.downloadedConids);
                                }
                            }
                            List<Integer> showdownlistCon;
                            // The conid list lives in ConfigManager and is written back after the
                            // scan, whether or not it held anything.
                            showdownlistCon = ConfigManager.getInstance().getIntList("songEntityConid");
                            if (showdownlistCon != null && showdownlistCon.size() > 0) {
                                for (int j = 0; j < showdownlistCon.size(); j++) {
                                    int conid = showdownlistCon.get(j);
                                    if (song.getConid() == conid) {
                                        song.setIsDown(1);
                                        showdownlistCon.remove(j);
                                    }
                                }

                            }
                            ConfigManager.getInstance().putIntList("songEntityConid", showdownlistCon);
                            Log.e(TAG, "refresh_this:发送1 ");
                        }
                        adapter.getSongs().remove(song);
                        selectedCount--;
                    }
                }
                // Resets the count to zero after the loop, whatever the decrements inside the loop
                // produced.
                selectedCount=0;
                setDeleteEnabled(selectedCount);
                // With no songs left, the manage bar is hidden.
                if (adapter.getSongs().size() == 0) {
                    manageBottomLayout.setVisibility(View.GONE);
                }
                if (songs == null || songs.size() == 0) {
                    loadingImage.setImageResource(R.drawable.duojiloading);
                    loadingImage.setVisibility(View.VISIBLE);
                    // Persists a flag: 1 when the list is now empty, 2 otherwise.
                    ConfigManager.getInstance().putInt("nullDownList", 1);
                } else {
                    ConfigManager.getInstance().putInt("nullDownList", 2);
                }
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

    }

    /**
     * Number of currently selected songs, kept in step by onSongSelect, toggleSelectAll,
     * toggleManageMode and the delete handler.
     */
    private int selectedCount = 0;
    List<Integer> selectedIds = new ArrayList<>();
    /**
     * Tells toggleSelectAll whether the next tap selects everything or clears everything.
     */
    public boolean allSelected;

    /**
     * If not everything is selected, marks every song and sets the count to the list size;
     * otherwise it clears every song and the count. For example, with 4 songs the first tap gives
     * 4 and the next gives 0.
     */
    private void toggleSelectAll() {
        if (adapter == null) {
            return;
        }
        if (!allSelected) {
            int size = adapter.getSongs().size();
            for (int i = 0; i < size; i++) {
                adapter.getSongs().get(i).setSelect(true);
            }
            selectedCount = adapter.getSongs().size();
            selectDeleteIcon.setEnabled(true);
            allSelected = true;
        } else {
            int size = adapter.getSongs().size();
            for (int i = 0; i < size; i++) {
                adapter.getSongs().get(i).setSelect(false);
            }
            selectedCount = 0;
            selectDeleteIcon.setEnabled(false);
            allSelected = false;
        }
        adapter.notifyDataSetChanged();
        setDeleteEnabled(selectedCount);
    }

    /**
     * Ignored outside manage mode. Flips the tapped song's flag and adjusts the count. When the
     * count reaches the list size, allSelected is set so that select-all clears next time. For
     * example, with 5 songs and 4 selected, tapping the fifth makes 5 equal 5. Deselecting any
     * song clears allSelected.
     */
    @Override
    public void onSongSelect(int position, List<SongEntity> songList) {
        if (inManageMode) {
            SongEntity song = songList.get(position);
            if (!song.isSelect()) {
                selectedCount++;
                song.setSelect(true);
                if (selectedCount == songList.size()) {
                    allSelected = true;
                }
            } else {
                song.setSelect(false);
                selectedCount--;
                allSelected = false;
            }
            setDeleteEnabled(selectedCount);
            // Only the tapped row is redrawn.
            adapter.notifyItemChanged(position);
        }
    }
}
