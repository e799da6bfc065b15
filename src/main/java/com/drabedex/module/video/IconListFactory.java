/*
 * Builds ListState items that carry drawable icons from two parallel 26-entry tables: pressed
 * icons for enabled items backed by songs, normal icons for disabled items in a position range. A
 * single shared instance is exposed through getInstance, and both methods clamp their upper bound
 * to maxCount so indexing stays within the tables.
 */
package com.drabedex.module.video;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.video.data.model.ListState;

import java.util.ArrayList;
import java.util.List;

public class IconListFactory {

	/**
	 * Equals the length of both icon tables; raising it without adding icons would index past
	 * their ends.
	 */
	public int maxCount = 26;
	/**
	 * Entry i holds the icon for position i+1, in the same order as normalIcons.
	 */
	public int[] pressedIcons = new int[] { R.drawable.vip_details_icon_1set_pre,R.drawable.vip_details_icon_2set_pre,R.drawable.vip_details_icon_3set_pre,R.drawable.vip_details_icon_4set_pre
			,R.drawable.vip_details_icon_5set_pre,R.drawable.vip_details_icon_6set_pre,R.drawable.vip_details_icon_7set_pre,R.drawable.vip_details_icon_8set_pre
			,R.drawable.vip_details_icon_9set_pre,R.drawable.vip_details_icon_10set_pre,R.drawable.vip_details_icon_11set_pre,R.drawable.vip_details_icon_12set_pre
			,R.drawable.vip_details_icon_13set_pre,R.drawable.vip_details_icon_14set_pre,R.drawable.vip_details_icon_15set_pre,R.drawable.vip_details_icon_16set_pre
			,R.drawable.vip_details_icon_17set_pre,R.drawable.vip_details_icon_18set_pre,R.drawable.vip_details_icon_19set_pre,R.drawable.vip_details_icon_20set_pre
			,R.drawable.vip_details_icon_21set_pre,R.drawable.vip_details_icon_22set_pre,R.drawable.vip_details_icon_23set_pre,R.drawable.vip_details_icon_24set_pre
			,R.drawable.vip_details_icon_25set_pre,R.drawable.vip_details_icon_26set_pre};
    public int[] normalIcons = new int[] { R.drawable.vip_details_icon_1set,R.drawable.vip_details_icon_2set,R.drawable.vip_details_icon_3set
			,R.drawable.vip_details_icon_4set,R.drawable.vip_details_icon_5set,R.drawable.vip_details_icon_6set,R.drawable.vip_details_icon_7set,R.drawable.vip_details_icon_8set
			,R.drawable.vip_details_icon_9set,R.drawable.vip_details_icon_10set,R.drawable.vip_details_icon_11set,R.drawable.vip_details_icon_12set
			,R.drawable.vip_details_icon_13set,R.drawable.vip_details_icon_14set,R.drawable.vip_details_icon_15set,R.drawable.vip_details_icon_16set
			,R.drawable.vip_details_icon_17set,R.drawable.vip_details_icon_18set,R.drawable.vip_details_icon_19set,R.drawable.vip_details_icon_20set
			,R.drawable.vip_details_icon_21set,R.drawable.vip_details_icon_22set,R.drawable.vip_details_icon_23set,R.drawable.vip_details_icon_24set
			,R.drawable.vip_details_icon_25set,R.drawable.vip_details_icon_26set};

	/**
	 * Created when the class loads; its public fields are shared by every caller of getInstance.
	 */
	private static IconListFactory instance = new IconListFactory();

	public static IconListFactory getInstance() {
		return instance;
	}

	/**
	 * songs must hold at least the clamped count of entries, since each index below it is read;
	 * e.g. count 30 with 30 songs yields 26 states.
	 */
	public List<ListState> fromSongs(int count, List<SongEntity> songs) {

		List<ListState> states = new ArrayList<ListState>();
		
		if (count > maxCount)
			count = maxCount;
		

		for (int i = 0; i < count; i++) {
			ListState state = new ListState();
			// setIndex receives a drawable resource id, not the position.
			state.setIndex(pressedIcons[i]);
			state.setEnabled(true);
			// The count comes from the song's getPic_bh value passed through
			// CodecUtils.parseIntSafe.
			state.setCount(CodecUtils.parseIntSafe(songs.get(i).getPic_bh()));
			states.add(state);
		}

		return states;
	}
	
	/**
	 * end is exclusive. start is pulled down to end before end is clamped, so fromIconRange(30,
	 * 40) yields an empty list, while (24, 30) yields two states for the icons at indices 24 and
	 * 25.
	 */
	public List<ListState> fromIconRange(int start, int end) {

		List<ListState> states = new ArrayList<ListState>();
		
		if (start > end)
			start = end;
		if (end > maxCount)
			end = maxCount;

		for (int i = start; i < end; i++) {
			ListState state = new ListState();
			state.setIndex(normalIcons[i]);
			// Disabled items get no count.
			state.setEnabled(false);
			states.add(state);
		}

		return states;

	}




}
