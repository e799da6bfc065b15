/*
 * Declares the two roles of the app recommendation screen: the view receives its presenter through
 * setPresenter and shows the results, and the presenter's execute starts a load.
 */
package com.drabedex.module.me.recommend;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.AppRecommendEntity;

import java.util.List;

/**
 * 推广应用接口定义
 */

public interface AppRecommendContract {

    interface View2 extends ResultCallback<Presenter> {
        void showApps(List<AppRecommendEntity> rankings);
        void showLoadError();
        void showLoading();
    }

    interface Presenter extends Task {}

}
