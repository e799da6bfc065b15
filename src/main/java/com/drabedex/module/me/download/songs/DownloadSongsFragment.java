/*
 * Shows the songs whose downloads are complete, plus a banner counting the downloads still in
 * progress, both read from the local DownSongEntity table for song type 0. onActivityCreated and
 * onResume each start two asynchronous queries. One sets the banner from a count of rows under 100
 * percent. The other refills the songs list with finished rows and notifies FinishedSongAdapter.
 * Tapping a row either toggles its selection, when the adapter shows the selection icon, or
 * reports the play and routes to the player with the whole list; tapping the banner opens
 * DownloadingActivity.
 */
package com.drabedex.module.me.download.songs;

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
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.me.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.CountCallback;
import org.litepal.crud.callback.FindMultiCallback;

public class DownloadSongsFragment extends BaseFragment {

    ListView songListView;
    RelativeLayout topLayout;
    TextView downingMsgView;
    public FinishedSongAdapter adapter;
    public List<DownSongEntity> songs;
    /**
     * Holds the latest count of unfinished downloads and is written only inside the count
     * callback.
     */
    int downingCount = 0;

    LinearLayout msgLayout;
    TextView messageView;
    TextView buttonView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me_download_songs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topLayout = (RelativeLayout) view.findViewById(R.id.rel_top);
        downingMsgView = (TextView) view.findViewById(R.id.tv_downing_msg);
        songListView = (ListView) view.findViewById(R.id.listView);

        msgLayout = (LinearLayout) view.findViewById(R.id.lin_msg);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        buttonView = (TextView) view.findViewById(R.id.tv_btn);

        songs = new ArrayList<>();
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 matches the songType value that both queries in this fragment filter on.
                Intent intent = new Intent(getContext(), DownloadingActivity.class);
                intent.putExtra("songType", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both queries run asynchronously, and the finished-songs callback calls
        // adapter.notifyDataSetChanged; adapter is assigned just below, after the queries have
        // started.
        loadDownloadingCount(0);
        loadFinishedSongs(0);
        adapter = new FinishedSongAdapter(getContext(), songs, R.layout.item_download_finish);
        songListView.setAdapter(adapter);

        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //播放
                //该位置的状态是否为编辑状态
                View videoImg = view.findViewById(R.id.down_img_video);
                // The selection icon is visible only in edit mode, when FinishedSongAdapter found
                // the row's playurl in selectedMap, so the get below has a key to unbox.
                if (videoImg.getVisibility() == View.VISIBLE) {
                    DownSongEntity video = songs.get(position);
                    // Toggles the row's flag and keeps selectedSongs in step: an unselected row
                    // becomes true and is appended, and a second tap sets it false and removes it.
                    // Rows that share a playurl share one flag.
                    if(!adapter.selectedMap.get(video.getPlayurl())){
                        adapter.selectedMap.put(video.getPlayurl(),true);
                        if(!adapter.selectedSongs.contains(video)){
                            adapter.selectedSongs.add(video);
                        }
                    }else {
                        adapter.selectedMap.put(video.getPlayurl(),false);
                        if(adapter.selectedSongs.contains(video)){
                            adapter.selectedSongs.remove(video);
                        }
                    }

                    // Redrawing lets bindView swap the checked and unchecked icons from the
                    // updated map.
                    adapter.notifyDataSetChanged();
                } else {
                    SongEntity song = songs.get(position);
                    // The play URL is parsed as an int, and a row whose value parses to 5 does
                    // nothing when tapped.
                    int songType = CodecUtils.parseIntSafe(song.getPlayurl());
                    if(songType!=5){
                        int conid = song.getConid();
                        ServerSync.reportSongPlay(conid);
                        Bundle bundle = new Bundle();
                        // The whole finished list goes to the player along with the tapped row's
                        // conid; the cast holds because songs is created as an ArrayList.
                        bundle.putSerializable("songList", (Serializable) songs);
                        ARouter.getInstance().build("/video/play")
                                .withInt("type", 3)
                                .withInt("isCategoryData", 2)
                                .withInt("conid",conid)
                                .withBundle("videoBundle", bundle)
                                .navigation();
                    }
                }
            }
        });

        // This button sits inside the empty-message layout and opens the player route with type 0
        // and no song data.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/video/play").withInt("type", 0).navigation();
            }
        });
    }

    public void loadDownloadingCount(int songType) {
        // Counts the rows of the given type whose progress is below 100, whatever their status.
        DataSupport.where("progress < ? and songType = ?", String.valueOf(100), String.valueOf(songType))
                .order("down_time asc, star desc")
                .countAsync(DownSongEntity.class)
                .listen(new CountCallback() {
                    @Override
                    public void onFinish(int count) {
                        downingCount = count;
                        if (count > 0) {
                            topLayout.setVisibility(View.VISIBLE);
                            // downingCount was just set to count, so the text always reads 1 over
                            // the total; for example, three unfinished rows give 正在下载中：1/3.
                            downingMsgView.setText("正在下载中："+(downingCount-count+1)+"/"+downingCount);
                        } else
                            topLayout.setVisibility(View.GONE);
                    }
                });
    }

    public void loadFinishedSongs(int songType) {
        // A row counts as finished only with progress 100 and status 7. Results come newest
        // down_time first, with ties broken by the higher star.
        DataSupport.where("progress = ? and status = ? and songType = ?", String.valueOf(100), String.valueOf(7), String.valueOf(songType))
                .order("down_time desc, star desc")
                .findAsync(DownSongEntity.class)
                .listen(new FindMultiCallback() {
                    @Override
                    public <T> void onFinish(List<T> list) {
                        // A null or empty result clears any earlier songs and shows the empty
                        // message.
                        if (list != null && list.size() > 0) {
                            // The list is cleared and refilled in place rather than replaced,
                            // because the adapter was constructed with this list instance.
                            songs.clear();
                            songs.addAll((List<DownSongEntity>)list);
                            msgLayout.setVisibility(View.GONE);
                        } else {
                            songs.clear();
                            msgLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume picks up downloads that finished while DownloadingActivity or
        // the player was in front.
        loadDownloadingCount(0);
        loadFinishedSongs(0);
    }
}
