package com.drabedex.module.common.bean;

import java.util.List;

public class ExchangeCodeData {

    private List<ExchangeCodeEntity> buy_list;

    public List<ExchangeCodeEntity> getBuy_list() {
        return buy_list;
    }
}
