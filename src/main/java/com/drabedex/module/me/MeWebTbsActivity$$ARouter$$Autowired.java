/*
 * When ARouter injects a MeWebTbsActivity, copies the launching intent's "loadURL" and "title"
 * string extras into its url and title fields.
 */
package com.drabedex.module.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeWebTbsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MeWebTbsActivity substitute = (MeWebTbsActivity)target;
    // An absent extra gives null, which replaces the field's empty-string default.
    substitute.url = substitute.getIntent().getStringExtra("loadURL");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
