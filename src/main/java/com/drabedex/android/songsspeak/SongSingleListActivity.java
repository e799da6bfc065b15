/*
 * Shows the songs of one category as a list of FileModel rows and drives their downloads through
 * DownloadService. onCreate calls initViews, loadData and bindListeners in that order, and
 * loadData registers with EventBus, reads songs from SongDao by the catid extra and builds files
 * from them. Taps on a row, the download-all bar and the mobile-network dialog all call
 * DownloadService.sendDownload with a row index and url. Download events come back as
 * FileModelEvent posts to showDownProgress, which updates each FileModel in files whose url
 * matches and changes that row's views when it is on screen. onDestroy unregisters from EventBus.
 */
package com.drabedex.android.songsspeak;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.AdapterCallbacks;
import com.drabedex.android.songsspeak.proguard.DividerItemDecoration;
import com.drabedex.android.songsspeak.proguard.FileModelAdapter;
import com.drabedex.android.songsspeak.proguard.ItemClickListener;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongSingleListActivity extends BaseActivity {
    Context context;
    TextView titleText, playNumText;
    ImageView titleImage, backImage;
    RecyclerView recyclerView;
    LinearLayout playLayout, downLayout;
    /**
     * Latches on the first tap of downLayout and is never reset, so resumeUnfinishedDownloads runs
     * at most once for each activity instance.
     */
    boolean downloadRequested;
    int catId;
    /*
    数据源对象
     **/
    List<SongEntity> songs;
    /**
     * Holds one FileModel per entry of songs, in the same order, so an index here is also an index
     * in songs and the position passed to DownloadService.
     */
    List<FileModel> files;
    FileModelAdapter adapter;
    LinearLayoutManager layoutManager;


    /**
     * Turns an adapter position into the holder of an on-screen child by subtracting the first
     * visible position: with rows 5 to 12 visible, index 7 reads child 2. Positions above the
     * first visible one give null, and so does any exception during the lookup, so callers read
     * null as "row not on screen" and then change only the model.
     */
    private BaseViewHolder getViewHolder(int index) {
        BaseViewHolder viewHolder = null;
        try {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if ((index - firstPosition) >= 0) {
                View view = recyclerView.getChildAt(index - firstPosition);

                if (recyclerView.getChildViewHolder(view) != null) {
                    viewHolder = (BaseViewHolder) recyclerView.getChildViewHolder(view);
                }
            }
            return viewHolder;
        } catch (Exception e) {
            return viewHolder;
        }
    }

    /**
     * The row shows "等待" before the request is handed to DownloadService.sendDownload, so the tap gets
     * feedback even if no event has arrived yet. An off-screen row gets no immediate change.
     */
    private void startDownload(int position, final String url, FileModel fileModel) {
        BaseViewHolder viewHolder = getViewHolder(position);
        if (viewHolder != null) {
            viewHolder.setVisibility(R.id.down_img, View.GONE);
            viewHolder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
            TextView downOk = (TextView) viewHolder.getView(R.id.down_ok);
            downOk.setVisibility(View.VISIBLE);
            downOk.setText("等待");
        }

        DownloadService.sendDownload(context, position, url, fileModel);
    }

    /**
     * Binds the views. onCreate runs this before loadData() and bindListeners(), which both use
     * these fields.
     */
    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        playNumText = (TextView) findViewById(R.id.user_play_num_text);
        titleImage = (ImageView) findViewById(R.id.title_iv);
        backImage = (ImageView) findViewById(R.id.back_img);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        playLayout = (LinearLayout) findViewById(R.id.play_lin);
        downLayout = (LinearLayout) findViewById(R.id.down_lin);
    }

    @Override
    protected void loadData() {
        // Registration comes before any download can start, so events for this screen's rows reach
        // showDownProgress.
        EventBus.getDefault().register(this);
        String title = getIntent().getStringExtra("title");
        String img = getIntent().getStringExtra("img");
        // A missing extra gives 0, which then queries songs with catid 0.
        catId = getIntent().getIntExtra("catid", 0);
        // catId is an int, so this clause needs no quoting.
        String where = " states = " + 0 + " and catid = " + catId;
        songs = SongDao.querySongs(context, where);
        if (songs.size() > 0) {
            AppUtils.removeInvalidSongs(songs);
        }
        // Gives the header a 480:270 ratio of the screen width: a 1080 px wide screen gets 1080 *
        // 270 / 480 = 607.5, truncated to 607 px.
        int headerHeight = (int) (getResources().getDisplayMetrics().widthPixels * (float) 270 / 480);
        titleImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight));
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // For 12 songs this shows (共12首).
        playNumText.setText("(" + "共" + songs.size() + "首" + ")");
        Picasso.with(context).load(img).into(titleImage);
        // files has to exist before buildFileModels, which clears and refills it, and before the
        // adapter is built on it.
        files = new ArrayList<>();
        buildFileModels();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        adapter = new FileModelAdapter(context, files, R.layout.item_choice, R.layout.item_choice);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setOnItemChildClickListener(new AdapterCallbacks.ItemChildClickCallback<FileModel>() {
            @Override
            public void onItemChildClick(View view, int position, int viewId, final FileModel fileModel) {
                // The tapped child's view id is passed to AppUtils.playFileModels in the same slot
                // where the play-all bar passes 0.
                AppUtils.playFileModels(files, context, viewId);

            }
        });
        adapter.setOnItemClickListener(new ItemClickListener<FileModel>() {
            @Override
            public void onItemClick(View view, final int pos, final FileModel fileModel) {
                // A tap on the row itself queues that row's download.
                startDownload(pos, fileModel.getUrl(), fileModel);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getColor(context, R.color.common_divider_narrow), 1, 0, 0));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void bindListeners() {
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playFileModels(files, context, 0);
            }
        });
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The latch is set even when songs is empty and nothing is started, so later taps
                // do nothing either way.
                if (!downloadRequested) {
                    downloadRequested = true;
                    if (songs.size() > 0) {
                        resumeUnfinishedDownloads();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds files from songs, one FileModel per song, with the song's conid used as both file
     * id and content id. Saved progress is looked up by play url among the SongDao file rows with
     * states 0. A first query checks that any such rows exist, and only then is each song queried
     * by its url. A song with no match, or any song when there are no rows, starts at 0. files
     * stays empty when songs is null or empty.
     */
    void buildFileModels() {
        files.clear();
        if (songs != null && songs.size() > 0) {
            List<FileModel> downloadedFiles = SongDao.queryFileModels(context, " states = " + 0 + " ");
            for (SongEntity song : songs) {
                FileModel fileModel = new FileModel();
                fileModel.setFileid(song.getConid());
                fileModel.setCatid(song.getCatid());
                fileModel.setCatName(song.getCatName());
                fileModel.setConid(song.getConid());
                fileModel.setImg(song.getPic_s());
                fileModel.setPaused(0);
                fileModel.setName(song.getTitle());
                if (downloadedFiles != null && downloadedFiles.size() > 0) {
                    // quotes are doubled so the url stays inside the SQL literal
                    String playUrl = song.getPlayurl() == null ? null : song.getPlayurl().replace("'", "''");
                    // String concatenation turns a null url into the text null, so the clause then
                    // compares url with the literal 'null'.
                    List<FileModel> downloadedSet = SongDao.queryFileModels(context, " states = " + 0 + " and url = '" + playUrl + "' ");
                    if (downloadedSet != null && downloadedSet.size() > 0) {
                        fileModel.setProgress(downloadedSet.get(0).getProgress());
                    } else {
                        fileModel.setProgress(0);
                    }
                } else {
                    fileModel.setProgress(0);
                }
                // Update time is the current epoch milliseconds, stored as text.
                fileModel.setUpdateTime("" + new Date().getTime());
                fileModel.setUrl(song.getPlayurl());
                fileModel.setDownloadPerSize("");
                fileModel.setStatus(7);
                files.add(fileModel);
            }
        }
    }

    /**
     * Queues every row whose progress is 0 to 99 and skips rows at 100 or at -1. Each queued row's
     * adapter item is set to -1 and redrawn through notifyItemChanged before its index and url go
     * to DownloadService.
     */
    void resumeUnfinishedDownloads() {
        for (int i = 0; i < files.size(); i++) {
            FileModel fileModel = files.get(i);
            if (fileModel.getProgress() >= 0 && fileModel.getProgress() < 100) {
                adapter.getItem(i).setProgress(-1);
                adapter.notifyItemChanged(i);
                DownloadService.sendDownload(context, i, fileModel.getUrl(), fileModel);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_song_single);
        // context must be set before loadData, which passes it to SongDao, Picasso and the
        // adapter.
        context = SongSingleListActivity.this;
        // The order matters. initViews() finds the views, loadData() fills them and builds files,
        // and bindListeners() wires listeners that read files and songs.
        initViews();
        loadData();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard means unregister is only called when this instance is registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

    }


    /**
     * Runs on the main thread, so it can change views. Events are acted on only when their tag
     * parses to 2 and they carry a non-empty message and a file model. ACTION_ALERT_SHOW asks
     * whether to allow downloads over 2G/3G/4G. ACTION_DOWNLOAD_BROAD_CAST copies the reported
     * status into every row with the same url.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(final FileModelEvent fileModelEvent) {
        if (Integer.parseInt(fileModelEvent.getTag()) != 2) return;
        String msg = fileModelEvent.getMsg();
        if (msg == null || TextUtils.isEmpty(msg)) return;
        final FileModel fileModel = fileModelEvent.getFileModel();
        if (fileModel == null) return;
        if (msg.equals("ACTION_ALERT_SHOW")) {//警告对话框
            final String url = fileModel.getUrl();
            // The dialog is shown first and its window content is then replaced with box_pop, so
            // the text view and both buttons are looked up in that layout.
            final AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.dialogTheme).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.box_pop);
            TextView txt = (TextView) window.findViewById(R.id.txt_2);
            txt.setText("是否开启2G/3G/4G网络下载");
            window.findViewById(R.id.btn_ok_iv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // After mobile downloads are enabled, the download is sent again for every row
                    // whose url equals the event's url. Any exception in the loop is dropped, and
                    // the dialog is still dismissed.
                    AppUtils.enableMobileDownload(context);
                    try {
                        int size = files.size();
                        for (int i = 0; i < size; i++) {
                            FileModel model = files.get(i);
                            if (model.getUrl().equals(url)) {
                                DownloadService.sendDownload(context, i, model.getUrl(), model);
                            }
                        }
                    } catch (Exception e) {

                    }
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.btn_no_iv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (msg.equals("ACTION_DOWNLOAD_BROAD_CAST")) {
            // Every row is checked, so several rows that share one url all get the update. The
            // model is changed even for rows off screen, which keeps their stored state current,
            // and views change only when getViewHolder finds the row on screen.
            int size = files.size();
            for (int i = 0; i < size; i++) {
                // The try covers one row, so a failure there skips only that row and the loop goes
                // on.
                try {
                    FileModel model = files.get(i);
                    BaseViewHolder viewHolder = getViewHolder(i);
                    if (fileModel.getUrl().equals(model.getUrl())) {
                        // Status 1 shows 等待 (waiting). Status 3 copies progress and speed text and
                        // shows the progress ring. Status 4 records the status only. Status 5
                        // clears the speed text and shows 错误 (error). Status 6 copies the final
                        // progress and shows 已下载 (downloaded). Any other status leaves the row as
                        // it is.
                        switch (fileModel.getStatus()) {
                            case 1:
                                model.setStatus(1);
                                if (viewHolder != null) {
                                    viewHolder.setVisibility(R.id.down_img, View.GONE);
                                    viewHolder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                                    TextView down_ok = (TextView) viewHolder.getView(R.id.down_ok);
                                    down_ok.setVisibility(View.VISIBLE);
                                    down_ok.setText("等待");
                                }
                                break;
                            case 3:
                                model.setStatus(3);
                                LogUtil.debug("==========" + fileModel.getProgress());
                                model.setProgress(fileModel.getProgress());
                                model.setDownloadPerSize(fileModel.getDownloadPerSize());
                                if (viewHolder != null) {
                                    viewHolder.setVisibility(R.id.down_img, View.GONE);
                                    viewHolder.setVisibility(R.id.down_ok, View.GONE);
                                    DonutProgress donutProgress = (DonutProgress) viewHolder.getView(R.id.numbercircleprogress_bar);
                                    donutProgress.setVisibility(View.VISIBLE);
                                    // The ring shows the progress that was just copied from the
                                    // event into the model.
                                    donutProgress.setProgress(model.getProgress());
                                }

                                break;
                            case 4:
                                model.setStatus(4);
                                break;
                            case 5:
                                model.setStatus(5);
                                model.setDownloadPerSize("");
                                if (viewHolder != null) {
                                    viewHolder.setVisibility(R.id.down_img, View.GONE);
                                    viewHolder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                                    TextView down_ok = (TextView) viewHolder.getView(R.id.down_ok);
                                    down_ok.setVisibility(View.VISIBLE);
                                    down_ok.setText("错误\"");
                                }
                                break;
                            case 6:
                                model.setStatus(6);
                                model.setProgress(fileModel.getProgress());
                                model.setDownloadPerSize(fileModel.getDownloadPerSize());
                                if (viewHolder != null) {
                                    viewHolder.setVisibility(R.id.down_img, View.GONE);
                                    viewHolder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                                    TextView down_ok = (TextView) viewHolder.getView(R.id.down_ok);
                                    down_ok.setVisibility(View.VISIBLE);
                                    down_ok.setText("已下载");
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
