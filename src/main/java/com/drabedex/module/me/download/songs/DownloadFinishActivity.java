/*
 * Lists songs whose downloads have finished and shows a banner for pending ones, both read from
 * the LitePal database as DownSongEntity rows. onCreate runs initViews, initData and initListeners
 * in that order: views are looked up first, initData then creates the songs list and binds the
 * adapter, and the listeners use both. onResume queries the database again each time the screen
 * becomes active and refills the same songs list in place. Edit mode, toggled by the toolbar icon,
 * shows the batch bar; selection lives in the adapter's selectedMap, keyed by play URL, and its
 * selectedSongs list, which the edit, select-all and row-click handlers update together.
 */
package com.drabedex.module.me.download.songs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.me.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DownloadFinishActivity extends BaseActivity {
    /**
     * Holds the activity itself and is used to build the adapter and the Intent for the banner.
     */
    Context context;
    FinishedSongAdapter adapter;
    /**
     * One list instance is shared with the adapter, so onResume clears and refills it instead of
     * assigning a new list the adapter would not see.
     */
    List<DownSongEntity> songs;

    ImageView backView;
    TextView titleView;
    ImageView editView;
    ListView listView;

    //列表不存在数据时显示
    LinearLayout msgLayout;
    TextView messageView;
    TextView btnView;

    //正在下载的内容显示
    RelativeLayout topLayout;
    TextView downingMsgView;

    /**
     * Row taps change the selection only while this is true.
     */
    boolean isEditMode = false;
    int totalCount = 0; //正在下载的总数

    //批量操作
    LinearLayout bottomLayout;
    TextView allCheckView;
    TextView allDeleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById finds nothing until then.
        setContentView(R.layout.activity_download_finish);
        context = this;
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backView = (ImageView)findViewById(R.id.iv_toolbar_back);
        // The toolbar's search icon slot is reused as the edit toggle.
        editView = (ImageView)findViewById(R.id.iv_toolbar_search);
        titleView = (TextView)findViewById(R.id.tv_toolbar_title);
        listView = (ListView)findViewById(R.id.listView);

        msgLayout = (LinearLayout)findViewById(R.id.lin_msg);
        messageView = (TextView)findViewById(R.id.tv_message);
        btnView = (TextView)findViewById(R.id.tv_btn);
        topLayout = (RelativeLayout)findViewById(R.id.rel_top);
        bottomLayout = (LinearLayout)findViewById(R.id.lin_bottom);
        allCheckView = (TextView)findViewById(R.id.tv_btn_allcheck);
        allDeleteView = (TextView)findViewById(R.id.tv_btn_alldelete);
        downingMsgView = (TextView)findViewById(R.id.tv_downing_msg);
    }

    @Override
    protected void initData() {
        titleView.setText("本地儿歌");
        editView.setImageResource(R.drawable.song_edit);
        List<DownSongEntity> downingSongs = queryDownloadingSongs();
        if(downingSongs != null && downingSongs.size() > 0){
            // Seeds the batch total with the downloads pending when the screen is created; it
            // stays 0 when there are none.
            totalCount  = downingSongs.size();
        }
        reset();

        // Starts empty; onResume, which runs after onCreate, fills it from the database.
        songs = new ArrayList<DownSongEntity>();

        adapter = new FinishedSongAdapter(context, songs, R.layout.item_download_finish);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(context, DownloadingActivity.class);
                startActivity(intent);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                finish();
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // With no finished songs the tap does nothing, so edit mode cannot be entered on
                // an empty list.
                if(songs.size() > 0){
                    // Entering and leaving edit mode both drop any earlier selection.
                    adapter.selectedMap.clear();
                    adapter.selectedSongs.clear();
                    if(!isEditMode){
                        isEditMode = true;
                        editView.setImageResource(R.drawable.song_edit_done);
                        //显示批量操作栏
                        bottomLayout.setVisibility(View.VISIBLE);

                        // Selection is keyed by play URL. Every song listed now is seeded with
                        // false; a song that onResume adds later has no entry until tapped. Songs
                        // sharing a URL share one flag.
                        for(DownSongEntity song : songs){
                            adapter.selectedMap.put(song.getPlayurl(), false);
                        }

                    }else{
                        isEditMode = false;
                        editView.setImageResource(R.drawable.song_edit);
                        //隐藏批量操作栏
                        bottomLayout.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });

        allCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Select all rebuilds the selection from scratch, so selectedSongs holds each
                // listed song exactly once.
                adapter.selectedMap.clear();
                adapter.selectedSongs.clear();

                for(DownSongEntity song : songs){
                    adapter.selectedMap.put(song.getPlayurl(), true);
                    adapter.selectedSongs.add(song);
                }


                adapter.notifyDataSetChanged();
            }
        });

        allDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                adapter.selectedSongs.size();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id){
                if(isEditMode){
                    // The tapped song is read from songs by its list position.
                    DownSongEntity song = songs.get(i);

                    // A missing map entry counts as unselected, because Boolean.TRUE.equals is
                    // false for null, so an unseeded song is selected on its first tap.
                    if(!Boolean.TRUE.equals(adapter.selectedMap.get(song.getPlayurl()))){
                        adapter.selectedMap.put(song.getPlayurl(), true);

                        // The contains checks keep selectedSongs free of duplicates and avoid
                        // removing a song that is not there, even when two songs share a URL and
                        // so share one flag.
                        if(!adapter.selectedSongs.contains(song)){
                            adapter.selectedSongs.add(song);
                        }
                    }else{
                        adapter.selectedMap.put(song.getPlayurl(), false);
                        if(adapter.selectedSongs.contains(song)){
                            adapter.selectedSongs.remove(song);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the banner reflects downloads that progressed or
        // finished while another screen was shown.
        List<DownSongEntity> downingSongs = queryDownloadingSongs();
        if(downingSongs != null && downingSongs.size() > 0){
            topLayout.setVisibility(View.VISIBLE);
            // totalCount is set in initData and grows here when more downloads are pending, so the
            // counter gives the position of the current download within that batch. For example, a
            // total of 5 with 3 still below 100 shows "3/5".
            if(totalCount < downingSongs.size()) totalCount = downingSongs.size();
            downingMsgView.setText("正在下载中："+(totalCount - downingSongs.size() + 1)+"/"+totalCount);
        }else{
            topLayout.setVisibility(View.GONE);
            // Resetting the total makes the next batch of downloads count from its own size.
            totalCount = 0;
        }

        List<DownSongEntity> downloadSongs = queryFinishedSongs();
        if(downloadSongs != null && downloadSongs.size() > 0){
            //显示了下载的内容  隐藏列表不存在的显示信息
            songs.clear();
            songs.addAll(downloadSongs);
            msgLayout.setVisibility(View.GONE);
        }else{
            //不显示列表 显示列表不存在的内容时
            songs.clear();
            msgLayout.setVisibility(View.VISIBLE);
        }

        // One refresh after both queries redraws the list with the new contents.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取所有下载完成的儿歌
     */
    private List<DownSongEntity> queryFinishedSongs(){
        // LitePal takes the bound values as strings; a finished song has progress exactly 100 and
        // status 7, and the list is ordered by oldest down_time first, then by higher star.
        String where = "progress = ? and status = ?";
        String orderBy = "down_time asc, star desc";
        List<DownSongEntity> downSongEntities = DataSupport.where(where, String.valueOf(100), String.valueOf(7))
                .order(orderBy).find(DownSongEntity.class);

        return downSongEntities;
    }

    /**
     * 获取所有正在下载的儿歌
     */
    private List<DownSongEntity> queryDownloadingSongs(){
        // There is no status filter, so any row with progress below 100 counts as pending,
        // whatever its status.
        String where = "progress < ?";
        String orderBy = "down_time asc, star desc";
        List<DownSongEntity> downSongEntities = DataSupport.where(where, String.valueOf(100))
                .order(orderBy).find(DownSongEntity.class);
        return downSongEntities;
    }

    void reset(){

    }
}
