package com.drabedex.module.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;

public class MeWebActivity$$ARouter$$Autowired implements g {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.c.a_2.a().a(SerializationService.class);
    MeWebActivity substitute = (MeWebActivity)target;
    substitute.loadUrl = substitute.getIntent().getStringExtra("loadURL");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}
