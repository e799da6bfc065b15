/*
 * Declares the shop presenter and the view callbacks it reports to. The presenter adds nothing to
 * Task, so loading starts through execute. The view callbacks report goods with the server time,
 * errors, and the switch out of the loading state.
 */
package com.drabedex.module.me.coreShop.couponShop;

import com.drabedex.module.common.base.ResultCallback;
import com.drabedex.module.common.base.Task;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.me.model.GoodsItem;

import java.util.List;

public interface CoreShopContract {

    interface Presenter extends Task {
    }

    interface View2 extends ResultCallback<Presenter> {
        void showError();

        // 显示商品列表
        void showGoods(SongEntity songEntity, List<GoodsItem> goodsItems, String serverTime);

        void showLoading();
    }
}
