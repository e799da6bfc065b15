/*
 * Shows an album's songs in a two-column grid. When the "type" extra is 1 the songs come from a
 * StudyPresenter load keyed by the "catid" extra; otherwise they come from a serialized
 * SongCategory passed in the intent. addSongs copies incoming songs into the shared songList that
 * AdSongAdapter renders, inserting an ad entry before every sixth song when banners are enabled,
 * and the span lookup in initView widens those ads to full rows. Tapping a song with a positive
 * conid reports the play and opens the video player route. A failed load shows a retry button that
 * calls loadSongs on the presenter received through setPresenter.
 */
package com.drabedex.module.like;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.like.adapter.AdSongAdapter;
import com.drabedex.module.like.list.model.SongCategory;
import com.drabedex.module.like.list2.StudyContract;
import com.drabedex.module.like.list2.StudyPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EgdqAlbumActivity extends BaseActivity implements StudyContract.View2{

    private RecyclerView recyclerView;
    private ImageView backButton;
    private   Context context;
    private TextView titleView;
    private LinearLayout msgLayout;
    private TextView messageView;
    private Button seeButton;
    /**
     * Category id from the "catid" extra, set only when type is 1 and reused by the retry button.
     */
    private int albumId;
    /**
     * Album passed in when type is not 1; its list seeds songList and its title fills the header.
     */
    private SongCategory albumEntity;
    private String title = "";
    private StudyContract.Presenter presenter;
    private AdSongAdapter adapter;
    /**
     * Songs and ad entries mixed in one list that the adapter is built over; showSongs refills it
     * in place with clear and addSongs before calling adapter.refresh().
     */
    private List<SongEntity> songList = new ArrayList<>();
    /**
     * Source selector from the "type" extra, default 0: 1 loads from the presenter by category id,
     * and any other value uses the serialized album.
     */
    private int type;
    /**
     * Appends to songList without clearing it, so a caller that replaces the data clears the list
     * first. With banners on, an ad entry goes before songs 6, 12, 18 and so on: 14 songs become
     * songs 0-5, ad, songs 6-11, ad, songs 12-13, which is 16 entries. Real songs get songAd -1,
     * which the click handler uses to tell them from ads. Only the banner branch also stores the
     * index in bh and sets isDown to 2 when the MD5 of the playurl is already downloaded.
     */
    private void addSongs(List<SongEntity> list) {
        if(BannerAdsUtil.getInstance().isBannerEnabled()){
            for(int i=0;i<list.size();i++) {
                SongEntity songAd = new SongEntity();
                //存入广告：7
                if(i==6 || (i>6 && (i-6)%6==0)){
                    songAd.setSongAd(BannerAdsUtil.getInstance().parseAdConfig());
                    songList.add(songAd);
                }
                SongEntity entity = list.get(i);
                entity.setBh(i);
                entity.setSongAd(-1);
                if (SongDao.isDownloaded(CodecUtils.md5(entity.getPlayurl()))) {
                    entity.setIsDown(2);
                }
                songList.add(entity);
            }
        }else{
            // Without banners only songAd is reset; bh and the download flag stay as received.
            for(int i=0;i<list.size();i++){
                SongEntity entity = list.get(i);
                entity.setSongAd(-1);
                songList.add(entity);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egdq_album);
        context = this;
        type = getIntent().getIntExtra("type",0);
        if(type==1){
            albumId = getIntent().getIntExtra("catid",0);
            title = getIntent().getStringExtra("title");
        }else {
            albumEntity = (SongCategory) getIntent().getSerializableExtra("entity");
            //添加数据
            List<SongEntity> entityList = albumEntity.getList();
            // A null or empty album list leaves songList empty, and the message area is hidden
            // below in either case.
            if (entityList != null && entityList.size() > 0) {
                addSongs(entityList);
            }
        }
        // Songs are added before initView so the adapter is created over an already filled list;
        // initData needs titleView from initView, so these three calls stay in this order.
        initView();
        initData();
        initListener();
        if(type==1){
            // The result arrives through showSongs on success or hideLoading on failure.
            new StudyPresenter(this).loadSongs(albumId);
        }else{
            msgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        msgLayout = findViewById(R.id.lin_msg);
        messageView = findViewById(R.id.tv_message);
        seeButton = findViewById(R.id.btn_see);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager=new GridLayoutManager(this,2);

        recyclerView.setLayoutManager(manager);
        adapter = new AdSongAdapter(context,this, songList, R.layout.item_classic_song,
                R.layout.item_egdq_album_ad,R.layout.item_new_home_csj_ad,R.layout.item_egdq_album_hw_ad,R.layout.item_egdq_album_ad2);
        recyclerView.setAdapter(adapter);
        if(BannerAdsUtil.getInstance().isBannerEnabled()){
            // This matches the ad spacing in addSongs: positions 6, 13, 20 (itemNumber 7, 14, 21) span
            // both columns, and every other position takes one.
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
        }
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View v, int holderId, int position, SongEntity entity) {
                // Taps on entries whose conid is 0 or below do nothing.
                int conid = entity.getConid();
                if (entity.getConid() > 0) {
                    ServerSync.reportSongPlay(conid);
                        // The player gets only entries with songAd -1, so inserted ads never reach
                        // its playlist.
                        List<SongEntity> songsWithoutAds = new ArrayList<>();
                    for (SongEntity song : songList) {
                        if(song.getSongAd()==-1){
                            songsWithoutAds.add(song);
                        }
                    }
                    // playurl is parsed as an integer here: a value of 3 opens the player in type
                    // 1 mode with the catid parsed from playurl_h, and any other value opens type
                    // 3 mode on this conid with the ad-free list.
                    int contentType = CodecUtils.parseIntSafe(entity.getPlayurl());
                            if (contentType == 3) {
                                int catid = CodecUtils.parseIntSafe(entity.getPlayurl_h());
                                ARouter
                                        .getInstance()
                                        .build("/video/play")
                                        .withInt("type", 1)
                                        .withInt("catid", catid)
                                        .navigation();
                        } else {
                        Bundle videoBundle = new Bundle();
                        videoBundle.putSerializable("songList", (Serializable) songsWithoutAds);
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
        });

    }

    @Override
    protected void initData() {
        if(type==1){
            titleView.setText(title);
        }else{
            titleView.setText(albumEntity.getTitle());
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeButton.setVisibility(View.GONE);
                // Retry hides the button and shows a loading text, then asks the presenter again
                // with the same albumId, which is only read from the intent when type is 1.
                messageView.setText("加载中...");
                presenter.loadSongs(albumId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resume();
    }

    @Override
    public void showSongs(List<SongEntity> list) {
        // A null or empty result keeps the current songs and shows the message area; otherwise the
        // list is replaced and the adapter redrawn.
        if (list != null && list.size() > 0) {
            msgLayout.setVisibility(View.GONE);
            songList.clear();
            addSongs(list);
            adapter.refresh();
        } else {
            //没有数据
            msgLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setPresenter(StudyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        // Acts as the failure path: it reveals the message area with a failure text and the retry
        // button, which seeButton's listener hides again.
        msgLayout.setVisibility(View.VISIBLE);
        seeButton.setVisibility(View.VISIBLE);
        messageView.setText("加载失败...");
    }

    /**
     * Empty; the only loading feedback is the text set by the retry button.
     */
    @Override
    public void showLoading() {
    }
}
