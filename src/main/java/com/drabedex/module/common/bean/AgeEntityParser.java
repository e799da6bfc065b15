package com.drabedex.module.common.bean;

import java.util.List;

/**
 * 分类列表接口的结果 {"data":[AgeEntity]}
 */
public class AgeEntityParser {

    private List<AgeEntity> data;

    public List<AgeEntity> getData() {
        return data;
    }
}
