/*
 * Shows one section of the home content in a two-column grid, chosen by the "title" extra: three
 * fixed titles map to type 0, 2 and 3 and any other title to 1. onCreate starts a ListPresenter
 * reload. showSongs picks the matching list from the returned VipSongBundle, copies it into
 * songList with an ad placeholder before every sixth song when banners are enabled, and calls
 * setupGrid. setupGrid uses SongAdapter2 with full-width ad rows only for non-VIP users with
 * banners on; otherwise setupAdapter strips the placeholders and binds HomeSongAdapter, whose taps
 * go through playSong to the video player route.
 */
package com.drabedex.module.like;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.GridSpacingItemDecoration;
import com.drabedex.module.common.util.ScreenUtil;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.like.adapter.SongAdapter2;
import com.drabedex.module.like.holder.HomeSongAdapter;
import com.drabedex.module.like.list.model.VipSongBundle;
import com.drabedex.module.like.list2.ListContract;
import com.drabedex.module.like.list2.ListPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecondHomeActivity extends BaseActivity implements View.OnClickListener, ListContract.View2 {
    RecyclerView recyclerView;
    LinearLayout progressLayout;
    private ProgressBar progressBar;
    private ListContract.Presenter presenter;
    private  HomeSongAdapter adapter;
    ImageView backButton;
    TextView titleView;
    /**
     * Set from BannerAdsUtil.isNotVip on each setupGrid call; together with isBannerEnabled it
     * chooses between the two adapters.
     */
    private boolean adEnabled;
    SongAdapter2 gridAdapter;
    private String title;
    /**
     * Section selector: showSongs maps 0, 2 and 3 to the bundle's top, third and fifth lists and 1
     * to its second list.
     */
    int type;
    UserEntity user;
    int currentTime,endTime;
    /**
     * Refreshed from SongDao in onCreate and on each onResume.
     */
    boolean isMember = false;
    /**
     * Scratch list rebuilt by showSongs with the section's songs and any ad placeholders
     * interleaved, then appended to songList.
     */
    private List<SongEntity> adList = new ArrayList<>();
    /**
     * Points at the bundle's own list after showSongs, so setBh, setSongAd and setNumber write
     * into the bundle's entities.
     */
    private List<SongEntity> bannerList = new ArrayList<>();
    /**
     * Stops the spacing decoration from being added again each time setupGrid runs, since
     * RecyclerView applies every decoration added.
     */
    private boolean spacingAdded;

    /**
     * List both adapters are built over; cleared and refilled by showSongs.
     */
    private List<SongEntity> songList = new ArrayList<>();
    List<SongEntity> displayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_home);
        //初始化view
        progressBar = findViewById(R.id.in_progress);
        progressLayout = findViewById(R.id.li_progress);
        // The progress area stays visible until hideLoading hides it.
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        isMember = SongDao.hasUser();
        user = SongDao.getUser();
        Log.e("HttpClient", "initAd:current_time  secondeHOme: "+currentTime );
        Log.e("HttpClient", "initAd:end_time secondeHOme:"+ endTime );

        title = getIntent().getStringExtra("title");
        // A missing title is null, which matches none of the three and gives type 1.
        if ("最新推荐".equals(title)) {
            type = 0;
        }else if ("热门儿歌".equals(title)) {
            type = 2;
        }else if ("热门故事".equals(title)) {
            type = 3;
        }else{
            type = 1;
        }
        Log.e("HttpClient", "onCreate:type "+type );
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        //初始化recyclerView
        recyclerView = findViewById(R.id.rv_second_home);
        //请求数据
            new ListPresenter(this).reload(3464,3469,
            3470,3471,3472,"ver/3464", "HOME_NEW_list_ver1","lists/3464");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMember = SongDao.hasUser();
        user = SongDao.getUser();
    }

    /**
     * Does nothing when songList is empty. A new GridLayoutManager is made on each call, so only
     * the ad branch gets the custom span lookup, and setupAdapter leaves every item one column
     * wide.
     */
    private void setupGrid() {
        adEnabled = BannerAdsUtil.getInstance().isNotVip();
        if (songList != null && songList.size() > 0) {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
            if (!spacingAdded) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration( ScreenUtil.dpToPx(this,7), 0));
                spacingAdded = true;
            }
            if (adEnabled&& BannerAdsUtil.getInstance().isBannerEnabled()) {
                setupAdGrid(manager);
            } else {
                setupAdapter();
            }
        }
    }

    /**
     * Placeholders are found by songAd equal to 1, compared through its string form, and removed
     * through the iterator, so songList itself loses them. Songs from the non-banner branch of
     * showSongs keep whatever songAd they arrived with.
     */
    private void setupAdapter() {
        if (songList != null && songList.size() > 0) {
            Iterator<SongEntity> it = songList.iterator();
            while (it.hasNext()) {
                String tag=""+it.next().getSongAd();
                if (tag.equals("1")) {
                    it.remove();
                    Log.e("======", tag + "已经移除");
                }
            }
            adapter=new HomeSongAdapter(1,this,songList,R.layout.item_classic_song);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
                @Override
                public void onItemClick(View v, int holderId, int position, SongEntity item) {
                    Log.e("HttpClient","onItemClick: 经典儿歌");

                    // The playlist passed on is the whole songList with the placeholders already
                    // removed.
                    playSong(item,songList);
                }
            });
        }

    }

    /**
     * Null songs, blank playurls and URLs ending in "mp3" are ignored; anything else reports the
     * play for its conid and opens the player in type 3 mode with itemList serialized into the
     * bundle.
     */
    void playSong(SongEntity song, List<SongEntity> itemList) {
        String playUrl;
        if (song != null&& !CodecUtils.isBlank(playUrl=song.getPlayurl())) {
            if (!playUrl.endsWith("mp3")) {
                int conid = song.getConid();
                ServerSync.reportSongPlay(conid);
                Bundle videoBundle = new Bundle();
                videoBundle.putSerializable("songList", (Serializable) itemList);
                ARouter.getInstance()
                        .build("/video/play")
                        .withInt("type", 3)
                        .withInt("isCategoryData", 3)
                        .withInt("conid", conid)
                        .withBundle("videoBundle", videoBundle)
                        .navigation();
            }
        }
    }

    /**
     * Tags each entry for SongAdapter2: a non-zero songAd (the placeholders, set to 1) gives type
     * 1, and real songs, set to 0, get type 2. bannerList entries are also numbered 0, 1, 2 in
     * order.
     */
    void setupAdGrid(GridLayoutManager manager) {
        if (songList != null && songList.size() > 0) {
            Log.e("HttpClient", "initRvBotoom: size" + songList.size());
            displayList.clear();
            displayList.addAll(songList);
            for (int i = 0; i < bannerList.size(); i++) {
                bannerList.get(i).setNumber(i);
            }
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).getSongAd() != 0) {
                    songList.get(i).setType(1);
                }else{
                    songList.get(i).setType(2);
                }
            }
           gridAdapter = new SongAdapter2(3, songList, this, 0);
            // Same rule as the ad spacing in showSongs: ads at positions 6, 13, 20 (itemNumber 7, 14,
            // 21) span both columns.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemNumber=position+1;
                    if(itemNumber==1|| itemNumber%7!=0){//每第7项(广告)占两列
                        return 1;
                    }else{
                        return 2;
                    }
                }
            });
            recyclerView.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showSongs(VipSongBundle vipSongBundle, List<SongEntity> list) {
        Log.e("HttpClient",  "onCreate:type "  );
        // A null bundle leaves the current grid as it is.
        if (vipSongBundle != null) {
            bannerList.clear();
            songList.clear();
            if(type==0) {
                bannerList = vipSongBundle.getTopList();
                if (bannerList != null && bannerList.size() > 0)
                    Log.e("HttpClient","refresh:bannerList`````` "+bannerList.get(0).getTitle());
            }else if(type==2) {
                bannerList = vipSongBundle.getThirdList();
            }else if(type==3) {
                bannerList = vipSongBundle.getFifthList();
            }else {
                bannerList = vipSongBundle.getSecondList();
                if (bannerList != null && bannerList.size() > 0)
                    Log.e("HttpClient","refresh:topicList`````` "+bannerList.get(0).getTitle());

            }
            // A null or empty section leaves songList cleared and skips setupGrid, so the grid is
            // not rebuilt.
            if (bannerList != null && bannerList.size() > 0) {
                //设置ad数据源并调用ad数据源展示gridLayout
                adList.clear();
                if (BannerAdsUtil.getInstance().isBannerEnabled()) {

                    for (int i = 0; i < bannerList.size(); i++) {
                        SongEntity songAd = new SongEntity();
                        //存入广告：7
                        if (i == 6 || (i > 6 && (i - 6) % 6 == 0)) {
                            songAd.setSongAd(1);
                            adList.add(songAd);
                        }
                        SongEntity entity = bannerList.get(i);
                        entity.setBh(i);
                        // Real songs get songAd 0, so setupAdGrid types them 2 and setupAdapter
                        // keeps them.
                        entity.setSongAd(0);
                        adList.add(entity);
                    }
                } else {
                    for (int i = 0; i < bannerList.size(); i++) {
                        SongEntity entity = bannerList.get(i);
                        entity.setBh(i);
                        adList.add(entity);
                    }
                }
                songList.addAll(adList);
                setupGrid();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Hides the progress area shown in onCreate.
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Shows the progress area.
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(ListContract.Presenter presenter) {
       this.presenter=presenter;
    }
}
