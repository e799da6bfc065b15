/*
 * Shows a two-column grid of songs loaded by a VipPresenterImpl and opens the video player route
 * when a song is tapped. When banners are enabled, a full-width ad row is placed after the first
 * six songs and after every six songs after that. onActivityCreated sets up the grid, adapter,
 * span rule and click handler, then starts the presenter refresh. The presenter reports back
 * through showSongs, which rebuilds the shared songs list. The span rule and the ad insertion in
 * bindSongs must agree on where ads sit, and both depend on isBannerEnabled.
 */
package com.drabedex.module.like;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.like.adapter.SongAdAdapter;
import com.drabedex.module.like.list.model.VipSongBundle;
import com.drabedex.module.like.vip2.VipContract;
import com.drabedex.module.like.vip2.VipPresenterImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends BaseFragment implements View.OnClickListener, VipContract.VipView {
    protected View rootView;
    private VipPresenterImpl presenter;
    private RecyclerView recyclerView;
    private SongAdAdapter adapter;
    /**
     * The same list object is given to the adapter and scanned by the click handler, so showSongs
     * clears and refills it instead of assigning a new list.
     */
    private List<SongEntity> songs = new ArrayList<>();

    LinearLayout msgLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_egdq, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must happen here, because onActivityCreated runs afterwards and already
        // uses recyclerView.
        recyclerView = view.findViewById(R.id.rv_second);
        msgLayout = view.findViewById(R.id.lin_msg);

        ARouter.getInstance().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SongAdAdapter(getActivity(), getActivity(), songs, R.layout.item_egdq_album,
                R.layout.item_egdq_album_ad, R.layout.item_new_home_csj_ad, R.layout.item_egdq_album_hw_ad,R.layout.item_egdq_album_ad2);
        recyclerView.setAdapter(adapter);
        // The full-width span is set only when banners are on, matching bindSongs, which inserts
        // ad entries only in that case.
        if (BannerAdsUtil.getInstance().isBannerEnabled()) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 6, 13, 20 (index 7, 14, 21) take both columns, and these are
                    // exactly where bindSongs puts ads: songs 0–5 at positions 0–5, an ad at 6,
                    // songs 6–11 at 7–12, an ad before song 12 at 13, and so on.
                    int index = position + 1;
                    if (index != 1 && index % 7 == 0) {
                        // 广告item占满一行
                        return 2;
                    }
                    return 1;
                }
            });
        }
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int position, int viewType, SongEntity item) {
                // Only items with a positive conid react to a tap; anything else is ignored.
                int conid = item.getConid();
                if (item.getConid() > 0) {
                    ServerSync.reportSongPlay(conid);
                    // The player gets only entries whose songAd is -1, which bindSongs sets on
                    // every song, so ad rows are left out of the list it plays.
                    List<SongEntity> songList = new ArrayList<>();
                    for (SongEntity entity : songs) {
                        if (entity.getSongAd() == -1) {
                            songList.add(entity);
                        }
                    }
                    // A playurl that parses to 3 opens the player by category, taking the category
                    // id from playurl_h; any other value opens it with the filtered song list and
                    // the tapped conid.
                    if (CodecUtils.parseIntSafe(item.getPlayurl()) == 3) {
                        int catId = CodecUtils.parseIntSafe(item.getPlayurl_h());
                        ARouter.getInstance().build("/video/play")
                                .withInt("type", 1)
                                .withInt("catid", catId)
                                .navigation();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("songList", (Serializable) songList);
                        ARouter.getInstance().build("/video/play")
                                .withInt("type", 3)
                                .withInt("isCategoryData", 3)
                                .withInt("conid", conid)
                                .withBundle("videoBundle", bundle)
                                .navigation();
                    }
                }
            }
        });
        // The presenter is given this fragment as its view and delivers results through showSongs.
        new VipPresenterImpl(this).refresh(3473, 3474,  "ver/3473","EGDQ_list_ver1","lists/3473");
    }

    @Override
    public void showSongs(VipSongBundle data, List<SongEntity> songEntityList) {
        List<SongEntity> songList = data.getTopList();
        Log.e("HttpClient", "refresh: songEntityList:" + (songList == null ? 0 : songList.size()));
        // An empty or null top list leaves the previous songs in place and only shows the message
        // panel.
        if (songList != null && songList.size() > 0) {
            msgLayout.setVisibility(View.GONE);
            songs.clear();
            bindSongs(songList);
            adapter.clear();
        } else {
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends each song and, when banners are on, puts an ad entry before song indices 6, 12, 18,
     * with its songAd taken from parseAdConfig. In that branch each song also gets bh set to its
     * index among the songs (ads not counted), and isDown set to 2 when SongDao reports the MD5 of
     * its playurl as downloaded. The other branch only sets songAd to -1.
     */
    private void bindSongs(List<SongEntity> songList) {
        if (BannerAdsUtil.getInstance().isBannerEnabled()) {
            for (int i = 0, size = songList.size(); i < size; i++) {
                SongEntity adEntity = new SongEntity();
                // The i > 6 guard stops i = 0 from matching, since (0 - 6) % 6 is 0; i = 6 is
                // therefore named on its own.
                if (i == 6 || (i > 6 && (i - 6) % 6 == 0)) {
                    adEntity.setSongAd(BannerAdsUtil.getInstance().parseAdConfig());
                    songs.add(adEntity);
                }
                SongEntity song = songList.get(i);
                song.setBh(i);
                song.setSongAd(-1);
                if (SongDao.isDownloaded(CodecUtils.md5(song.getPlayurl()))) {
                    song.setIsDown(2);
                }
                songs.add(song);
            }
        } else {
            for (int i = 0, size = songList.size(); i < size; i++) {
                SongEntity song = songList.get(i);
                song.setSongAd(-1);
                songs.add(song);
            }
        }
    }


    @Override
    public void setPresenter(VipContract.VipPresenter presenter) {
        // The presenter passed in must be a VipPresenterImpl, or the cast throws
        // ClassCastException.
        this.presenter = (VipPresenterImpl) presenter;
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View view) {

    }
}
