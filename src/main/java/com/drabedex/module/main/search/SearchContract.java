package com.drabedex.module.main.search;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;

import java.util.List;

/**
 * 搜索歌曲接口
 */

public interface SearchContract {

    /**
     * 内容请求接口
     */
    interface Presenter extends Task {

        /**
         * 请求搜索内容
         */
        void search(String name);
    }

    /**
     * The view side. The presenter passes itself over through setPresenter. Result and hot-word lists
     * may be null or empty.
     */
    interface View2 extends ResultCallback<Presenter> {

        void showSearchResults(List<SongEntity> results);
        void showHotWords(List<SongEntity> words);
        void showLoadError();

        /**
         * 显示控制器加载内容信息
         */
        void showContent();

        /**
         * 请求重试
         */
        void showRetry();

        /**
         * 无操作状态
         */
        void showIdle();
    }
}
