/*
 * Loads three song lists for a numeric type, 1, 2 or 3; each type has its own version path, list
 * path, category ids and stored config keys. load first asks the server for the list version. It
 * then fetches the full list while the type's update flag is still 0, or otherwise reads the local
 * LitePal database. fetchRemoteList decodes the payload, replaces each category's rows through
 * saveAndQuery, fills a SongListData and sets the update flag so later loads read locally. Network
 * failures at either step, and exceptions while handling the full list, end in loadLocalData,
 * which reports onEmpty unless the topic and popular lists both have rows.
 */
package com.drabedex.module.like.songanimatorstudy.loader.impl;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.like.songanimatorstudy.loader.SongListLoader;
import com.drabedex.module.like.songanimatorstudy.loader.model.SongListData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SongListLoaderImpl implements SongListLoader {

    @Override
    public void load(final LoadCallback callback,final int type) {

        // Any type other than 2 or 3 keeps the type-1 version path, and the same fallback applies
        // to the list path and update flag below.
        String path = "ver/2199";
        if(type==1){
            path = "ver/2199";
        }else if(type==2){
            path = "ver/2205";
        }else if(type==3){
            path = "ver/2206";
        }

        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath(path)
                .build();
        request.enqueue(new Requester() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            // Chooses between a remote fetch and a local read. The stored local version lv is only
            // logged; the choice rests on the type's update flag alone, not on comparing lv with
            // the server version.
            public void handleResponse(String result) {
                int list_ver;
                int lv=0;
                if(type==1){
                    lv = ConfigManager.getInstance().getInt("like_song_list_ver1",0);
                }else if(type==2){
                    lv =  ConfigManager.getInstance().getInt("like_animator_list_ver1",0);
                }else if(type==3){
                    lv =  ConfigManager.getInstance().getInt("like_study_list_ver1",0);
                }
                // Any failure to decode, parse or convert the version leaves list_ver at 0, which
                // is still passed on to the remote fetch if the flag calls for one.
                try{
                    String  data = CodecUtils.decryptGzipped(result);
                    ClientVersion clientVersion = JsonParser.parse(data,ClientVersion.class);
                    list_ver = CodecUtils.parseIntSafe(clientVersion.getList_ver());
                }catch (Exception e) {
                    list_ver=0;
                }
                Log.e("=======list_ver==",lv+"======list_ver_server==="+list_ver);
                // The flag key comes from AppUtils.buildUpdateTag with the type's id. It reads 0
                // until a successful remote fetch stores 1, so the full list is fetched once and
                // later loads use the database. A failed fetch leaves it at 0, so the next load
                // tries the network again.
                int list_update_status = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2199), 0);
                if(type==1){
                   list_update_status = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2199), 0);
                }else if(type==2){
                    list_update_status = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2205), 0);
                }else if(type==3){
                    list_update_status = ConfigManager.getInstance().getInt(AppUtils.buildUpdateTag(2206), 0);
                }
                // 列表尚未保存到本地时从服务器拉取，否则读取本地数据库
                if (list_update_status==0) {
                    fetchRemoteList(callback,list_ver,type);
                } else {
                    loadLocalData(callback,type);
                }

            }

            // The version request failed, so the code uses whatever is stored and does not attempt
            // the full-list fetch.
            @Override
            public void onFailure(int code, String message) {
                loadLocalData(callback,type);
            }

            // Same fallback as onFailure.
            @Override
            public void onError(String message) {
                loadLocalData(callback,type);
            }
        });
    }

    /**
     * Fetches the full list for one type and appends list_ver as the t query parameter; with
     * list_ver 0 the request ends in ?t=0.
     */
    private  void fetchRemoteList(final LoadCallback callback,final int list_ver,final int type){
        String path = "lists/2199";
        if(type==1){
            path = "lists/2199";
        }else if(type==2){
            path = "lists/2205";
        }else if(type==3){
            path = "lists/2206";
        }
        HttpRequest  request = new HttpRequest.HttpRequestBuilder()
                .setBaseUrl("https://api.example/api/")
                .setPath(path+"?t="+list_ver)
                .build();
        request.enqueue(new Requester() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String result) {
                // The try also encloses callback.onLoaded. An exception thrown inside the callback
                // therefore lands in the catch, and the callback is then also answered by
                // loadLocalData.
                try {
                    final SongListData data = new SongListData();
                    String strRsult = CodecUtils.decryptGzipped(result);
                    // The decoded payload is wrapped as the value of a data key, so the whole text
                    // parses into AgeEntityParser, whose getData yields one AgeEntity per
                    // category.
                    String response = "{\"data\":"+strRsult+"}";
                    AgeEntityParser parser = JsonParser.parse(response,AgeEntityParser.class);
                    Log.e("=======onSuccess==",""+(parser.getData()==null?0:parser.getData().size()));
                    List<AgeEntity> dataList = parser.getData();
                    // With a null or empty category list, the code goes straight to storing the
                    // version and flag. The callback then gets a SongListData with all three lists
                    // null, and later loads read the database instead.
                    if (dataList!=null&&dataList.size()>0) {
                        for (AgeEntity entity:dataList){
                            final List<SongEntity> dataList1 = entity.getCat_contents();
                            // saveAndQuery runs for every category in the payload, including ones
                            // not mapped below, so their stored rows are replaced too.
                            List<SongEntity> dataList2 = saveAndQuery(dataList1,entity.getCatid(),entity.getCatname());
                            // Each type maps three category ids onto the category, topic and
                            // popular slots; for example, for type 2 catid 2207 fills topicData. A
                            // category missing from the payload leaves its slot null.
                            if(type==1){
                                if(entity.getCatid()== 2700){
                                    data.setCategoryData(dataList2);
                                }
                                if(entity.getCatid()== 2200){
                                    data.setTopicData(dataList2);
                                }
                                if(entity.getCatid()==2201){
                                    data.setPopularData(dataList2);
                                }
                            }else if(type==2){
                                if(entity.getCatid()== 2702){
                                    data.setCategoryData(dataList2);
                                }
                                if(entity.getCatid()== 2207){
                                    data.setTopicData(dataList2);
                                }
                                if(entity.getCatid()==2209){
                                    data.setPopularData(dataList2);
                                }
                            }else if(type==3){
                                if(entity.getCatid()== 2701){
                                    data.setCategoryData(dataList2);
                                }
                                if(entity.getCatid()== 2208){
                                    data.setTopicData(dataList2);
                                }
                                if(entity.getCatid()==2210){
                                    data.setPopularData(dataList2);
                                }
                            }

                        }
                    }
                    // A server version of 0, which also results from a failed version request, is
                    // stored as 1. For example, list_ver 0 stores 1 and list_ver 7 stores 7, so
                    // the stored version is never 0 after a fetch.
                    int serverVer = list_ver==0?1:list_ver;
                    // The version and flag are written only for types 1 to 3; for any other type
                    // nothing is stored here.
                    if(type==1){
                        ConfigManager.getInstance().putInt("like_song_list_ver1",serverVer);
                        ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2199),1);
                    }else if(type==2){
                        ConfigManager.getInstance().putInt("like_animator_list_ver1",serverVer);
                        ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2205),1);
                    }else if(type==3){
                        ConfigManager.getInstance().putInt("like_study_list_ver1",serverVer);
                        ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2206),1);
                    }
                    // onLoaded is called whenever parsing and saving succeed, even if some or all
                    // slots are still null.
                    callback.onLoaded(data);
                } catch (Exception e) {
                    // Any exception while decoding, parsing or saving falls back to the rows
                    // already stored. Categories that saveAndQuery had already replaced before the
                    // failure stay as written.
                    loadLocalData(callback,type);
                }

            }

            @Override
            public void onFailure(int code, String message) {
                loadLocalData(callback,type);
            }

            @Override
            public void onError(String message) {
                loadLocalData(callback,type);
            }
        });
    }

    /**
     * Builds SongListData from the database for the type's three category ids. The lists start
     * empty, so an unknown type ends in onEmpty.
     */
    private void loadLocalData(LoadCallback callback,int type) {
        List<SongEntity> dataList_1 = new ArrayList<>();
        List<SongEntity> dataList_2 = new ArrayList<>();
        List<SongEntity> dataList_3 = new ArrayList<>();
        if(type==1){
            dataList_1 = queryByCatId(2700);
            dataList_2 = queryByCatId(2200);
            dataList_3 = queryByCatId(2201);
        }else if(type==2){
            dataList_1 = queryByCatId(2702);
            dataList_2 = queryByCatId(2207);
            dataList_3 = queryByCatId(2209);
        }else if(type==3){
            dataList_1 = queryByCatId(2701);
            dataList_2 = queryByCatId(2208);
            dataList_3 = queryByCatId(2210);
        }

        // Only the topic and popular lists must be non-empty; the category list may be empty. For
        // example, 0 category rows, 5 topic rows and 3 popular rows still calls onLoaded.
        if (dataList_2!=null&&dataList_2.size()>0 &&dataList_3!=null&&dataList_3.size()>0) {
            Log.e("========","=======13===");
            SongListData data = new SongListData();
            data.setCategoryData(dataList_1);
            data.setPopularData(dataList_3);
            data.setTopicData(dataList_2);
            callback.onLoaded(data);
        } else {
            Log.e("========","=======14===");
            callback.onEmpty();
        }
    }


    /**
     * Stamps each entity in place with the category id, category size, category name and an md5 of
     * its playurl, then replaces that category's stored rows and reads them back. The returned
     * list comes from the database sorted by star, not in server order. A null or empty input
     * still deletes the category's rows.
     */
    private List<SongEntity> saveAndQuery(List<SongEntity> dataList,int catid,String catname) {
        List<SongEntity> dataList2 = new ArrayList<>();
        if(dataList!=null&&dataList.size()>0){
            // count is the size of the incoming list, so every entity of a twelve-song category
            // gets 12.
            int count = dataList.size();
            for(SongEntity entity:dataList){
                entity.setCatid(catid);
                entity.setCatCount(count);
                entity.setCatName(catname);
                entity.setMd5(CodecUtils.md5(entity.getPlayurl()));
                dataList2.add(entity);
            }

        }
        // Deleting before saving keeps only the latest payload for this catid; otherwise each
        // fetch would add its parsed entities as new rows next to the old ones.
        DataSupport.deleteAll(SongEntity.class, "catid = ?",catid+"");
        DataSupport.saveAll(dataList2);
        List<SongEntity> dataList1= queryByCatId(catid);
        Log.e("getData-----data-----",""+dataList1.size());
        return dataList1;
    }
    /**
     * Returns every stored row for one category, sorted by star descending; catid is passed to the
     * where clause as a string argument.
     */
    private List<SongEntity> queryByCatId(int catid) {
        return DataSupport.where("catid = ?", catid+"").order("star desc").find(SongEntity.class);
    }

}
