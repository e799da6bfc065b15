package com.drabedex.module.common.bean;

import java.util.List;
import org.litepal.crud.DataSupport;

/**
 * 分类 (LitePal 表 AgeEntity)；cat_contents 只在 JSON 中，不入库。
 */
public class AgeEntity extends DataSupport {

    private int parentid;
    private int catid;
    private String catname;
    private String catpic;
    private int orders;
    private List<SongEntity> cat_contents;

    public int getParentid() {
        return parentid;
    }

    public int getCatid() {
        return catid;
    }

    public String getCatname() {
        return catname;
    }

    public String getCatpic() {
        return catpic;
    }

    public List<SongEntity> getCat_contents() {
        return cat_contents;
    }
}
