package com.drabedex.module.me.contract;

import com.drabedex.module.common.bean.GalleryWorkEntity;

import java.util.List;

/**
 * 图库加载接口契约：定义图库作品列表的加载和刷新。
 */
public interface GalleryApi {

    /**
     * 加载回调：成功返回作品列表，失败返回错误码。
     */
    interface GalleryCallback {
        void onSuccess(List<GalleryWorkEntity> works, int resultSize);

        void onFailure(int errorCode);
    }

    /**
     * 加载图库作品列表。
     *
     * @param sid      作品 sid
     * @param cate     分类 ID
     * @param page     页码
     * @param callback 回调
     */
    void loadGallery(String sid, String cate, int page, GalleryCallback callback);

    /**
     * 刷新图库作品列表。
     *
     * @param sid      作品 sid
     * @param cate     分类 ID
     * @param page     页码
     * @param callback 回调
     */
    void refreshGallery(String sid, String cate, int page, GalleryCallback callback);
}
