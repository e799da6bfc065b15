/*
 * Copies the loadURL and title string extras of a MeWebActivity's intent into its loadUrl and
 * pageTitle fields when ARouter injects it. target must be a MeWebActivity, and an absent extra
 * becomes null.
 */
package com.drabedex.module.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MeWebActivity substitute = (MeWebActivity)target;
    substitute.loadUrl = substitute.getIntent().getStringExtra("loadURL");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}
