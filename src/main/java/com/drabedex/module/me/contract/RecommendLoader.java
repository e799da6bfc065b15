/*
 * Declares one asynchronous entry point, loadRecommend, which answers RecommendCallback once:
 * onSuccess with the recommendation entities, or onFailure.
 */
package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.AppRecommendEntity;

import java.util.List;

/**
 * 推荐数据加载契约：定义远程版本检查、远程列表拉取和本地兜底三步。
 */
public interface RecommendLoader {
    /**
     * 执行远程版本检查 -> 远程拉取推荐列表 -> 本地兜底的完整流程。
     *
     * @param callback 推荐加载回调
     */
    void loadRecommend(RecommendCallback callback);

    /**
     * 推荐加载结果回调。
     */
    interface RecommendCallback {
        void onSuccess(List<AppRecommendEntity> recommendSongs);

        void onFailure();
    }
}
