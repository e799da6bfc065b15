/*
 * Shows a word list passed in through the fragment arguments as a two-column grid. Tapping an item
 * plays its audio and opens the word detail screen for its category. newInstance stores the list,
 * onCreate reads it back, onViewCreated prepares the grid and onActivityCreated attaches the
 * adapter, so both the list and the RecyclerView exist before the adapter is built.
 */
package com.drabedex.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.MusicPlayer;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.R;
import com.drabedex.module.main.WordInfoActivity;
import com.drabedex.module.main.adapter.SongListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BabyWordFragment extends BaseFragment {

    /**
     * Starts empty; onCreate replaces it with the list stored under "data".
     */
    private List<SongEntity> songs = new ArrayList<>();
    private SongListAdapter adapter;
    private RecyclerView recyclerView;

    public static BabyWordFragment newInstance(List<SongEntity> songs) {
        Bundle args = new Bundle();
        BabyWordFragment fragment = new BabyWordFragment();
        // The cast requires the caller's list to be Serializable, as ArrayList is, and the key
        // "data" must match the one read in onCreate.
        args.putSerializable("data", (Serializable) songs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set when the fragment was made through newInstance, and the
        // unchecked cast assumes the stored value is a list of SongEntity.
        songs = (List<SongEntity>) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baby_word, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SongListAdapter(getContext(), songs, R.layout.item_baby_word);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View itemView, int layoutId, int position, SongEntity entity) {
                // The item's playurl_h text is read as the category id, and only a positive id
                // leads anywhere, so an item with id 0 does nothing on tap.
                int catId = CodecUtils.parseIntSafe(entity.getPlayurl_h());
                if (catId > 0) {
                    // pic_b holds the audio source; a blank value skips playback, but the detail
                    // screen still opens.
                    String audio = entity.getPic_b();
                    if (!CodecUtils.isBlank(audio)) {
                        MusicPlayer.play(audio);
                    }
                    Intent intent = new Intent(getActivity(), WordInfoActivity.class);
                    intent.putExtra("catid", catId);
                    startActivity(intent);
                }
            }
        });
    }
}
