/*
 * Shows the finished downloads of song type 1, read asynchronously through LitePal's DataSupport,
 * in a list backed by the public songs list and FinishedSongAdapter, which the manager activity
 * also reads and changes for select-all and delete. A top bar shows how many downloads of the same
 * type are still unfinished and opens DownloadingActivity; it is refreshed on every resume, while
 * the finished list is loaded in onActivityCreated. Tapping a row either toggles its selection
 * when the row's check mark is visible or opens a book route with the whole list and the tapped
 * position. An empty result shows a message layout whose button opens another route.
 */
package com.drabedex.module.me.download.books;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.me.R;
import com.drabedex.module.me.download.songs.DownloadingActivity;
import com.drabedex.module.me.download.songs.FinishedSongAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.CountCallback;
import org.litepal.crud.callback.FindMultiCallback;

public class DownloadedSongsFragment extends BaseFragment {
    ListView listView;
    public List<DownSongEntity> songs;
    public FinishedSongAdapter adapter;
    RelativeLayout topBar;
    TextView downloadingMsg;
    LinearLayout msgLayout;
    TextView message;
    TextView actionButton;
    /**
     * Number of unfinished rows found by the last count query.
     */
    int downloadingCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_download_books, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = (RelativeLayout) view.findViewById(R.id.rel_top);
        downloadingMsg = (TextView) view.findViewById(R.id.tv_downing_msg);
        listView = (ListView) view.findViewById(R.id.listView);
        msgLayout = (LinearLayout) view.findViewById(R.id.lin_msg);
        message = (TextView) view.findViewById(R.id.tv_message);
        actionButton = (TextView) view.findViewById(R.id.tv_btn);
        // Created here so it exists when onActivityCreated passes it to the adapter and when the
        // query callback fills it.
        songs = new ArrayList<>();
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DownloadingActivity.class);
                // Type 1 matches the song type this fragment queries.
                intent.putExtra("songType", 1);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        countDownloading(1);
        loadFinishedSongs(1);
        adapter = new FinishedSongAdapter(getContext(), songs, R.layout.item_download_finish);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkBoxVisible = view.findViewById(R.id.down_img_video).getVisibility();
                // A visible check mark means edit mode: toggle the selection instead of opening the book
                if (checkBoxVisible == View.VISIBLE) {
                    // The toggle reads selectedMap.get, so it needs an entry for this song's play
                    // URL, which the manager's edit button puts for every song; the contains
                    // checks keep selectedSongs free of duplicates and in step with the map.
                    DownSongEntity song = songs.get(position);
                    if (!adapter.selectedMap.get(song.getPlayurl())) {
                        adapter.selectedMap.put(song.getPlayurl(), true);
                        if (!adapter.selectedSongs.contains(song)) {
                            adapter.selectedSongs.add(song);
                        }
                    } else {
                        adapter.selectedMap.put(song.getPlayurl(), false);
                        if (adapter.selectedSongs.contains(song)) {
                            adapter.selectedSongs.remove(song);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Bundle bundle = new Bundle();
                    // songs was made as an ArrayList, so the cast to Serializable holds; the whole
                    // list goes into the bundle and the tapped index is passed as a string, e.g.
                    // position 2 becomes "2".
                    bundle.putSerializable("singleSongList", (Serializable) songs);
                    ARouter.getInstance().build("/pictrue/signbook")
                            .withString("catpic", songs.get(position).getPic_s())
                            .withBundle("singleSongBundle", bundle)
                            .withString("currentSong", "" +position)
                            .navigation();
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate route, passing the default picture URL that SongDao supplies.
                String pic_b = SongDao.getDefaultPicUrl();
                ARouter.getInstance().build("/pictrue/book").withString("pic_b", pic_b).navigation();
            }
        });
    }
    public void countDownloading(int songType) {
        // Counts rows whose progress is below 100 for the given type; the callback then shows the
        // top bar only when that count is positive.
        DataSupport.where("progress < ? and songType = ?", String.valueOf(100), String.valueOf(songType))
                .order("down_time asc, star desc")
                .countAsync(DownSongEntity.class).listen(
                new CountCallback() {
                    @Override
                    public void onFinish(int count) {
                        downloadingCount = count;
                        if (count > 0) {
                            topBar.setVisibility(View.VISIBLE);
                            // Because downloadingCount was just set to count, the first number
                            // always comes out as 1, so 4 unfinished rows show 1/4 after the
                            // leading text.
                            downloadingMsg.setText("\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff1a"
                                    + (downloadingCount - count + 1)
                                    + "/" + downloadingCount);
                        } else {
                            topBar.setVisibility(View.GONE);
                        }
                    }
                });
    }
    public void loadFinishedSongs(int songType) {
        // Finished means progress exactly 100 and status 7 for the given type, ordered by conid
        // and then by star descending.
        DataSupport.where("progress = ? and status = ? and songType = ?",
                String.valueOf(100), String.valueOf(7), String.valueOf(songType))
                .order("conid asc, star desc").findAsync(DownSongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // On a null or empty result the current contents of songs are kept and only the
                // empty message is shown.
                if (t != null && t.size() > 0) {
                    songs.clear();
                    // Unchecked cast; the query was made for DownSongEntity, so the elements are
                    // of that type.
                    songs.addAll((Collection<? extends DownSongEntity>) t);
                    msgLayout.setVisibility(View.GONE);
                } else {
                    msgLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the unfinished count is refreshed on resume, so the top bar follows progress made
        // elsewhere while the finished list stays as loaded.
        countDownloading(1);
    }

}
