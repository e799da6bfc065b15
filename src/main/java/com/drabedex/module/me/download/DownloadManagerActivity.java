/*
 * Hosts a two-page pager of download lists, with page 0 the in-progress fragment and page 1 the
 * finished fragment, plus two tabs, an edit toggle and a bottom bar with select-all and delete
 * buttons. The page listener keeps currentPage and the tab highlight in step with the pager, and
 * the bottom-bar buttons use currentPage to pick which fragment's list to act on. Selection lives
 * in each fragment's FinishedSongAdapter as two structures kept in step: selectedMap, keyed by
 * play URL, and the selectedSongs list. The activity reads and changes each fragment's public
 * songs and adapter fields directly, so those fragments must have built their adapters before the
 * buttons are used.
 */
package com.drabedex.module.me.download;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.util.StorageUtils;
import com.drabedex.module.me.R;
import com.drabedex.module.me.download.books.DownloadedSongsFragment;
import com.drabedex.module.me.download.songs.DownloadSongsFragment;
import com.drabedex.module.me.download.songs.FinishedSongAdapter;

import java.util.List;

public class DownloadManagerActivity extends BaseActivity {
    /**
     * Held so the anonymous listeners below can pass the activity to StorageUtils when deleting
     * files.
     */
    Context context;
    TextView localMusicTab;
    TextView onlineMusicTab;
    LinearLayout bottomBar;
    TextView allCheckButton;
    TextView allDeleteButton;
    private ImageView backButton;
    private ImageView editButton;
    private ViewPager viewPager;
    private DownloadedSongsFragment finishedFragment;
    private DownloadSongsFragment downloadingFragment;
    /**
     * Index of the page last selected in the pager; starts at 0 to match the first page and
     * decides which fragment the select-all and delete buttons act on.
     */
    private int currentPage = 0;
    /**
     * True while the bottom bar is shown; flipped only by the edit button.
     */
    boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        context = this;
        // Views must be found before initData uses them, and the fragments made in initData must
        // exist before the handlers set up in initListeners can reach them.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        localMusicTab = (TextView) findViewById(R.id.tv_local_music);
        onlineMusicTab = (TextView) findViewById(R.id.tv_online_music);
        bottomBar = (LinearLayout) findViewById(R.id.lin_bottom);
        allCheckButton = (TextView) findViewById(R.id.tv_btn_allcheck);
        allDeleteButton = (TextView) findViewById(R.id.tv_btn_alldelete);
    }

    @Override
    protected void initData() {
        // Starts with the not-editing icon, matching editMode being false.
        editButton.setImageResource(R.drawable.song_edit);
        downloadingFragment = new DownloadSongsFragment();
        finishedFragment = new DownloadedSongsFragment();
        DownloadPagerAdapter adapter = new DownloadPagerAdapter(getSupportFragmentManager());
        // The order of addFragment fixes the page indexes: downloading is page 0 and finished is
        // page 1, which onPageSelected, the tab clicks and every currentPage check assume.
        adapter.addFragment(downloadingFragment);
        adapter.addFragment(finishedFragment);
        viewPager.setAdapter(adapter);
        // Set by hand because the page listener is only added later and is not called for the page
        // shown at start.
        localMusicTab.setSelected(true);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so the bottom-bar buttons know which list is on screen.
                currentPage = position;
                if (position == 0) {
                    localMusicTab.setSelected(true);
                    onlineMusicTab.setSelected(false);
                } else {
                    localMusicTab.setSelected(false);
                    onlineMusicTab.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        localMusicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page changes, onPageSelected runs and updates both the tab highlight
                // and currentPage.
                viewPager.setCurrentItem(0);
            }
        });
        onlineMusicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        allCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all clears both selection structures, then marks every song true in
                // selectedMap and adds it to selectedSongs, so a list of 3 songs ends with 3 map
                // entries set to true and 3 selected songs; the count guard skips an empty list.
                if (currentPage == 0) {
                    int count = downloadingFragment.adapter.getCount();
                    if (count > 0) {
                        List<DownSongEntity> songEntities = downloadingFragment.songs;
                        FinishedSongAdapter adapter = downloadingFragment.adapter;
                        adapter.selectedMap.clear();
                        adapter.selectedSongs.clear();
                        for (DownSongEntity song : songEntities) {
                            adapter.selectedMap.put(song.getPlayurl(), true);
                            adapter.selectedSongs.add(song);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    int count = finishedFragment.adapter.getCount();
                    if (count > 0) {
                        List<DownSongEntity> songEntities = finishedFragment.songs;
                        FinishedSongAdapter adapter = finishedFragment.adapter;
                        adapter.selectedMap.clear();
                        adapter.selectedSongs.clear();
                        for (DownSongEntity song : songEntities) {
                            adapter.selectedMap.put(song.getPlayurl(), true);
                            adapter.selectedSongs.add(song);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        allDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    // For each selected song its files are deleted and its map entry dropped; the
                    // songs then leave the visible list and the selection is emptied.
                    List<DownSongEntity> selectedSongs = downloadingFragment.adapter.selectedSongs;
                    if (selectedSongs != null && selectedSongs.size()>0) {
                        for (DownSongEntity songEntity : selectedSongs) {
                            StorageUtils.deleteDownloadFiles(context, songEntity);
                            downloadingFragment.adapter.selectedMap.remove(songEntity.getPlayurl());
                        }
                        // Done after the loop, because clearing selectedSongs inside the for-each
                        // over it would throw ConcurrentModificationException.
                        downloadingFragment.songs.removeAll(selectedSongs);
                        selectedSongs.clear();
                    }
                    // The list is refreshed even when nothing was selected.
                    downloadingFragment.adapter.notifyDataSetChanged();
                } else {
                    // Same delete steps for the finished page.
                    List<DownSongEntity> selectedSongs = finishedFragment.adapter.selectedSongs;
                    if (selectedSongs != null&& selectedSongs.size()>0) {
                        for (DownSongEntity songEntity : selectedSongs) {
                            StorageUtils.deleteDownloadFiles(context, songEntity);
                            finishedFragment.adapter.selectedMap.remove(songEntity.getPlayurl());
                        }
                        finishedFragment.songs.removeAll(selectedSongs);
                        selectedSongs.clear();
                    }
                    finishedFragment.adapter.notifyDataSetChanged();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips editMode, swaps the icon and shows or hides the bottom bar.
                if (!editMode) {
                    editMode = true;
                    editButton.setImageResource(R.drawable.song_edit_done);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    editMode = false;
                    editButton.setImageResource(R.drawable.song_edit);
                    bottomBar.setVisibility(View.GONE);
                }
                // Reset the selection of both pages; in edit mode every song starts unchecked
                int count = downloadingFragment.adapter.getCount();
                if (count > 0) {
                    FinishedSongAdapter adapter = downloadingFragment.adapter;
                    adapter.selectedMap.clear();
                    adapter.selectedSongs.clear();
                    if(editMode){
                        // In edit mode each song gets an explicit false entry keyed by play URL,
                        // so the row-click toggle, which reads selectedMap.get, finds an entry for
                        // every row; leaving edit mode just leaves both structures empty.
                        for (DownSongEntity song : downloadingFragment.songs) {
                            adapter.selectedMap.put(song.getPlayurl(), false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                // Same reset for the finished page, so toggling edit mode clears the selection on
                // both pages, not only the visible one.
                count = finishedFragment.adapter.getCount();
                if (count > 0) {
                    FinishedSongAdapter adapter = finishedFragment.adapter;
                    adapter.selectedMap.clear();
                    adapter.selectedSongs.clear();
                    if(editMode){
                        for (DownSongEntity song : finishedFragment.songs) {
                            adapter.selectedMap.put(song.getPlayurl(), false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
