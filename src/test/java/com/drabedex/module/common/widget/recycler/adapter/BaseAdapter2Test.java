package com.drabedex.module.common.widget.recycler.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapter2Test {

    /** "b…" items use the second layout, as the ad rows of the song lists do */
    static class WordAdapter extends BaseAdapter2<String> {
        WordAdapter(List<String> words) {
            super(RuntimeEnvironment.getApplication(), words, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2);
        }

        @Override
        public int getItemType(int position, String item) {
            return item.startsWith("b") ? 1 : 0;
        }

        @Override
        protected void onBindItem(BaseViewHolder holder, int position, String item) {
            holder.setText(android.R.id.text1, position + ":" + item);
        }
    }

    @Test
    public void headerShiftsRowsAndClicksReportTheDataPosition() {
        WordAdapter adapter = new WordAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        View header = adapter.addHeaderView(android.R.layout.simple_list_item_1);
        assertEquals(3, adapter.getItemCount());

        List<Object> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((view, viewType, position, data) -> clicks.addAll(Arrays.asList(viewType, position, data)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        BaseViewHolder headerHolder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        assertSame(header, headerHolder.itemView);

        BaseViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        assertEquals("1:b", ((TextView) row.getView(android.R.id.text1)).getText().toString());
        assertEquals(android.R.id.text2, row.getView(android.R.id.text2).getId());

        row.itemView.performClick();
        assertEquals(Arrays.<Object>asList(1, 1, "b"), clicks);
    }
}
