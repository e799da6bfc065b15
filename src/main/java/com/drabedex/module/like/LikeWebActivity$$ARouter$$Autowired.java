/*
 * Copies the "loadURL" intent extra into the url field of the LikeWebActivity given as target,
 * which initView triggers through ARouter.inject(this); a missing extra leaves url null.
 */
package com.drabedex.module.like;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LikeWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LikeWebActivity substitute = (LikeWebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("loadURL");
  }
}
