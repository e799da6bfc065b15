/*
 * Shows the songs of one category in a vertical list under a cover image. onCreate first injects
 * the route arguments, then reads the CatContentsBean stored as "item" and decodes the category id
 * from it. It then starts the presenter and attaches the adapter. showSongs refills the list the
 * adapter shares, and tapping a row reports its conid and opens the player with the whole list.
 */
package com.drabedex.module.like.widget;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.CatContentsBean;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.like.R;
import com.drabedex.module.like.adapter.SongAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DzTntnActivity extends BaseBackActivity implements DzTntnContract.DzTntnView {
    RecyclerView recyclerView;
    SongAdapter adapter;
    /**
     * This is the same list instance the adapter receives, so showSongs changes it in place rather
     * than replacing it.
     */
    List<SongEntity> songs = new ArrayList<>();
    private DzTntnContract.DzTntnPresenter presenter;
    /**
     * Filled by ARouter.inject in onCreate from the "tntnBundle" extra.
     */
    Bundle arguments;
    private CatContentsBean catContents;
    private int categoryId;
    ImageView cover;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dz_tntn;
    }

    @Override
    protected int getTitleResId() {
        return R.string.dz_tntn_txt;
    }

    @Override
    public void initView() {
        cover = findViewById(R.id.like_reap_down_img);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注入路由参数 tntnBundle
        ARouter.getInstance().inject(this);
        // Needs arguments to be non-null and to hold "item"; otherwise this line throws.
        catContents = (CatContentsBean) arguments.getSerializable("item");
        setToolbarTitle(catContents.getTitle());
        // The category id comes from decoding playurl_h. It is then used both to load songs and to
        // build the cover config key.
        categoryId = CodecUtils.decodeInt(catContents.getPlayurl_h());
        // The adapter is created only after this call, so showSongs, which notifies the adapter,
        // must not run until the next line has executed.
        new DzTntnPresenterImpl(this).loadSongs(categoryId);
        adapter = new SongAdapter(context, songs, R.layout.item_dz_tntn);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, SongEntity item) {
                int playId = item.getConid();
                ServerSync.report(playId);
                Bundle args = new Bundle();
                // Sends the whole current list, and the conid passed below marks which entry was
                // tapped.
                args.putSerializable("songList", (Serializable) songs);
                ARouter.getInstance().build("/video/play").withInt("type", 3).withInt("isCategoryData",1).withInt("isLandscape", 1).withInt("conid", playId).withBundle("videoBundle", args).navigation();
            }
        });
    }

    @Override
    public void showSongs(List<SongEntity> data) {
        // Null or empty data is ignored, so the previous songs and cover stay on screen.
        if (data != null && data.size() > 0) {
            // Example: categoryId 15 gives the key "age_list_url_15"; a null or empty value leaves
            // the cover unchanged.
            String img_url = ConfigManager.getInstance().getString("age_list_url_"+String.valueOf(categoryId));
            if(img_url!=null&&img_url.length()>0){
                ImageLoader.displayImageNoRound(DzTntnActivity.this, img_url, cover, R.drawable.red_background_image_no_round);
            }
            songs.clear();
            songs.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {}

    @Override
    public void showContent() {}

    @Override
    public void setPresenter(DzTntnContract.DzTntnPresenter presenter) {
        this.presenter = presenter;
    }
}
