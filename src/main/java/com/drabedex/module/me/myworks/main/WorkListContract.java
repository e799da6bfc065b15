/*
 * Defines how the works list screen and its loader talk: the presenter fetches one page of
 * published or followed works, and the view gets back that page, an error type, or a
 * loading-finished signal.
 */
package com.drabedex.module.me.myworks.main;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.GalleryWorkEntity;

import java.util.List;

public interface WorkListContract {
    interface WorkListView extends ResultCallback<WorkListPresenter> {
        void showWorks(List<GalleryWorkEntity> data, int page);

        void showLoadError(int type);

        void hideLoading();
    }

    interface WorkListPresenter extends Task {

        void loadMyWorks(String uid,String pwd,int page,int way);
        void loadFollowedWorks(String uid,String pwd,int page,int way);

    }
}
