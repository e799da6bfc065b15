package com.drabedex.module.me;

import com.alibaba.android.arouter.c.a_2;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;

public class MeWebTbsActivity$$ARouter$$Autowired implements g {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = a_2.a().a(SerializationService.class);
    MeWebTbsActivity substitute = (MeWebTbsActivity)target;
    // Reads the "loadURL" and "title" extras. An absent extra sets the field to null, replacing
    // its "" default.
    substitute.url = substitute.getIntent().getStringExtra("loadURL");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
