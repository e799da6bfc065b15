package com.drabedex.module.common.util;

import android.util.Log;

import com.drabedex.module.common.bean.CollectionEntity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.FavoriteEntity;
import com.drabedex.module.common.bean.SearchHistoryEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 歌曲表操作
 */
public class SongDao {

    /**
     * 收藏表操作
     *
     * @return
     */
    public static List<FavoriteEntity> getFavorites() {
        // The most-played favorites come first, and ties go to the newest createDate.
        return DataSupport.order("playHits desc, createDate desc")
                .find(FavoriteEntity.class);
    }

    public static void clearFavorites() {
        DataSupport.deleteAll(FavoriteEntity.class);
    }


    /**
     * 是否收藏
     *
     * @param song
     * @return
     */
    public static boolean isFavorite(SongEntity song) {
        boolean result = false;
        String md5 = song.getMd5();
        // A song without an md5 cannot match any row, so it counts as not favorited and no query
        // runs.
        if (md5 == null) return false;
        List<FavoriteEntity> list = DataSupport.where("md5 = ?", md5)
                .find(FavoriteEntity.class);
        // Any number of matching rows, including duplicates, counts as favorited.
        if(list != null && list.size() > 0) {
            result = true;
        }
        return result;
    }

    public static void removeFavorite(SongEntity song) {
        // Every row with this md5 is deleted, so duplicates go too. When nothing matches, nothing
        // happens.
        List<FavoriteEntity> list = DataSupport.where("md5 = ?", song.getMd5())
                .find(FavoriteEntity.class);
        if(list != null && list.size() > 0) {
            for(FavoriteEntity entity : list) {
                entity.delete();
            }
        }
    }

    //从下载表中删除
    public static void removeDownload(SongEntity song) {
        // Only the download table row is removed. StorageUtils.deleteSongFiles calls this and then
        // deletes the files on disk.
        List<DownSongEntity> list = DataSupport.where("md5 = ?", song.getMd5())
                .find(DownSongEntity.class);
        if(list != null && list.size() > 0) {
            for(DownSongEntity entity : list) {
                entity.delete();
            }
        }
    }

    /**
     * 添加到收藏列表
     * @param song
     */
    public static void saveFavorite(SongEntity song) {
        // The fields are copied one at a time. A field added to SongEntity is not stored in the
        // favorite until a copy line is added here.
        int songType = song.getSongType();
        int status = song.getStatus();
        String md5 = song.getMd5();
        int conid = song.getConid();
        int catid = song.getCatid();
        int catCount = song.getCatCount();
        String catName = song.getCatName();
        String title = song.getTitle();
        String intro = song.getIntro();
        String pic_s = song.getPic_s();
        String pic_sh = song.getPic_sh();
        String pic_b = song.getPic_b();
        String pic_bh = song.getPic_bh();
        String playurl = song.getPlayurl();
        String playurl_h = song.getPlayurl_h();
        int star = song.getStar();
        int hits = song.getHits();
        int playHits = song.getPlayHits();
        String sid = song.getSid();
        String vip_type = song.getVip_type();
        int category = song.getCategory();
        long createDate = song.getCreateDate();
        int progress = song.getProgress();
        FavoriteEntity collect = new FavoriteEntity();
        collect.setStatus(status);
        collect.setProgress(progress);
        collect.setSongType(songType);
        collect.setTitle(title);
        collect.setPlayurl(playurl);
        collect.setPlayurl_h(playurl_h);
        collect.setStar(star);
        collect.setSid(sid);
        collect.setVip_type(vip_type);
        collect.setCatid(catid);
        collect.setCatCount(catCount);
        collect.setCatName(catName);
        collect.setCategory(category);
        collect.setConid(conid);
        collect.setHits(hits);
        collect.setIntro(intro);
        collect.setMd5(md5);
        collect.setPic_b(pic_b);
        collect.setPic_bh(pic_bh);
        collect.setPic_s(pic_s);
        collect.setPic_sh(pic_sh);
        collect.setPlayHits(playHits);
        collect.setCreateDate(createDate);
        //数据库中不存在
        if (!isFavorite(song) && (md5!=null)) {
            collect.save();
            Log.e("=====31====","===31===");
        }else if (md5 != null) {
            collect.updateAll("md5=?", md5);
            Log.e("=====32====","===32===");
        }

    }

    /**
     * 收藏表
     */
    public static boolean isCollected(SongEntity song) {
        boolean result = false;
        // A null song and a null md5 both return false before any query runs.
        if(song == null || song.getMd5() == null) return false;
        List<CollectionEntity> list = DataSupport.where("md5 = ?", song.getMd5())
                .find(CollectionEntity.class);
        if(list != null && list.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 收藏 按时间排序
     * @return
     */
    public static List<CollectionEntity> getCollections() {
        // Only rows with songType 0 are listed, newest first. Collected rows of other types stay
        // in the table but never appear here.
        return DataSupport.where("songType = ?", "0")
                .order("createDate desc")
                .find(CollectionEntity.class);
    }

    /**
     * 删除取消收藏
     * @param song
     */
    public static void removeCollection(SongEntity song) {
        List<CollectionEntity> list = DataSupport.where("md5 = ?", song.getMd5())
                .find(CollectionEntity.class);
        if(list != null && list.size() > 0) {
            for(CollectionEntity entity : list) {
                entity.delete();
            }
        }
    }

    /**
     * 删除songEntity
     * @param song
     */
    public static void removeSongByPlayUrl(SongEntity song) {
        // Matches on playurl rather than md5, so every SongEntity with the same play URL is
        // deleted.
        List<SongEntity> list = DataSupport.where("playurl = ?", song.getPlayurl())
                .find(SongEntity.class);
        if(list != null && list.size() > 0) {
            for(SongEntity entity : list) {
                entity.delete();
            }
        }
    }

    /**
     * 添加收藏
     * @param song
     */
    public static void addCollection(SongEntity song) {
        // Inserts a new row on every call and never checks for an existing md5. Two calls give two
        // rows. isCollected still reports true, and removeCollection deletes both rows.
        int songType = song.getSongType();
        int status = song.getStatus();
        String md5 = song.getMd5();
        int conid = song.getConid();
        int catid = song.getCatid();
        int catCount = song.getCatCount();
        String catName = song.getCatName();
        String title = song.getTitle();
        String intro = song.getIntro();
        String pic_s = song.getPic_s();
        String pic_sh = song.getPic_sh();
        String pic_b = song.getPic_b();
        String pic_bh = song.getPic_bh();
        String playurl = song.getPlayurl();
        String playurl_h = song.getPlayurl_h();
        int star = song.getStar();
        int hits = song.getHits();
        int playHits = song.getPlayHits();
        String sid = song.getSid();
        String vip_type = song.getVip_type();
        int category = song.getCategory();
        long createDate = song.getCreateDate();
        int progress = song.getProgress();
        CollectionEntity collect = new CollectionEntity();
        collect.setStatus(status);
        collect.setProgress(progress);
        collect.setSongType(songType);
        collect.setTitle(title);
        collect.setPlayurl(playurl);
        collect.setPlayurl_h(playurl_h);
        collect.setStar(star);
        collect.setSid(sid);
        collect.setVip_type(vip_type);
        collect.setCatid(catid);
        collect.setCatCount(catCount);
        collect.setCatName(catName);
        collect.setCategory(category);
        collect.setConid(conid);
        collect.setHits(hits);
        collect.setIntro(intro);
        collect.setMd5(md5);
        collect.setPic_b(pic_b);
        collect.setPic_bh(pic_bh);
        collect.setPic_s(pic_s);
        collect.setPic_sh(pic_sh);
        collect.setPlayHits(playHits);
        collect.setCreateDate(createDate);
        collect.save();
    }

    /**
     * 用户
     * @return
     */
    public static boolean hasUser() {
        // True when the user table has at least one row.
        return DataSupport.isExist(UserEntity.class);
    }

    //清空用户表
    public static void clearUsers() {
        DataSupport.deleteAll(UserEntity.class);
    }

    //获取用户
    public static UserEntity getUser() {
        // If there are several users, only the first row is returned. Returns null when the table
        // is empty.
        List<UserEntity> list = DataSupport.findAll(UserEntity.class);
        if(list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 歌曲
     * @param conid
     * @return
     */
    public static SongEntity getSongByConid(int conid) {
        // conid is bound as a string. Among several matches, the one with the most hits wins, then
        // the one with the highest star.
        List<SongEntity> list = DataSupport.where("conid = ?", conid + "")
                .order("hits desc, star desc")
                .find(SongEntity.class);
        if(list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static List<SongEntity> getSongsByCatId(int catId) {
        List<SongEntity> list = DataSupport.where("catid = ?", catId+"")
                .order("star desc")
                .find(SongEntity.class);
        return list;
    }

    //返回默认图片
    public static String getDefaultPicUrl(){
        // Looks up a fixed category id and title and uses the big picture of the highest-starred
        // match. The constant URL below is used only when no such song is stored.
        List<SongEntity> list =DataSupport.where("catid = ? and title = ?",2171+"","绘本")
                .order("star desc")
                .find(SongEntity.class);
        if(list != null && list.size() > 0) {
            return list.get(0).getPic_b();
        }
        return "https://img.example/up/image/201801/31_7ae57e885652b83812eb4a6ac03254ee.png";
    }

    //下载
    public static void removeDownloadEntity(DownSongEntity song) {
        // Same deletion as removeDownload, but keyed on a DownSongEntity's md5.
        List<DownSongEntity> list = DataSupport.where("md5 = ?", song.getMd5())
                .find(DownSongEntity.class);
        if(list != null && list.size() > 0) {
            for(DownSongEntity entity : list) {
                entity.delete();
            }
        }
    }

    //判断是否下载完成了
    public static boolean isDownloaded(String md5){
        if (md5==null){
            return false;
        }
        // A download counts as finished only when a row with this md5 has progress 100 and status
        // 7, with both bound as strings. Any other progress or status returns false.
        boolean  list =DataSupport.isExist( DownSongEntity.class,"md5 = ? and progress = ? and status = ?",md5,String.valueOf(100),String.valueOf(7));
        return  list;
    }

    public static DownSongEntity toDownSong(SongEntity song){
        String playurl = song.getPlayurl();
        // The md5 is recomputed from playurl rather than copied from the song, so download rows
        // are keyed by the URL hash. StorageUtils builds file names from the same hash.
        String md5= CodecUtils.getMd5(playurl);
        int songType = song.getSongType();
        int status = song.getStatus();
        int conid = song.getConid();
        int catid = song.getCatid();
        int catCount = song.getCatCount();
        int progress = song.getProgress();
        String catName = song.getCatName();
        int parentid = song.getParentid();
        String title = song.getTitle();
        String intro = song.getIntro();
        String pic_s = song.getPic_s();
        String pic_sh = song.getPic_sh();
        String pic_b = song.getPic_b();
        String pic_bh = song.getPic_bh();
        String playurl_h = song.getPlayurl_h();
        int star = song.getStar();
        int hits = song.getHits();
        int playHits = song.getPlayHits();
        String sid = song.getSid();
        String vip_type = song.getVip_type();
        int category = song.getCategory();
        long createDate = song.getCreateDate();
        DownSongEntity collect = new DownSongEntity();
        collect.setStatus(status);
        collect.setSongType(songType);
        collect.setTitle(title);
        collect.setProgress(progress);
        collect.setPlayurl(playurl);
        collect.setPlayurl_h(playurl_h);
        collect.setStar(star);
        collect.setSid(sid);
        collect.setVip_type(vip_type);
        collect.setCatid(catid);
        collect.setCatCount(catCount);
        collect.setCatName(catName);
        // parentid is copied here, although the favorite, collection and search-history copies
        // leave it out.
        collect.setParentid(parentid);
        collect.setCategory(category);
        collect.setConid(conid);
        collect.setHits(hits);
        collect.setIntro(intro);
        collect.setMd5(md5);
        collect.setPic_b(pic_b);
        collect.setPic_bh(pic_bh);
        collect.setPic_s(pic_s);
        collect.setPic_sh(pic_sh);
        collect.setPlayHits(playHits);
        collect.setCreateDate(createDate);
        return collect;

    }


    /**
     * 搜索历史操作
     */
    public static void clearSearchHistory() {
        DataSupport.deleteAll(SearchHistoryEntity.class);
    }

    //搜索历史20条
    public static List<SearchHistoryEntity> getSearchHistory() {
        // Returns at most 20 rows, newest first, with ties broken by star. Older rows stay in the
        // table.
        return DataSupport.limit(20)
                .order("createDate desc, star desc")
                .find(SearchHistoryEntity.class);
    }

    public static boolean isInSearchHistory(SongEntity song) {

        boolean result = false;
        String md5 = song.getMd5();
        if (md5 == null) return false;
        List<SearchHistoryEntity> list = DataSupport.where("md5 = ?", md5)
                .find(SearchHistoryEntity.class);
        if(list != null && list.size() > 0) {
            result = true;
        }
        return result;

    }
    public static void saveSearchHistory(SongEntity song) {
        int songType = song.getSongType();
        int status = song.getStatus();
        String md5 = song.getMd5();
        int conid = song.getConid();
        int catid = song.getCatid();
        String catName = song.getCatName();
        int catCount = song.getCatCount();
        String title = song.getTitle();
        String intro = song.getIntro();
        String pic_s = song.getPic_s();
        String pic_sh = song.getPic_sh();
        String pic_b = song.getPic_b();
        String pic_bh = song.getPic_bh();
        String playurl = song.getPlayurl();
        String playurl_h = song.getPlayurl_h();
        int star = song.getStar();
        int hits = song.getHits();
        int playHits = song.getPlayHits();
        String sid = song.getSid();
        String vip_type = song.getVip_type();
        int category = song.getCategory();
        long createDate = song.getCreateDate();
        int progress = song.getProgress();
        SearchHistoryEntity collect = new SearchHistoryEntity();
        collect.setStatus(status);
        collect.setProgress(progress);
        collect.setSongType(songType);
        collect.setCatCount(catCount);
        collect.setCatName(catName);
        collect.setTitle(title);
        collect.setPlayurl(playurl);
        collect.setPlayurl_h(playurl_h);
        collect.setStar(star);
        collect.setSid(sid);
        collect.setVip_type(vip_type);
        collect.setCatid(catid);
        collect.setCategory(category);
        collect.setConid(conid);
        collect.setHits(hits);
        collect.setIntro(intro);
        collect.setMd5(md5);
        collect.setPic_b(pic_b);
        collect.setPic_bh(pic_bh);
        collect.setPic_s(pic_s);
        collect.setPic_sh(pic_sh);
        collect.setPlayHits(playHits);
        collect.setCreateDate(createDate);

        // Inserts when the md5 is new. Otherwise every row with this md5 is overwritten; a null md5 is skipped.
        if (!isInSearchHistory(song) && (md5!=null)) {
            collect.save();
            Log.e("=====31====","===31===");
        }else if (md5 != null) {
            // Setting createDate to now moves a repeated search to the top of getSearchHistory,
            // which sorts by createDate descending.
            collect.setCreateDate(DateUtils.currentTimeMillis());
            collect.updateAll("md5=?", md5);
            Log.e("=====32====","===32===");
        }
    }



}
