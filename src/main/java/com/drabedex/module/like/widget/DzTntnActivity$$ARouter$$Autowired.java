/*
 * Copies the Parcelable extra "tntnBundle" from the intent of the target DzTntnActivity into its
 * arguments field. If that extra is absent, getParcelableExtra returns null, so arguments ends up
 * null.
 */
package com.drabedex.module.like.widget;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DzTntnActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DzTntnActivity substitute = (DzTntnActivity) target;
        substitute.arguments = (Bundle) substitute.getIntent().getParcelableExtra("tntnBundle");
    }
}
