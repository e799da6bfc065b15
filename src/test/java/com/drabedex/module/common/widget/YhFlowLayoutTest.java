package com.drabedex.module.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YhFlowLayoutTest {

    @Test
    public void aChildThatDoesNotFitStartsTheNextLine() {
        YhFlowLayout layout = new YhFlowLayout(RuntimeEnvironment.getApplication());
        layout.setSpacing(10, 5);
        layout.setPadding(20, 20, 20, 20);
        for (int i = 0; i < 3; i++) {
            View child = new View(RuntimeEnvironment.getApplication());
            child.setLayoutParams(new ViewGroup.LayoutParams(100, 30));
            layout.addView(child);
        }
        // 260 wide: 20 + 100 + 10 + 100 = 230 fits, a third child would end at 340 > 240
        layout.measure(View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 260, layout.getMeasuredHeight());

        assertEquals(20 + 30 + 5 + 30 + 20, layout.getMeasuredHeight());
        assertEquals(130, layout.getChildAt(1).getLeft());
        assertEquals(20, layout.getChildAt(1).getTop());
        assertEquals(20, layout.getChildAt(2).getLeft());
        assertEquals(55, layout.getChildAt(2).getTop());
    }
}
