/*
 * Shows the home song list as a RecyclerView whose header holds an image carousel and two category
 * tiles, all built from rows that SongDao returns for different states and catid filters.
 * onCreateView inflates the layout, then onActivityCreated registers with EventBus, builds the
 * list through setupRecycler and only after that the header through initBanner, because the header
 * view comes from the adapter. songList holds the loaded songs and fileModelList the row models
 * the adapter shows; loadSongs refills both. Two main-thread EventBus subscribers react to posted
 * events: showSongData reloads the list and header or shows the empty or failure state, and
 * showDownProgress updates row models and visible row views as downloads change.
 */
package com.drabedex.android.songsspeak.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.android.songsspeak.CommonWebActivity;
import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.SongSingleListActivity;
import com.drabedex.module.common.widget.banner.ImageHolder;
import com.drabedex.module.common.widget.banner.ConvenientBanner;
import com.drabedex.module.common.widget.banner.HolderCreator;
import com.drabedex.module.common.widget.banner.OnBannerClickListener;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.android.songsspeak.domain.BaseEvent;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.domain.PagerBannerBean;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.down.DownloadService;
import com.drabedex.android.songsspeak.down.ServiceSongData;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.AdapterCallbacks;
import com.drabedex.android.songsspeak.proguard.DividerItemDecoration;
import com.drabedex.android.songsspeak.proguard.FileModelAdapter;
import com.drabedex.android.songsspeak.proguard.ItemClickListener;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPage4 extends Fragment {
    /**
     * Songs with states = 3 after AppUtils.filterSongs, replaced as a whole by loadSongs; its
     * order sets the row order.
     */
    List<SongEntity> songList;
    /**
     * Row models built from songList by toFileModels and handed to the adapter; an index here is
     * the data position that getViewHolder, startDownload and the event handlers use, with the
     * carousel header not counted.
     */
    List<FileModel> fileModelList;
    /**
     * The hosting activity, cached in onCreateView and used for layout metrics, image loading and
     * starting activities.
     */
    Context context;
    int pageSize = 1000;
    /**
     * Inflated layout; onActivityCreated looks up its views, so it must be set before that runs.
     */
    View rootView;
    boolean loaded;
    /**
     * Empty-state area holding downloadNameText and resetDownloadButton; shown while there are no
     * songs and after a failed load.
     */
    LinearLayout noTxtLayout;
    LinearLayoutManager layoutManager;
    TextView downloadNameText;
    TextView resetDownloadButton;
    private RecyclerView recyclerView;
    private FileModelAdapter adapter;
    /**
     * Header view returned by adapter.addHeaderView in setupRecycler; null until then, and
     * initBanner finds every carousel and tile view inside it.
     */
    private View bannerView;
    private List<PagerBannerBean> pagerBannerList;
    /**
     * Carousel inside bannerView; assigned by initBanner and null before it, which is why onPause
     * and onResume check it.
     */
    ConvenientBanner banner;
    /**
     * Image URLs for the carousel pages, cleared and refilled on each initBanner call in the order
     * of the queried songs, so a page position is also an index into that query's result.
     */
    List<String> bannerImageUrls;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration pairs with the unregister in onDestroy. The isRegistered checks avoid
        // registering again when the view is rebuilt, and unregistering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are looked up in rootView, which onCreateView has already inflated.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        noTxtLayout = (LinearLayout) rootView.findViewById(R.id.no_txt_lin);
        downloadNameText = (TextView) rootView.findViewById(R.id.user_download_name_text);
        resetDownloadButton = (TextView) rootView.findViewById(R.id.reset_download);
        noTxtLayout.setVisibility(View.VISIBLE);
        this.songList = new ArrayList<>();
        this.fileModelList = new ArrayList<>();
        this.pagerBannerList = new ArrayList<>();
        this.bannerImageUrls = new ArrayList<>();
        noTxtLayout.setVisibility(View.GONE);
        // setupRecycler must run before initBanner: it creates the adapter header that initBanner
        // reads through bannerView, which is still null before it.
        setupRecycler();
        initBanner();
        // Deferred by 300 ms on a main-thread Handler, so the call runs after the list and header
        // setup above has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.onHomePageReady(context);
            }
        }, 300L);
        // Retry path for an empty list: hides the button, shows the loading text and starts
        // ServiceSongData; showSongData is where the button is made visible again when no songs
        // with states = 3 exist.
        resetDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDownloadButton.setVisibility(View.GONE);
                downloadNameText.setText("儿歌加载中...");
                // 重新加载儿歌列表
                Intent intent = new Intent(getActivity(), ServiceSongData.class);
                getActivity().startService(intent);
            }
        });
    }

    /**
     * Finds a song by conid with a full scan that keeps the last match, so with duplicates the
     * later position wins; when nothing matches it returns 0 and playback starts from the first
     * song. Example: conids [7, 9, 7] and item conid 7 give 2.
     */
    private int indexOfSong(final List<SongEntity> songs, final SongEntity item) {
        int index = 0;
        for (int i = 0, size = songs.size(); i < size; i++) {
            if (songs.get(i).getConid() == item.getConid()) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_4, null);
        this.context = getActivity();
        return rootView;
    }

    /**
     * Maps a data position to the holder of its on-screen row, or null when that row isn't laid
     * out. The first visible position counts the header, so data position p is adapter position p
     * + 1 and child index p - firstItem + 1. Example: with firstItem 3, data position 5 is child
     * 3. Positions above the first visible row return null early, and positions past the last
     * child get null from getChildAt.
     */
    private BaseViewHolder getViewHolder(int position) {
        BaseViewHolder holder = null;
        // 位置下标0~n
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        // 只处理可见范围内的项，+1 为列表头部的轮播布局
        if (position - firstItem >= 0) {
            View item = recyclerView.getChildAt(position - firstItem + 1);
            if (item != null && recyclerView.getChildViewHolder(item) != null)
                holder = (BaseViewHolder) recyclerView.getChildViewHolder(item);
        }
        return holder;
    }

    /**
     * Marks a row as queued before handing the URL to DownloadService: a visible row swaps its
     * download icon and progress ring for the 等待 label, and the item's progress is set to -1.
     * Off-screen rows skip the view change.
     */
    private void startDownload(int position, String downloadUrl, FileModel fileModel) {
        BaseViewHolder holder = getViewHolder(position);
        if (holder != null) {
            holder.setVisibility(R.id.down_img, View.GONE);
            holder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
            TextView textView = (TextView) holder.getView(R.id.down_ok);
            textView.setVisibility(View.VISIBLE);
            textView.setText("等待");
        }
        ((FileModel) adapter.getItem(position)).setProgress(-1);
        DownloadService.sendDownload(getActivity(), position, downloadUrl, fileModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, so events keep reaching this fragment until it is destroyed;
        // the check stops a second unregister from running.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Carousel turning stops while the fragment is paused and is restarted with 5000L in
        // onResume; banner stays null until initBanner has run.
        if (banner != null) {
            banner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startTurning(5000L);
        }
        AppUtils.onHomePageResumed(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(FileModelEvent event) {
        int type = Integer.parseInt(event.getTag());
        if (type == 2) {
            String msg = event.getMsg();
            if (msg == null || TextUtils.isEmpty(msg)) {
                return;
            }
            final FileModel fileModel = event.getFileModel();
            if (fileModel == null)
                return;
            if (msg.equals("DELETE_SONG")) {
                // 删除歌曲
                int size = fileModelList.size();
                // Each row with the deleted URL gets progress 0 and, if visible, its download icon
                // back with the progress ring and label hidden.
                for (int i = 0; i < size; i++) {
                    if (fileModel.getUrl().equals(fileModelList.get(i).getUrl())) {
                        ((FileModel) adapter.getItem(i)).setProgress(0);
                        BaseViewHolder holder = getViewHolder(i);
                        if (holder != null) {
                            holder.setVisibility(R.id.down_img, View.VISIBLE);
                            holder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                            holder.setVisibility(R.id.down_ok, View.GONE);
                        }
                    }
                }
            } else if (msg.equals("ACTION_ALERT_SHOW")) {
                // wifi弹出框显示
                final String song_path_url = fileModel.getUrl();
                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.dialogTheme).create();
                dialog.show();
                // The dialog is shown first and its window content then set to box_pop, so the
                // lookups below find views from that layout.
                dialog.getWindow().setContentView(R.layout.box_pop);
                TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
                txt_2.setText("是否开启2G/3G/4G网络下载");
                (dialog.getWindow().findViewById(R.id.btn_ok_iv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mobile-network download is switched on before re-sending, then every row
                        // with the dialog's URL goes to DownloadService again; any exception in
                        // the loop is swallowed and the dialog still closes.
                        AppUtils.enableMobileNetworkDownload(getActivity());
                        try {
                            int size2 = fileModelList.size();
                            for (int i = 0; i < size2; i++) {
                                FileModel txmodel2 = fileModelList.get(i);
                                if (txmodel2.getUrl().equals(song_path_url)) {
                                    DownloadService.sendDownload(getActivity(), i, txmodel2.getUrl(), txmodel2);
                                }
                            }
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                });
                (dialog.getWindow().findViewById(R.id.btn_no_iv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            } else if (msg.equals("ACTION_DOWNLOAD_BROAD_CAST")) {
                // 刷新下载进度
                int size = fileModelList.size();
                for (int i = 0; i < size; i++) {
                    // The try sits inside the loop, so an exception on one row doesn't stop the
                    // rest. A null holder means the row isn't on screen, and then only the model
                    // in fileModelList changes.
                    try {
                        FileModel model = fileModelList.get(i);
                        BaseViewHolder holder = getViewHolder(i);
                        if (fileModel.getUrl().equals(model.getUrl())) {
                            // Status 1 shows the 等待 label, 3 shows the progress ring with the new
                            // progress, 5 clears the per-size text and shows the error label, and
                            // 6 stores the final progress and shows 已下载; 4 only records the
                            // status, and any other value changes nothing.
                            switch (fileModel.getStatus()) {
                                case 1:
                                    model.setStatus(1);
                                    if (holder != null) {
                                        holder.setVisibility(R.id.down_img, View.GONE);
                                        holder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                                        TextView textView = (TextView) holder.getView(R.id.down_ok);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("等待");
                                    }
                                    break;
                                case 3:
                                    model.setStatus(3);
                                    model.setProgress(fileModel.getProgress());
                                    model.setDownloadPerSize(fileModel.getDownloadPerSize());
                                    if (holder != null) {
                                        holder.setVisibility(R.id.down_img, View.GONE);
                                        holder.setVisibility(R.id.down_ok, View.GONE);
                                        DonutProgress donutProgress = (DonutProgress) holder.getView(R.id.numbercircleprogress_bar);
                                        donutProgress.setVisibility(View.VISIBLE);
                                        donutProgress.setProgress(model.getProgress());
                                    }
                                    break;
                                case 4:
                                    model.setStatus(4);
                                    break;
                                case 5:
                                    model.setStatus(5);
                                    model.setDownloadPerSize("");
                                    if (holder != null) {
                                        holder.setVisibility(R.id.down_img, View.GONE);
                                        holder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                                        TextView textView = (TextView) holder.getView(R.id.down_ok);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("错误\"");
                                    }
                                    break;
                                case 6:
                                    model.setStatus(6);
                                    model.setProgress(fileModel.getProgress());
                                    model.setDownloadPerSize(fileModel.getDownloadPerSize());
                                    if (holder != null) {
                                        holder.setVisibility(R.id.down_img, View.GONE);
                                        holder.setVisibility(R.id.numbercircleprogress_bar, View.GONE);
                                        TextView textView = (TextView) holder.getView(R.id.down_ok);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("已下载");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSongData(BaseEvent event) {
        // Handles song-data events with tag 1, reading the message as an integer code. Code 3
        // reloads songs, refreshes the adapter and rebuilds the header; codes 1 and 2 show the
        // failure text and retry button only when the database holds no songs with states = 3; any
        // other code shows the empty-state layout. A tag or message that isn't an integer makes
        // parseInt throw.
        int type = Integer.parseInt(event.getTag());
        if (type == 1) {
            int success_sign = Integer.parseInt(event.getMsg());
            if (success_sign == 3) {
                // Exceptions during the reload are swallowed, so whichever of these steps already
                // ran stays in effect and no error is shown.
                try {
                    loaded = true;
                    noTxtLayout.setVisibility(View.GONE);
                    loadSongs();
                    adapter.notifyDataSetChanged();
                    initBanner();
                } catch (Exception e) {
                }
            } else if (success_sign == 2 || success_sign == 1) {
                noTxtLayout.setVisibility(View.GONE);
                List<SongEntity> mSongs = SongDao.querySongs(getActivity(), "states = 3");
                if (mSongs.size() == 0) {
                    noTxtLayout.setVisibility(View.VISIBLE);
                    downloadNameText.setText("儿歌加载失败...");
                    resetDownloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                noTxtLayout.setVisibility(View.VISIBLE);
                System.out.println("========加载中=======");
            }
        }
    }

    /**
     * 初始化Convenientbanner
     */
    void initBanner() {
        // Rebuilds the carousel and tiles from the current database on every call, so it runs
        // again after a reload; it needs bannerView, which setupRecycler creates.
        banner = (ConvenientBanner) bannerView.findViewById(R.id.convenientBanner);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels; // 手机屏幕的宽度
        // Height follows a 720 by 268 ratio of the screen width plus 1 pixel: a 1080 px wide
        // screen gives 1080 * 268 / 720 + 1 = 403.
        banner.setMinimumHeight((int) (mScreenWidth * 268f / 720f + 1));
        banner.setCanLoop(true);
        // Carousel pages are songs with states = 2 and catid = 500; imageSongs is final so the
        // click listener can map a page position back to its song.
        final List<SongEntity> imageSongs = SongDao.querySongs(getActivity(), " states = 2 and catid = 500 ");
        int size = imageSongs.size();
        bannerImageUrls.clear();
        for (int i = 0; i < size; i++) {
            bannerImageUrls.add(imageSongs.get(i).getPic_s());
        }
        banner.setPages(new HolderCreator() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder();
            }
        }, bannerImageUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnBannerClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The page position indexes imageSongs, from which bannerImageUrls was
                        // filled in the same order. playurl picks the action: 4 plays a song, 3
                        // opens a category list, 2 opens a web page, and other values do nothing;
                        // playurl_h carries the song id, category id or page URL.
                        SongEntity imageSong = imageSongs.get(position);
                        LogUtil.debug("===FragmentPage1===getPlayurl_h===" + imageSong.getPlayurl_h());
                        String playUrl = imageSong.getPlayurl();
                        if ("4".equals(playUrl)) {
                            // 点击播放当前歌曲
                            String playUrl_h = imageSong.getPlayurl_h();
                            // A null or non-integer id yields an empty list instead of a query, so
                            // the click then does nothing.
                            Integer conid = parseIdOrNull(playUrl_h);
                            List<SongEntity> playSongs = conid == null ? new ArrayList<SongEntity>()
                                    : SongDao.querySongs(getActivity(), " states = 0 and conid = " + conid);
                            if (playSongs.size() > 0) {
                                SongEntity song = playSongs.get(0);
                                int catid = song.getCatid();
                                // The whole category is played, starting at the clicked song's
                                // index within it.
                                List<SongEntity> musicList = SongDao.querySongs(getActivity(), " catid = " + catid + " and states = 0 ");
                                if (musicList != null && musicList.size() > 0) {
                                    int correctIndex = indexOfSong(musicList, song);
                                    List<FileModel> fileModels = toFileModels(musicList);
                                    AppUtils.playFileModels(fileModels, getActivity(), correctIndex);
                                }
                            }
                        } else if ("3".equals(playUrl)) {
                            String playUrl_h = imageSong.getPlayurl_h();
                            Integer catidValue = parseIdOrNull(playUrl_h);
                            List<AgeEntity> ageEntityList = catidValue == null ? new ArrayList<AgeEntity>()
                                    : SongDao.queryAgeEntities(getActivity(), " states = 0 and catid = " + catidValue);
                            if (ageEntityList.size() > 0) {
                                String title = ageEntityList.get(0).getCatname();
                                String img = ageEntityList.get(0).getCatpic();
                                // parseInt cannot fail here because catidValue was already parsed
                                // from the same string.
                                int catid = Integer.parseInt(playUrl_h);
                                Intent intent = new Intent(getActivity(), SongSingleListActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("img", img);
                                intent.putExtra("catid", catid);
                                startActivity(intent);
                            }
                        } else if ("2".equals(playUrl)) {
                            String webUrl = imageSong.getPlayurl_h();
                            // The web URL is passed on unchanged; the activity receives whatever
                            // playurl_h holds.
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("url", webUrl);
                            context.startActivity(intent);
                        }
                    }
                });

        // 轮牌下面图片
        List<SongEntity> moreConten = SongDao.querySongs(getActivity(), " states = 2 and catid = 501 ");
        // Tiles need at least two rows with states = 2 and catid = 501; only the first two are
        // used, and their playurl holds the category ids. If either category has no states = 0
        // row, the tiles keep their previous content and listeners.
        if (moreConten.size() > 1) {
            Integer moreCatid1 = parseIdOrNull(moreConten.get(0).getPlayurl());
            Integer moreCatid2 = parseIdOrNull(moreConten.get(1).getPlayurl());
            List<AgeEntity> songCatEntityList = moreCatid1 == null ? new ArrayList<AgeEntity>()
                    : SongDao.queryAgeEntities(getActivity(), " states = 0 and catid = " + moreCatid1);
            List<AgeEntity> songCatEntityList2 = moreCatid2 == null ? new ArrayList<AgeEntity>()
                    : SongDao.queryAgeEntities(getActivity(), " states = 0 and catid = " + moreCatid2);
            if (songCatEntityList.size() > 0 && songCatEntityList2.size() > 0) {
                AgeEntity song1 = songCatEntityList.get(0);
                AgeEntity song2 = songCatEntityList2.get(0);
                final String catPic1 = song1.getCatpic();
                final String catPic2 = song2.getCatpic();
                /** 点击图片分类 */
                ImageView imageview1 = (ImageView) bannerView.findViewById(R.id.news_pic);
                ImageLoader.loadImage(context, catPic1, imageview1, R.drawable.item_loading1);
                // Both tiles share this params object; the height is half of a 480 by 270 ratio of
                // the screen width, so a 1080 px screen gives 1080 * 270 / 480 / 2 = 303 after
                // truncation.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 270f / 480f / 2f));
                imageview1.setLayoutParams(params);

                ImageView imageview2 = (ImageView) bannerView.findViewById(R.id.news_pic1);
                imageview2.setLayoutParams(params);
                ImageLoader.loadImage(context, catPic2, imageview2, R.drawable.item_loading1);
                final String catName1 = song1.getCatname();
                final String catName2 = song2.getCatname();
                // Values are copied into finals so each click listener opens the category its tile
                // showed when it was built.
                final int catid1 = song1.getCatid();
                final int catid2 = song2.getCatid();
                ((TextView) bannerView.findViewById(R.id.news_title)).setText(catName1);
                ((TextView) bannerView.findViewById(R.id.news_title1)).setText(catName2);
                ((TextView) bannerView.findViewById(R.id.down_ok)).setText(song1.getIntroduction());
                ((TextView) bannerView.findViewById(R.id.down_ok1)).setText(song2.getIntroduction());
                imageview1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SongSingleListActivity.class);
                        intent.putExtra("title", catName1);
                        intent.putExtra("img", catPic1);
                        intent.putExtra("catid", catid1);
                        startActivity(intent);
                    }
                });
                imageview2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SongSingleListActivity.class);
                        intent.putExtra("title", catName2);
                        intent.putExtra("img", catPic2);
                        intent.putExtra("catid", catid2);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Returns null for a null or non-integer string instead of throwing, so database values can
     * serve as ids without a try block; "12" gives 12 and "abc" gives null.
     */
    private static Integer parseIdOrNull(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Builds one model per song in input order. Both fileid and conid take the song's conid,
     * picture and title come from the song, and the URL is its playurl. Progress is copied from
     * the first stored FileModel with states = 0 and the same URL, or 0 if there is none, and
     * status starts at 7. Each song costs one database query.
     */
    List<FileModel> toFileModels(List<SongEntity> songEntitys) {
        List<FileModel> fileModels = new ArrayList<>();
        for (SongEntity song : songEntitys) {
            FileModel model = new FileModel();
            model.setFileid(song.getConid());
            model.setCatid(song.getCatid());
            model.setCatName(song.getCatName());
            model.setConid(song.getConid());
            model.setImg(song.getPic_s());
            model.setPaused(0);
            model.setName(song.getTitle());
            // 单引号转义，避免破坏查询条件
            List<FileModel> unloads = SongDao.queryFileModels(getActivity(), " states = 0 and url = '" + String.valueOf(song.getPlayurl()).replace("'", "''") + "' ");
            if (unloads != null && unloads.size() > 0) {
                model.setProgress(unloads.get(0).getProgress());
            } else {
                model.setProgress(0);
            }
            // updateTime is the current time in milliseconds as a string, so every rebuild stamps
            // new times.
            model.setUpdateTime(new Date().getTime() + "");
            model.setUrl(song.getPlayurl());
            model.setDownloadPerSize("");
            model.setStatus(7);
            fileModels.add(model);
        }
        return fileModels;
    }

    /**
     * Loads the songs first, then builds the adapter on fileModelList, adds the header and wires
     * clicks. With no songs it shows the empty state and calls SongDao.syncSongData; while
     * bannerView is still null, as before the header is added below, only the empty state is
     * shown.
     */
    public void setupRecycler() {
        // 如果数据有缺失则进行加载
        loadSongs();
        if (songList.size() == 0) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            noTxtLayout.setVisibility(View.VISIBLE);
            SongDao.syncSongData(getActivity());
        }
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        adapter = new FileModelAdapter(getActivity(), fileModelList, R.layout.item_choice, R.layout.item_choice);
        recyclerView.setAdapter(adapter);
        // The header is added after setAdapter; the returned view becomes bannerView, which
        // initBanner and the empty-list branch above depend on.
        bannerView = adapter.addHeaderView(R.layout.viewpage_layout_banner);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemChildClickListener(new AdapterCallbacks.ItemChildClickCallback<FileModel>() {
            @Override
            public void onItemChildClick(View itemView, int viewId, int position, FileModel data) {
                // A child-view click plays the whole list starting at the clicked position, while
                // a click on the row itself starts that row's download.
                AppUtils.playFileModels(fileModelList, context, position);
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener<FileModel>() {
            @Override
            public void onItemClick(View itemView, int position, FileModel data) {
                startDownload(position, data.getUrl(), data);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getColor(getActivity(), R.color.common_divider_narrow), 1, 0, 0));
        //初始化分割线[颜色，大小]
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    void loadSongs() {
        // Replaces both lists only when the database has songs with states = 3; an empty or null
        // result leaves the current lists as they are. The songs pass through
        // AppUtils.filterSongs, and if none remain fileModelList stays empty after the clear. The
        // adapter isn't notified here, so a caller whose list is already showing calls
        // notifyDataSetChanged itself.
        List<SongEntity> mSongs = SongDao.querySongs(getActivity(), "states = 3");
        if (mSongs != null && mSongs.size() > 0) {
            songList.clear();
            fileModelList.clear();
            songList.addAll(AppUtils.filterSongs(getActivity(), mSongs));
            if (songList != null && songList.size() > 0) {
                fileModelList.addAll(toFileModels(songList));
            }
        }
    }
}
