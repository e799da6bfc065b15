package com.drabedex.module.common.widget.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void rowsKeepTheirHolderAsTagAndRebindThroughBindView() {
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(RuntimeEnvironment.getApplication(),
                Arrays.asList("one", "two"), android.R.layout.simple_list_item_1) {
            @Override
            public void bindView(ViewHolder holder, int position, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        ViewHolder holder = (ViewHolder) row.getTag();
        assertEquals("one", ((TextView) holder.getView(android.R.id.text1)).getText().toString());

        assertSame(row, adapter.getView(1, row, parent));
        assertSame(holder, row.getTag());
        assertEquals("two", ((TextView) holder.getView(android.R.id.text1)).getText().toString());
    }
}
