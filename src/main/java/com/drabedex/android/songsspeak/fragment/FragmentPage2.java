/*
 * Shows song categories from SongDao in a two-column grid and opens SongSingleListActivity for the
 * tapped category. The list is queried once in onActivityCreated through loadCategories, which
 * also wires the adapter, divider and click callback; resume only calls AppUtils.onFragmentResume.
 */
package com.drabedex.android.songsspeak.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.SongSingleListActivity;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.AgeEntity;
import com.drabedex.android.songsspeak.proguard.AdapterCallbacks;
import com.drabedex.android.songsspeak.proguard.CategoryAdapter;
import com.drabedex.android.songsspeak.proguard.ColorDividerDecoration;
import com.drabedex.android.songsspeak.proguard.SongDao;

import java.util.List;

/**
 * 专辑列表
 */
public class FragmentPage2 extends Fragment{

	View rootView;
	RecyclerView recyclerView;
	CategoryAdapter catAdapter;

	public FragmentPage2() {
	}

	public void loadCategories() {
		// Only categories whose states column is 0 are loaded.
		List<AgeEntity> cats = SongDao.queryAgeList(getActivity(), " states = 0 ");
		// The grid layout manager is set only when there is data; with an empty list the
		// RecyclerView has no layout manager and lays out nothing.
		if (cats.size() > 0)
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

		catAdapter = new CategoryAdapter(getActivity(), cats, R.layout.item_song_single);
		recyclerView.setAdapter(catAdapter);
		// Decorations accumulate on the RecyclerView, so each further call of loadCategories on
		// the same view adds another divider.
		recyclerView.addItemDecoration(new ColorDividerDecoration(ContextCompat.getColor(getActivity(), R.color.common_divider_narrow), 1, 0, 0));
		recyclerView.setHasFixedSize(true);
		catAdapter.setItemChildClickCallback(new AdapterCallbacks.ItemChildClickCallback<AgeEntity>() {
			@Override
			public void onItemChildClick(View view, int id, int position, AgeEntity model) {
				// The tapped item's name, picture and category id are passed as extras "title",
				// "img" and "catid" to the opened activity.
				Intent intent = new Intent(getActivity(), SongSingleListActivity.class);
				intent.putExtra("title", model.getCatname());
				intent.putExtra("img", model.getCatpic());
				intent.putExtra("catid", model.getCatid());
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_2, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
		loadCategories();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.onFragmentResume(getActivity());
	}
}
