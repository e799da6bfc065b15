/*
 * Lists the songs stored in the favorites table and lets the user open one or clear them all.
 * initView fills the favorites list shared with the adapter from SongDao. onActivityResult with
 * request code 1 refills that list and installs a new adapter. Tapping an entry whose play URL
 * does not end in "mp3" reports the play to the server and routes to "/video/play" with the whole
 * list in a bundle. The toolbar "清空" button opens confirmClearFavorites, which deletes every
 * stored favorite and empties the list.
 */
package com.drabedex.module.me.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.FavoriteEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 我的最爱
public class MyFavoriteActivity extends BaseBackActivity {
    ListView listView;
    /**
     * Shared with the adapter; locals with the same name in initView and onActivityResult shadow
     * it, which is why those methods write through this.favorites.
     */
    List<SongEntity> favorites;
    SongCardAdapter adapter;
    ProgressBar progressBar;
    TextView messageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_my_favorite_title;
    }

    @Override
    public void initView() {
        // Lets ARouter fill any route-injected fields before the views are used.
        ARouter.getInstance().inject(this);
        searchView.setVisibility(View.VISIBLE);
        searchView.setText("清空");
        listView = (ListView) findViewById(R.id.lv_video);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.tv_message);

        favorites = new ArrayList<>();
        adapter = new SongCardAdapter(context, favorites, R.layout.item_my_favorite);
        listView.setAdapter(adapter);

        // If either status view is missing, loading stops here and the list stays empty, while
        // initData still attaches its listeners.
        if (progressBar == null || messageView == null) {
            return;
        }
        List<FavoriteEntity> favorites = SongDao.getFavorites();
        if (favorites != null && favorites.size() > 0) {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            this.favorites.clear();
            for (FavoriteEntity favorite : favorites) {
                if (favorite instanceof SongEntity) {
                    this.favorites.add((SongEntity) favorite);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Empty case: the progress bar is hidden and the message view shows "没有相关信息...".
            progressBar.setVisibility(View.GONE);
            messageView.setText("没有相关信息...");
        }
    }

    @Override
    public void initData() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing is only offered when there is at least one favorite.
                if(favorites!=null&&favorites.size()>0){
                    confirmClearFavorites();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SongEntity song = favorites.get(position);
                CodecUtils.parseIntSafe(song.getPlayurl());
                // Only play URLs that do not end in "mp3" lead to the video player below.
                if (song.getPlayurl().endsWith("mp3")) {
                    new Intent();
                    song.getParentid();
                } else {
                    int conid = song.getConid();
                    ServerSync.reportSongPlay(conid);
                    Bundle bundle = new Bundle();
                    // The whole list goes to the player; the Serializable cast holds because the
                    // field was created as an ArrayList.
                    bundle.putSerializable("songList",(Serializable) favorites);
                    // The route gets type 3, isCategoryData 4 and the tapped song's conid,
                    // alongside the bundled list.
                    ARouter.getInstance().build(
                                    "/video/play")
                            .withInt("type", 3)
                            .withInt("isCategoryData", 4)
                            .withInt("conid", conid)
                            .withBundle("videoBundle", bundle)
                            .navigation();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            List<FavoriteEntity> favorites = SongDao.getFavorites();
            if (favorites != null && favorites.size() > 0) {
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                this.favorites.clear();
                for (FavoriteEntity favorite : favorites) {
                    if (favorite instanceof SongEntity) {
                        this.favorites.add((SongEntity) favorite);
                    }
                }
                // A new adapter is built over the refilled list instead of notifying the old one.
                adapter = new SongCardAdapter(context, this.favorites, R.layout.item_my_favorite);
                listView.setAdapter(adapter);
            } else {
                progressBar.setVisibility(View.GONE);
                messageView.setText("没有相关信息...");
            }
        }
    }

    void confirmClearFavorites() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否清空所有《我的最爱》数据");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Database rows are cleared before the in-memory list, and the adapter is then
                // told to redraw the now-empty list.
                SongDao.clearFavorites();
                favorites.clear();
                adapter.notifyDataSetChanged();
            }
        });
        builder.create();
        builder.show();
    }
}
