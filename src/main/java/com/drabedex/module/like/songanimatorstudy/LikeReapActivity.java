/*
 * Shows a song screen for one of three kinds picked by the "reap_flag" extra, which also sets the
 * toolbar title and what the presenter loads. initView builds the list, adds the header holding
 * the card and six topic images, then creates the presenter and starts loading. initData wires the
 * clicks and relies on initHeader having assigned the image fields. The presenter answers through
 * showSongs, which fills the card, the topic images and the list from SongListData, or through
 * showLoadError, which arms the retry button. Taps are routed with ARouter by the number parsed
 * from each song's playurl.
 */
package com.drabedex.module.like.songanimatorstudy;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.like.R;
import com.drabedex.module.like.songanimatorstudy.loader.model.SongListData;
import com.drabedex.module.like.view.SongAnimatorStudyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LikeReapActivity extends BaseBackActivity implements View.OnClickListener, SongAnimatorStudyContract.View2 {
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private View headerView;
    private Button refreshButton;
    private ProgressBar progressBar;
    private TextView messageView;
    private SongAdapter adapter;

    private SongAnimatorStudyPresenter presenter;
    /**
     * Screen kind from the intent (1, 2 or 3). It is passed unchanged to every presenter call, so
     * it decides both the title and which data is loaded.
     */
    int type;
    /**
     * Set only by showLoadError. The retry button does nothing until it is true, and it is cleared
     * before the retry request so repeated taps send one request.
     */
    boolean needRetry = false;
    SongAnimatorStudyView card;
    /**
     * Owned by the activity but handed to the adapter as its item list, so showSongs changes it in
     * place with clear and addAll and then notifies the adapter. Replacing the reference would
     * detach it from the adapter.
     */
    private List<SongEntity> songList;
    //专题小图片
    private List<SongEntity> topicSongs;
    /**
     * Six fixed slots that show the first six topicSongs entries. Both binding and clicks map slot
     * n to list index n-1.
     */
    private ImageView topic1Image, topic2Image, topic3Image, topic4Image, topic5Image, topic6Image;

    @Override
    public int getLayoutId() {
        return R.layout.activity_like_reap;
    }

    @Override
    protected int getTitleResId() {
        return R.string.like_cateage_txt;
    }

    @Override
    public void initView() {
        // An intent without the extra behaves as kind 1.
        type = getIntent().getIntExtra("reap_flag", 1);
        songList = new ArrayList<>();
        topicSongs = new ArrayList<>();

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.tv_message);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.girls_recycler_view);

        if (type == 1)
            setToolbarTitle("儿歌");
        else if (type == 2)
            setToolbarTitle("动画");
        else if (type == 3)
            setToolbarTitle("学习");
        //设置刷新控件各个View的颜色
        swipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the same songList instance that showSongs later refills.
        adapter = new SongAdapter(this, songList, R.layout.item_like_new);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, SongEntity data) {
                // A parsed playurl of 5 opens the picture book with the default picture instead of
                // playing. Any other value, including an unparsable one, reports the play and
                // opens the player.
                if (CodecUtils.parseIntSafe(data.getPlayurl()) == 5) {
                    String logoURL = SongDao.getDefaultPicUrl();
                    ARouter.getInstance().build("/pictrue/book")
                            .withString("pic_b", logoURL)
                            .navigation();
                } else {
                    int conid = data.getConid();
                    ServerSync.reportSongPlay(conid);
                    Bundle bundle = new Bundle();
                    // The whole current list goes to the player, not just the tapped song, along
                    // with its conid.
                    bundle.putSerializable("songList", (Serializable) songList);
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 3)
                            .withInt("isCategoryData", 6)
                            .withInt("conid", conid)
                            .withBundle("videoBundle", bundle)
                            .navigation();
                }
            }
        });

        // Must come after the adapter exists, because the header is added through it. It also
        // assigns the topic image fields that initData uses.
        initHeader();

        // The presenter constructor calls setPresenter on this view, which stores the same
        // instance again.
        presenter = new SongAnimatorStudyPresenter(this);
        // The first load goes through requestSongs with refresh true, so results arrive in
        // showSongs.
        presenter.start(type);
        //下拉间距
        swipeLayout.setDistanceToTriggerSync(300);
        //小圈背景色
        swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //刷新圈样式
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh calls fetchSongs directly. That skips the stored update-flag
                // check, resets the flag and always asks the remote loader.
                presenter.fetchSongs(true, type);
            }
        });
    }

    @Override
    public void initData() {
        topic1Image.setOnClickListener(this);
        topic2Image.setOnClickListener(this);
        topic3Image.setOnClickListener(this);
        topic4Image.setOnClickListener(this);
        topic5Image.setOnClickListener(this);
        topic6Image.setOnClickListener(this);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes through requestSongs, so the stored flag decides between the
                // local database and the remote loader.
                if (needRetry) {
                    needRetry = false;
                    progressBar.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    messageView.setText("加载中...");
                    presenter.requestSongs(true, type);
                }
            }
        });
    }

    private void initHeader() {
        // The header is the adapter's header row. The card and topic images are looked up inside
        // it, not in the activity layout.
        headerView = adapter.addHeaderView(R.layout.like_reap_header_layout);
        card = (SongAnimatorStudyView) headerView.findViewById(R.id.song_animator_study_view);
        card.setOnTitleClickListener(new SongAnimatorStudyView.OnSongClickListener() {
            @Override
            public void onSongClick(SongEntity songEntity) {
                int conid = songEntity.getConid();
                ServerSync.reportSongPlay(conid);
                // This local type is the song's own link kind and shadows the screen kind field. A
                // value of 1 leads to no navigation beyond the play report.
                int type = CodecUtils.parseIntSafe(songEntity.getPlayurl());
                if (type == 1) {
                } else if (type == 2) {
                    ARouter.getInstance().build("/like/web")
                            .withString("loadURL", songEntity.getPlayurl_h())
                            .navigation();
                } else if (type == 3) {
                    int catid = CodecUtils.parseIntSafe(songEntity.getPlayurl_h());
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 1)
                            .withInt("catid", catid)
                            .navigation();
                } else if (type == 4) {
                    // playurl_h holds "songId,catid" here. For example "12,34" opens the player
                    // with conid 12 and catid 34, while a value with no comma does nothing.
                    String[] place = songEntity.getPlayurl_h().split(",");
                    if (place.length > 1) {
                        int songId = CodecUtils.parseIntSafe(place[0]);
                        int catid = CodecUtils.parseIntSafe(place[1]);
                        ARouter.getInstance().build("/video/play")
                                .withInt("type", 1)
                                .withInt("conid", songId)
                                .withInt("catid", catid)
                                .navigation();

                    }
                } else if (type == 5) {
                    String logoURL = SongDao.getDefaultPicUrl();
                    ARouter.getInstance().build("/pictrue/book")
                            .withString("pic_b", logoURL)
                            .navigation();
                } else if (type == 6) {
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 2)
                            .withInt("conid", conid)
                            .navigation();
                } else if (type == 7) {
                    // For kind 7, playurl_h carries a category id and pic_b is parsed as the song
                    // count sent to the sign book.
                    int catid = CodecUtils.parseIntSafe(songEntity.getPlayurl_h());
                    String catpic = songEntity.getPic_s();
                    ARouter.getInstance().build("/pictrue/signbook")
                            .withInt("catid", catid)
                            .withString("catpic", catpic)
                            .withInt("songnum", CodecUtils.parseIntSafe(songEntity.getPic_b()))
                            .navigation();
                }
            }
        });
        headerLayout = (LinearLayout) headerView.findViewById(R.id.like_reap_header_layout);
        topic1Image = (ImageView) headerView.findViewById(R.id.iv_topic_1);
        topic2Image = (ImageView) headerView.findViewById(R.id.iv_topic_2);
        topic3Image = (ImageView) headerView.findViewById(R.id.iv_topic_3);
        topic4Image = (ImageView) headerView.findViewById(R.id.iv_topic_4);
        topic5Image = (ImageView) headerView.findViewById(R.id.iv_topic_5);
        topic6Image = (ImageView) headerView.findViewById(R.id.iv_topic_6);
    }

    @Override
    public void setPresenter(SongAnimatorStudyContract.Presenter presenter) {
        // The cast assumes the presenter is always a SongAnimatorStudyPresenter, which is what
        // this activity creates.
        this.presenter = (SongAnimatorStudyPresenter) presenter;
    }

    @Override
    public void showSongs(SongListData songListData) {
        // Category data feeds the card, topic data the topic images.
        List<SongEntity> cardData = songListData.getCategoryData();
        Log.e("=======refresh==", (cardData == null ? 0 : cardData.size()) + "");

        // With empty or missing category data the card is left untouched, keeping whatever it
        // showed or its layout visibility.
        if (cardData != null && cardData.size() > 0) {
            card.setVisibility(View.VISIBLE);
            card.setList(cardData);
        }

        List<SongEntity> topicData = songListData.getTopicData();
        if (topicData != null && topicData.size() > 0) {
            // topicSongs is only replaced here, but the images are bound only inside the
            // popular-data branch. New topic data arriving without popular data therefore does not
            // show until a later response has both.
            topicSongs.clear();
            topicSongs.addAll(topicData);
            adapter.notifyDataSetChanged();
        }
        List<SongEntity> editorials = songListData.getPopularData();
        if (editorials != null && editorials.size() > 0) {
            songList.clear();
            songList.addAll(editorials);
            adapter.notifyDataSetChanged();
            // Runs after topicSongs may have been updated above, so the images use the topic data
            // from this same response.
            bindTopicImages();
        }
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes one topic image relative to screen width and hides it. On a 1080-pixel-wide screen,
     * prop is 1.44, giving 334 by 218 pixels. Failures are printed and ignored, so one bad view
     * does not stop the rest.
     */
    private void initTopicImage(ImageView topicImage) {
        try {
            final View header = topicImage;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            float prop = screenWidth / 750f;
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (232 * prop), (int) (152 * prop));
            header.setLayoutParams(lp1);
            header.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all six images first, then shows and loads only as many as there are topic songs. With
     * 4 songs, slots 1 to 4 show and slots 5 and 6 stay hidden. Songs after the sixth are never
     * shown.
     */
    private void bindTopicImages() {
        initTopicImage(topic1Image);
        initTopicImage(topic2Image);
        initTopicImage(topic3Image);
        initTopicImage(topic4Image);
        initTopicImage(topic5Image);
        initTopicImage(topic6Image);

        int count = topicSongs.size();
        if (count > 0) {
            topic1Image.setVisibility(View.VISIBLE);
            ImageLoader.load(LikeReapActivity.this, topicSongs.get(0).getPic_s(), topic1Image, R.drawable.red_background_image);
        }
        if (count > 1) {
            topic2Image.setVisibility(View.VISIBLE);
            ImageLoader.load(LikeReapActivity.this, topicSongs.get(1).getPic_s(), topic2Image, R.drawable.red_background_image);

        }
        if (count > 2) {
            topic3Image.setVisibility(View.VISIBLE);
            ImageLoader.load(LikeReapActivity.this, topicSongs.get(2).getPic_s(), topic3Image, R.drawable.red_background_image);

        }
        if (count > 3) {
            topic4Image.setVisibility(View.VISIBLE);
            ImageLoader.load(LikeReapActivity.this, topicSongs.get(3).getPic_s(), topic4Image, R.drawable.red_background_image);

        }
        if (count > 4) {
            topic5Image.setVisibility(View.VISIBLE);
            ImageLoader.load(LikeReapActivity.this, topicSongs.get(4).getPic_s(), topic5Image, R.drawable.red_background_image);

        }
        if (count > 5) {
            topic6Image.setVisibility(View.VISIBLE);
            ImageLoader.load(LikeReapActivity.this, topicSongs.get(5).getPic_s(), topic6Image, R.drawable.red_background_image);

        }
    }

    @Override
    public void showMoreSongs(SongListData songListData) {

    }

    @Override
    public void showLoadError() {
        // Hides the header row and shows the message and retry button. Setting needRetry here is
        // what lets the retry button act.
        swipeLayout.setRefreshing(false); // 停止刷新
        headerLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        messageView.setText("加载失败...");
        needRetry = true;

        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // The presenter calls this after delivering results. It ends the swipe spinner and hides
        // the progress bar, retry button and message.
        swipeLayout.setRefreshing(false); // 停止刷新
        headerLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
    }

    @Override
    public void onClick(View v) {
        // Each image checks the current list size before indexing. A tap on a slot with no topic
        // song does nothing.
        int count = topicSongs.size();
        if (v.getId() == R.id.iv_topic_1) {
            if (count > 0) {
                openSong(topicSongs.get(0));
            }
        } else if (v.getId() == R.id.iv_topic_2) {
            if (count > 1) {
                openSong(topicSongs.get(1));
            }
        } else if (v.getId() == R.id.iv_topic_3) {
            if (count > 2) {
                openSong(topicSongs.get(2));
            }
        } else if (v.getId() == R.id.iv_topic_4) {
            if (count > 3) {
                openSong(topicSongs.get(3));
            }
        } else if (v.getId() == R.id.iv_topic_5) {
            if (count > 4) {
                openSong(topicSongs.get(4));
            }
        } else if (v.getId() == R.id.iv_topic_6) {
            if (count > 5) {
                openSong(topicSongs.get(5));
            }
        }
    }

    /**
     * Topic-image action. Play type 5 opens the picture book. Otherwise it reports the play and
     * opens the player with the song's conid and the catid parsed from playurl_h.
     */
    private void openSong(SongEntity song) {
        if (CodecUtils.parseIntSafe(song.getPlayurl()) == 5) {
            String logoURL = SongDao.getDefaultPicUrl();
            ARouter.getInstance().build("/pictrue/book")
                    .withString("pic_b", logoURL)
                    .navigation();
        } else {
            int catid = CodecUtils.parseIntSafe(song.getPlayurl_h());
            int conid = song.getConid();
            ServerSync.reportSongPlay(conid);
            ARouter.getInstance().build("/video/play")
                    .withInt("type", 1)
                    .withInt("conid", conid)
                    .withInt("catid", catid)
                    .navigation();
        }
    }
}
