package com.drabedex.module.me.myworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.AppStart;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.StubServerRule;
import com.drabedex.module.me.R;
import com.drabedex.module.me.adv.RemoveAdvActivityTest;
import com.drabedex.module.me.main.MeMainScreensTest;
import com.drabedex.module.me.myworks.main.WorksListFragment;
import com.drabedex.module.me.myworks.main.WorksMainActivity;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** "/work/main": my works and followed works from the server; a work opened (its picture, tapped to zoom), deleted, unfollowed, saved. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static RecyclerView list(Activity works, int tab) {
        WorksListFragment page = (WorksListFragment) ((WorksMainActivity) works).getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.lv_work);
    }

    /** Taps a work (the grid's click runs after its click animation) and starts the edit screen it asks for. */
    private static Activity edit(Activity works, int tab, int index) {
        RecyclerView grid = list(works, tab);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.work_item_img).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult request = shadowOf(works).getNextStartedActivityForResult();
        return AppStart.start(request.intent);
    }

    private static Activity open() {
        ARouter.getInstance().build("/work/main").navigation();
        Activity works = AppStart.start(MeMainScreensTest.next());
        StubServerRule.settle();
        return works;
    }

    /** Confirms the edit screen's dialog, waits for the server and hands the screen's result back to the list. */
    private static void confirmAndReturn(Activity edit, Activity works) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_ok).performClick();
        StubServerRule.settle();
        assertTrue(edit.isFinishing());
        shadowOf(works).receiveResult(new Intent(works, edit.getClass()), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void deletingAWorkRemovesItFromTheList() {
        RemoveAdvActivityTest.register(server, "13800000091");
        Activity works = open();
        assertEquals(2, list(works, 0).getAdapter().getItemCount());
        Activity edit = edit(works, 0, 0);
        assertEquals("我的小房子", ((TextView) edit.findViewById(R.id.work_title)).getText().toString());
        edit.findViewById(R.id.work_delete).performClick();
        confirmAndReturn(edit, works);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(works, 0).getAdapter().getItemCount());
        assertEquals(1, list(open(), 0).getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
    public void aFollowedWorkIsUnfollowedAndAWorkSavedAndBrowsed() throws InterruptedException {
        RemoveAdvActivityTest.register(server, "13800000092");
        Activity works = open();
        Activity edit = edit(works, 1, 0);
        assertEquals("我的关注", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.work_delete).getVisibility());
        ImageView picture = edit.findViewById(R.id.work_item_img);
        for (int i = 0; i < 500 && picture.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(picture.getDrawable());
        picture.performClick();
        Activity browse = AppStart.follow(edit);
        assertEquals(HttpRequest.server() + "media/banner.png", browse.getIntent().getStringExtra("browse_work"));
        assertTrue(browse.findViewById(R.id.girl_image) instanceof PhotoView);

        edit.findViewById(R.id.iv_search).performClick();
        for (int i = 0; i < 500 && !"图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Qinbao").list().length);

        edit.findViewById(R.id.work_collection).performClick();
        confirmAndReturn(edit, works);
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(works, 1).getAdapter().getItemCount());
        works = open();
        assertEquals(2, list(works, 0).getAdapter().getItemCount());
        assertEquals(1, list(works, 1).getAdapter().getItemCount());
    }
}
