/*
 * Shows the songs of one songType whose stored progress is below 100, and lets the user start all,
 * pause all, or select and delete them. The rows are loaded asynchronously from LitePal's
 * DownSongEntity table into downloadingList, which backs the adapter. The adapter's selectedMap,
 * keyed by play URL, and its selectedSongs list drive batch edit mode. Start and pause go through
 * posted Runnables that show a blocking dialog, write status values to both the DownSongEntity and
 * SongEntity tables by md5, and hand songs to the DownloadManager singleton. A local broadcast
 * receiver, registered only between onResume and onPause, matches progress broadcasts to rows by
 * play URL and updates the visible row directly.
 */
package com.drabedex.module.me.download.songs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.module.common.download.DownloadManager;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 儿歌下载窗口
 */
public class DownloadingActivity extends BaseActivity {

    /**
     * searchView doubles as the toolbar menu and done button: its icon swaps between the more icon
     * and the edit-done icon as editMode changes.
     */
    ImageView backView,searchView;
    TextView titleView,messageView,allCheckButton,allDeleteButton;
    ListView listView;
    LinearLayout bottomLayout;

    Context context;
    /**
     * Backing list of the adapter; its indexes are the ListView positions used by isItemVisible
     * and getViewHolder, so any removal must be followed by notifyDataSetChanged to keep them
     * aligned.
     */
    List<DownSongEntity> downloadingList;
    DownloadingSongAdapter adapter;

    /**
     * True while batch selection is active; item clicks change selection only in this mode, and
     * the toolbar button switches back out of it.
     */
    boolean editMode = false;//编辑模式
    /**
     * Read from the "songType" intent extra (0 when absent) and used as the filter in both the
     * loadSongs and syncSongs queries.
     */
    int songType = 0;
    /**
     * Created when the activity object is built, on the main thread, so every posted Runnable runs
     * on the UI thread after the current click handler returns.
     */
    Handler handler = new Handler();
    private DownloadReceiver receiver;

    /**
     * Posted three seconds after a batch delete so the manager starts its next queued task once
     * the deleted tasks have been paused.
     */
    Runnable startQueueRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager.getInstance().startNext();;
        }

    };

    /**
     * Copies downloadingList into a new SongEntity list, so syncSongs works on a snapshot; with no
     * rows it only closes the dialog opened by showOperationDialog.
     */
    Runnable startAllRunnable = new Runnable() {
        @Override
        public void run() {
            if(downloadingList != null && downloadingList.size() > 0){
                List<SongEntity> songs = new ArrayList<SongEntity>();
                songs.addAll(downloadingList);
                syncSongs(songs);
            }else{
                dismissProgress();
            }
        }

    };

    /**
     * Same snapshot pattern as startAllRunnable, feeding pauseAll instead; an empty list again
     * just closes the dialog.
     */
    Runnable pauseAllRunnable = new Runnable() {
        @Override
        public void run() {
            if(downloadingList != null && downloadingList.size() > 0){
                List<SongEntity> songs = new ArrayList<SongEntity>();
                songs.addAll(downloadingList);
                pauseAll(songs);
            }else{
                dismissProgress();
            }
        }

    };

    /**
     * Scratch lists shared by syncSongs, pauseAll, startSongs and pauseSongs: songs is the working
     * copy, existingSongs collects songs that already have a table row, and pendingSongs collects
     * songs whose status was just changed. syncSongs and pauseAll clear all three first, so they
     * hold one operation's data at a time.
     */
    List<SongEntity> songs = new ArrayList<>();
    List<SongEntity> existingSongs = new ArrayList<>();
    List<SongEntity> pendingSongs = new ArrayList<>();
    /**
     * md5 of the song being updated in the current loop pass; it is passed as the query argument
     * at the moment each update call is made.
     */
    String currentMd5 = "";

    /**
     * Null until showProgress runs; each call replaces it with a new dialog.
     */
    ProgressDialog progressDialog = null;

    /**
     * Order matters: initViews must look up the views before initData sets the title and adapter,
     * and initListeners reads the adapter built in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);
        context = DownloadingActivity.this;
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.iv_toolbar_back);
        searchView = (ImageView) findViewById(R.id.iv_toolbar_search);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        listView = (ListView) findViewById(R.id.listView);
        messageView = (TextView) findViewById(R.id.tv_message);
        bottomLayout = (LinearLayout) findViewById(R.id.lin_bottom);
        allCheckButton = (TextView) findViewById(R.id.tv_btn_allcheck);
        allDeleteButton = (TextView) findViewById(R.id.tv_btn_alldelete);
    }

    @Override
    protected void initData() {
        titleView.setText("儿歌下载中");
        searchView.setImageResource(R.drawable.ic_music_list_icon_more);
        searchView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        songType = intent.getIntExtra("songType",0);
        downloadingList = new ArrayList<>();
        adapter = new DownloadingSongAdapter(context, downloadingList, R.layout.item_downloading);
        listView.setAdapter(adapter);
        // The query is asynchronous, so the list stays empty until its callback fills it.
        loadSongs();
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the button opens the operation dialog, but only when there is
                // at least one row.
                if(!editMode){
                    if(downloadingList.size() >0){
                        showOperationDialog();
                    }
                }else{
                    // Since editMode is true in this branch, the toggle turns it off; both
                    // selection structures are cleared so the next batch session starts with
                    // nothing selected.
                    editMode = !editMode;
                    searchView.setImageResource(R.drawable.ic_music_list_icon_more);
                    bottomLayout.setVisibility(View.GONE);
                    adapter.selectedMap.clear();
                    adapter.selectedSongs.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });


        allCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all rebuilds the selection from scratch, marking every row's URL true and
                // adding every row once, so repeated taps do not pile up duplicates.
                adapter.selectedMap.clear();
                adapter.selectedSongs.clear();
                for (DownSongEntity s : downloadingList){
                    String url = s.getPlayurl();
                    adapter.selectedMap.put(url, true);
                    adapter.selectedSongs.add(s);
                }
                adapter.notifyDataSetChanged();
            }
        });

        allDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter's own selectedSongs list, not a copy.
                List<DownSongEntity> list = adapter.selectedSongs;
                if(list.size()>0){
                    for (DownSongEntity d : list) {
                        String url = d.getPlayurl();
                        // For each selected song the manager task is paused before its files are
                        // deleted, then rows with the same play URL are dropped from
                        // downloadingList and from the database.
                        DownloadManager.getInstance().pauseTasks(new String[]{url});
                        StorageUtils.deleteDownloadFiles(context,d);
                        int totalsize = downloadingList.size();
                        if (totalsize > 0) {
                            for (int i = 0; i < totalsize; i++) {
                                try {
                                    DownSongEntity song = downloadingList.get(i);
                                    if (d.getPlayurl().equals(song.getPlayurl())) {
                                        downloadingList.remove(i);
                                        SongDao.removeSongByPlayUrl(d);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                    }
                    // Only when something was selected is the queue restarted, three seconds
                    // (3*1000 ms) later.
                    handler.postDelayed(startQueueRunnable,3*1000);
                }
                // Refreshes the list in every case so removed rows disappear.
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int pos, long id) {
                // pos indexes downloadingList directly because the adapter is built over that
                // list.
                DownSongEntity song = downloadingList.get(pos);
                if(editMode){
                    // Toggles the row: a false entry becomes true and the song is added, a true
                    // entry becomes false and the song is removed; the contains checks keep
                    // selectedSongs free of duplicates. Entries are seeded false when batch mode
                    // is entered from the dialog.
                    boolean checkflag = adapter.selectedMap.get(song.getPlayurl());
                    if(!checkflag){
                        adapter.selectedMap.put(song.getPlayurl(), true);
                        if(!adapter.selectedSongs.contains(song)){
                            adapter.selectedSongs.add(song);
                        }
                    }else{
                        adapter.selectedMap.put(song.getPlayurl(), false);
                        if(adapter.selectedSongs.contains(song)){
                            adapter.selectedSongs.remove(song);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Works out which of the given songs already have a DownSongEntity row for this songType
     * (matched by md5), saves rows for the rest, marks them waiting and enqueues them. Example:
     * list A, B, C with only A in the table gives existingSongs [A] and songs [B, C]; startSongs
     * marks B and C, their rows are saved, and on success B and C are enqueued and startNext is
     * called.
     */
    private void syncSongs(final List<SongEntity> songList){
        // count is taken before songs is shrunk by removeAll, and the scan below runs before that
        // removal, so songs.get(i) stays in range.
        final int count = songList.size();
        songs.clear();
        existingSongs.clear();
        pendingSongs.clear();
        songs.addAll(songList);
        // The callback fills the shared lists, so nothing else may reuse them until it has run.
        DataSupport.where("songType = ?",String.valueOf(songType)).findAsync(DownSongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> downList) {
                if(downList != null && downList.size()>0){
                    for (DownSongEntity d : (List<DownSongEntity>)downList){
                        String md5 = d.getMd5();
                        // break stops at the first song with this md5, so each table row adds at
                        // most one song; removeAll drops every occurrence anyway.
                        for(int i = 0;i < count;i++){
                            SongEntity s = songs.get(i);
                            if(md5.equals(s.getMd5())){
                                existingSongs.add(s);
                                break;
                            }
                        }
                    }
                    if(existingSongs.size() >0){
                        songs.removeAll(existingSongs);
                    }
                    // At least one song has no table row yet.
                    if(songs.size() > 0){
                        Log.e("====111=","=======没有下载过======");
                        startSongs(songs);
                        List<DownSongEntity> downSongList = new ArrayList<>();
                        for (SongEntity s : songs){
                            downSongList.add(SongDao.toDownSong(s));
                        }
                        // Songs are handed to the manager only after the save succeeds; the dialog
                        // is closed whether or not it did.
                        DataSupport.saveAllAsync(downSongList).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if(success){
                                    // Enqueues the new songs in songs, not pendingSongs.
                                    for (SongEntity s : songs){
                                        addToManager(s);
                                    }
                                    DownloadManager.getInstance().startNext();
                                }
                                dismissProgress();
                            }
                        });
                    }else{
                        // Every song already has a row: startSongs over the full list puts into
                        // pendingSongs only those with progress below 100 and status neither 7 nor
                        // 1, and only those are enqueued here.
                        Log.e("====222=","=======已经下载过======");
                        startSongs(songList);
                        for (SongEntity s : pendingSongs){
                            addToManager(s);
                        }
                        DownloadManager.getInstance().startNext();
                        dismissProgress();
                    }
                }else{
                    // No rows exist for this songType, so every song in the list is treated as
                    // new.
                    Log.e("====000=","=======没有下载过======");
                    // 表中无数据，排队下载
                    if(songs.size() > 0){
                        startSongs(songs);
                        List<DownSongEntity> downSongList = new ArrayList<>();
                        for (SongEntity s : songs){
                            downSongList.add(SongDao.toDownSong(s));
                        }
                        DataSupport.saveAllAsync(downSongList).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if(success){
                                    for (SongEntity s : songs){
                                        addToManager(s);
                                    }
                                    DownloadManager.getInstance().startNext();
                                }
                                dismissProgress();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Pauses everything in the manager, then marks each unfinished song with status 5 and closes
     * the dialog right away without waiting for the database writes.
     */
    private void pauseAll(final List<SongEntity> songList){
        songs.clear();
        existingSongs.clear();
        pendingSongs.clear();
        songs.addAll(songList);
        DownloadManager.getInstance().pauseAll();
        pauseSongs(songs);
        dismissProgress();
    }

    /**
     * For each song with progress below 100 and status other than 7, sets status 5, stamps
     * down_time, relabels its visible row, writes status 5 to both tables by md5 and adds it to
     * pendingSongs.
     */
    private void pauseSongs(final List<SongEntity> songList){
        if(songList != null && songList.size() >0){
            DownloadManager.getInstance().startNext();
            // One ContentValues is reused for every update because only the status column changes.
            ContentValues values = new ContentValues();
            values.put("status", 5);
            int totalSize = songList.size();
            for(int i = 0;i < totalSize ;i++){
                SongEntity s = songList.get(i);
                if(s.getProgress()<100 && s.getStatus() != 7){
                    currentMd5 = s.getMd5();
                    s.setStatus(5);
                    s.setDown_time(DateUtils.currentTimeMillis());
                    // i indexes songList, which is a copy of downloadingList in the same order, so
                    // it is also the ListView position.
                    if(isItemVisible(i)){
                        ViewHolder viewHolder = getViewHolder(i);
                        TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                        progressText.setText("暂停");
                    }
                    DataSupport.updateAllAsync(DownSongEntity.class, values, "md5 = ?", currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                        }
                    });
                    DataSupport.updateAllAsync(SongEntity.class, values, "md5=?", currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {}
                    });
                    pendingSongs.add(s);
                }
            }
        }
    }

    /**
     * Mirror of pauseSongs that writes status 1 and labels the row as waiting. Songs already at
     * status 1 are skipped, so they do not get into pendingSongs.
     */
    private void startSongs(final List<SongEntity> songList){
        if(songList != null && songList.size() >0){
            DownloadManager.getInstance().startNext();
            ContentValues values = new ContentValues();
            values.put("status", 1);
            int totalSize = songList.size();
            for(int i = 0;i < totalSize ;i++){
                SongEntity s = songList.get(i);
                // Example: progress 40 with status 5 is changed to 1; progress 100, or status 7 or
                // 1, is left alone.
                if(s.getProgress()<100 && s.getStatus() != 7 && s.getStatus() != 1){
                    currentMd5 = s.getMd5();
                    s.setStatus(1);
                    s.setDown_time(DateUtils.currentTimeMillis());
                    if(isItemVisible(i)){
                        ViewHolder viewHolder = getViewHolder(i);
                        TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                        progressText.setText("等待");
                    }
                    DataSupport.updateAllAsync(DownSongEntity.class, values, "md5 = ?", currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                        }
                    });
                    DataSupport.updateAllAsync(SongEntity.class, values, "md5=?", currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {}
                    });
                    pendingSongs.add(s);
                }
            }
        }
    }

    /**
     * Does nothing when no dialog was shown or it is already closed.
     */
    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it stays up until
     * dismissProgress runs.
     */
    private void showProgress(){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("下载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    private void addToManager(SongEntity song){
        DownloadManager.getInstance().enqueue(song);
    }

    /**
     * Items come from R.array.me_downloading_dialog; positions 0, 1 and 2 map to start all, pause
     * all and batch mode.
     */
    private void showOperationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadingActivity.this);
        builder.setTitle("下载操作");
        builder.setItems(R.array.me_downloading_dialog,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0: //开始下载全部
                        // The dialog is shown before the work is posted, so it is on screen while
                        // the Runnable runs on a later main-loop pass.
                        showProgress();
                        handler.post(startAllRunnable);
                        break;
                    case 1://停止下载全部
                        showProgress();
                        handler.post(pauseAllRunnable);
                        break;
                    case 2://批量操作
                        // Entering batch mode seeds every row's URL as false so the item click
                        // handler finds an entry for each row.
                        editMode = true;
                        searchView.setImageResource(R.drawable.song_edit_done);
                        bottomLayout.setVisibility(View.VISIBLE);
                        if(downloadingList.size() >0){
                            adapter.selectedMap.clear();
                            adapter.selectedSongs.clear();
                            for (DownSongEntity s : downloadingList){
                                String url = s.getPlayurl();
                                adapter.selectedMap.put(url, false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        builder.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is active only while the activity is in the foreground, so broadcasts touch
        // rows only while they are on screen.
        registerDownloadReceiver();// 注册下载进度广播
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterDownloadReceiver();
    }


    private void registerDownloadReceiver() {
        // A new receiver is made on each resume; the field keeps the latest one so onPause
        // unregisters the same instance.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    receiver);
        }
    }

    private void loadSongs(){
        // Selects rows with progress below 100 for this songType, oldest down_time first and
        // higher star first among ties; arguments are passed as strings.
        DataSupport.where("progress < ? and songType = ?",String.valueOf(100),String.valueOf(songType)).order("down_time asc, star desc").findAsync(DownSongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if(t != null && t.size() >0){
                    // Appends without clearing; this runs once, from initData.
                    downloadingList.addAll((List<? extends DownSongEntity>)t);
                    messageView.setVisibility(View.GONE);
                }else{
                    // With no rows, a message is shown in place of the list.
                    messageView.setText("没有相关信息...");
                    messageView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps each download broadcast to a row by play URL and applies its status: it updates the
     * song object, redraws the row if it is visible, and removes the row when the download ends.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null
                    && action.equals(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST)) {
                // Both default to 0 when the extras are absent, so a broadcast without status
                // falls into case 0.
                int status = intent.getIntExtra(DownloadManager.EXTRA_STATUS,0);
                int progress = intent.getIntExtra(DownloadManager.EXTRA_PROGRESS,0);
                String urlString = intent.getStringExtra(DownloadManager.EXTRA_URL);
                // Without a URL no row can be matched.
                if(urlString == null){
                    return;
                }
                int size = downloadingList.size();
                if (size > 0) {
                    int index = -1;
                    try {
                        // Linear search by play URL; the first match wins, and a URL not in the
                        // list ends handling.
                        for (int i = 0; i < size; i++) {
                            String url = downloadingList.get(i).getPlayurl();
                            if (urlString.equals(url)) {
                                index = i;
                                break;
                            }
                        }
                        if (index == -1) return;
                        SongEntity song = downloadingList.get(index);
                        switch (status) {
                            // Progress update: only the progress ring of the visible row is
                            // redrawn.
                            case 0: {
                                song.setStatus(0);
                                song.setProgress(progress);
                                if (isItemVisible(index)) {
                                    ViewHolder viewHolder = getViewHolder(index);
                                    TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                                    DonutProgress donutProgress = (DonutProgress) viewHolder.getView(R.id.donutProgress_bar);
                                    donutProgress.setProgress(song.getProgress());
                                }
                                break;
                            }
                            // Waiting: the text label is shown and the ring hidden.
                            case 1: {
                                song.setStatus(1);
                                if (isItemVisible(index)) {
                                    ViewHolder viewHolder = getViewHolder(index);
                                    TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                                    progressText.setVisibility(View.VISIBLE);
                                    DonutProgress donutProgress = (DonutProgress) viewHolder.getView(R.id.donutProgress_bar);
                                    progressText.setText("等待");
                                    donutProgress.setVisibility(View.GONE);
                                }
                                break;
                            }
                            case 2: {
                                song.setStatus(2);
                                if (isItemVisible(index)) {
                                    TextView progressText = (TextView) getViewHolder(index).getView(R.id.down_ok);
                                }
                                break;
                            }
                            // Progress with a visible ring; at 100 the ring is swapped for the
                            // done text and the row is removed below.
                            case 4: {
                                song.setStatus(4);
                                song.setProgress(progress);
                                if (isItemVisible(index)) {
                                    ViewHolder viewHolder = getViewHolder(index);
                                    TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                                    DonutProgress donutProgress = (DonutProgress) viewHolder.getView(R.id.donutProgress_bar);
                                    donutProgress.setVisibility(View.VISIBLE);
                                    progressText.setVisibility(View.GONE);
                                    donutProgress.setProgress(song.getProgress());
                                    if (progress == 100) {
                                        progressText.setText("已下载");
                                        progressText.setVisibility(View.VISIBLE);
                                        donutProgress.setVisibility(View.GONE);
                                    }
                                }
                                // Removal sits outside the visibility check so rows scrolled off
                                // screen also leave the list.
                                if (progress == 100) {
                                    downloadingList.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                            // Pause label is shown and the ring hidden.
                            case 5: {
                                song.setStatus(5);
                                if (isItemVisible(index)) {
                                    ViewHolder viewHolder = getViewHolder(index);
                                    TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                                    progressText.setText("暂停");
                                    DonutProgress donutProgress = (DonutProgress) viewHolder.getView(R.id.donutProgress_bar);
                                    donutProgress.setVisibility(View.GONE);
                                }
                                break;
                            }
                            case 6: {
                                song.setStatus(6);
                                // Clears the per-size text for this song.
                                song.setDownloadPerSize("");
                                if (isItemVisible(index)) {
                                    TextView progressText = (TextView) getViewHolder(index).getView(R.id.down_ok);
                                }
                                break;
                            }
                            // Status 7 always removes the row, visible or not, after showing the
                            // done text when it is on screen.
                            case 7: {
                                song.setStatus(7);
                                song.setProgress(progress);
                                if (isItemVisible(index)) {
                                    ViewHolder viewHolder = getViewHolder(index);
                                    TextView progressText = (TextView) viewHolder.getView(R.id.down_ok);
                                    progressText.setVisibility(View.VISIBLE);
                                    progressText.setText("已下载");
                                    DonutProgress donutProgress = (DonutProgress) viewHolder.getView(R.id.donutProgress_bar);
                                    donutProgress.setProgress(song.getProgress());
                                    donutProgress.setVisibility(View.GONE);
                                }
                                downloadingList.remove(index);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    /**
     * The range check is inclusive: with first 3 and last 8, positions 3 and 8 are visible and 9
     * is not.
     */
    private boolean isItemVisible(int position) {

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        return !(position < first || position > last);
    }

    /**
     * Child views exist only for visible rows, so the child index is the position minus the first
     * visible one: position 5 with first 3 gives child 2. Callers check isItemVisible first, and
     * the child's tag must hold the adapter's ViewHolder.
     */
    private ViewHolder getViewHolder(int position) {
        int first = listView.getFirstVisiblePosition();
        int target = position - first;
        return   (ViewHolder) listView.getChildAt(target).getTag();
    }
}
