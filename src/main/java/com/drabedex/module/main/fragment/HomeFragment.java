/*
 * Loads a song list through a playlist presenter and shows it as a two-column grid. Tapping an
 * item plays its audio and opens the newer word detail screen. The fragment acts as the
 * presenter's view: onActivityCreated starts the presenter and builds the adapter over the songs
 * field, and the presenter answers through showSongs, showError and hideLoading. Because the
 * adapter keeps the same list object, showSongs refills that list in place and notifies the
 * adapter rather than handing it a new list.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.MusicPlayer;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.PlaylistContract;
import com.drabedex.module.main.PlaylistPresenterImpl;
import com.drabedex.module.main.R;
import com.drabedex.module.main.WordInfoNewActivity;
import com.drabedex.module.main.adapter.SongThumbAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements PlaylistContract.PlaylistView {

    /**
     * Backing list shared with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<SongEntity> songs = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView messageView;
    private Button seeButton;
    private RecyclerView recyclerView;
    private SongThumbAdapter adapter;
    private PlaylistContract.PlaylistPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home1_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress);
        messageView = view.findViewById(R.id.tv_message);
        seeButton = view.findViewById(R.id.btn_see);

        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is built with this fragment as its view and started before the adapter
        // exists.
        new PlaylistPresenterImpl(this).execute();
        adapter = new SongThumbAdapter(getContext(), songs, R.layout.item_fragment_home_new);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
            @Override
            public void onItemClick(View itemView, int layoutId, int position, SongEntity entity) {
                // playurl_h is read as the category id. Only a positive id plays the pic_b audio,
                // when that is not blank, and opens WordInfoNewActivity with the id as "catid".
                int catId = CodecUtils.parseIntSafe(entity.getPlayurl_h());
                if (catId > 0) {
                    String audio = entity.getPic_b();
                    if (!CodecUtils.isBlank(audio)) {
                        MusicPlayer.play(audio);
                    }
                    Intent intent = new Intent(getActivity(), WordInfoNewActivity.class);
                    intent.putExtra("catid", catId);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void setPresenter(PlaylistContract.PlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSongs(List<SongEntity> songs) {
        // A null or empty result leaves the current items in place instead of clearing the grid.
        if (songs != null && songs.size() > 0) {
            this.songs.clear();
            this.songs.addAll(songs);

            // Whole-list refresh, since every item may have been replaced.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        // Swaps the progress bar for the message view and clears the message text.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("");
    }

    @Override
    public void hideLoading() {
        // Hides both the progress bar and the message view, so neither covers the grid once
        // loading ends.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("");
    }
}
