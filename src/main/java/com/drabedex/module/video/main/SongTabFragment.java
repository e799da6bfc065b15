package com.drabedex.module.video.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.SongDao;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * One tab of VideoActivity's tabbed mode: the local songs of sourceType 1 (收藏), 2 (finished
 * downloads) or 3 (历史, the play record). A tap plays the tab's list in the hosting player.
 */
public class SongTabFragment extends BaseFragment {

    public static SongTabFragment newInstance(int sourceType) {
        SongTabFragment fragment = new SongTabFragment();
        Bundle args = new Bundle();
        args.putInt("sourceType", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    /** The local songs of the given sourceType, in the order the tab lists them. */
    static List<SongEntity> loadSongs(int sourceType) {
        List<SongEntity> songs = new ArrayList<>();
        if (sourceType == 1) {
            songs.addAll(SongDao.getCollections());
        } else if (sourceType == 2) {
            songs.addAll(DataSupport.where("progress = ? and status = ? and songType = ?", "100", "7", "0")
                    .order("down_time desc").find(DownSongEntity.class));
        } else {
            songs.addAll(SongDao.getFavorites());
        }
        return songs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<SongEntity> songs = loadSongs(getArguments().getInt("sourceType"));
        final VideoListAdapter adapter = new VideoListAdapter(getContext(), songs);
        adapter.setSelected(-1);
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                ((VideoActivity) getActivity()).playTabSong(songs, position);
            }
        });
        return listView;
    }
}
