package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.GalleryWorkEntity;

import java.util.List;

/**
 * 图库加载接口契约：我的作品和我关注的作品列表。
 */
public interface GalleryApi {

    /**
     * 加载回调：成功返回作品列表，失败返回错误码。
     */
    interface GalleryCallback {
        void onWorksLoaded(List<GalleryWorkEntity> works, int page);

        /** @param type 0 没有数据，1 出错 */
        void onDataNotAvailable(int type);

        default void onSuccess(List<GalleryWorkEntity> works, int page) { onWorksLoaded(works, page); }

        default void onState(int type) { onDataNotAvailable(type); }
    }

    /**
     * 加载我的作品列表。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param page     页码
     * @param callback 回调
     */
    void fetchMyWorks(String uid, String password, int page, GalleryCallback callback);

    /**
     * 加载我关注的作品列表。
     *
     * @param uid      用户 ID
     * @param password 密码
     * @param page     页码
     * @param callback 回调
     */
    void fetchFollowedWorks(String uid, String password, int page, GalleryCallback callback);
}
