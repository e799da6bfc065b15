/*
 * Loads the song lists for list types 1 to 5, keeping a copy in the LitePal database and
 * preferring that copy when the server has nothing newer. loadList first requests a version
 * endpoint and compares its list version with the one stored in ConfigManager. When a download is
 * needed, fetchRemoteList fetches the category tree, replaces the stored categories and songs,
 * records the version, and reports a page rebuilt from the database. Network and parse failures
 * fall back to deliverLocalSongs, which reports the stored page or onEmpty. The listType field,
 * set by loadList, tells buildLocalPage which category tree to read.
 */
package com.drabedex.module.like.sixreap.list.model;

import android.util.Log;

import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.like.sixreap.list.ListLoader;
import com.drabedex.module.like.sixreap.list.bean.SongPageData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SongListLoader implements ListLoader {
    /**
     * Set on each loadList call and read later by buildLocalPage from the request callbacks, so
     * overlapping loads with different types on one instance read the latest type.
     */
    int listType;

    @Override
    public void loadList(final ListCallback callback, final int type) {
        this.listType = type;
        String verApi = "ver/2362";
        // Types outside 1 to 5 keep the type-1 path, while their stored version below stays 0.
        if (type == 1) {
            verApi = "ver/2362";
        } else if (type == 2) {
            verApi = "ver/2371";
        } else if (type == 3) {
            verApi = "ver/2367";
        }else if (type == 4) {
            verApi = "ver/2372";
        }else if (type == 5) {
            verApi = "ver/2373";
        }
        final String serverName = verApi;
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://a.example/api/")
                .path(serverName)
                .build()
                .execute(new Requester() {
                    @Override
                    public void onSuccess(Object object) {
                        parseVersionResponse((String) object);
                    }


                    public void parseVersionResponse(String data) {
                        int listVer = 0;
                        if (type == 1) {
                            listVer = ConfigManager.getInstance().getInt("home_topic_duoji_list_ver1", 0);
                        } else if (type == 2) {
                            listVer = ConfigManager.getInstance().getInt("home_topic_qisi_list_ver1", 0);
                        } else if (type == 3) {
                            listVer = ConfigManager.getInstance().getInt("home_topic_guliguli_list_ver1", 0);
                        }else if (type == 4) {
                            listVer = ConfigManager.getInstance().getInt("home_topic_animator_list_ver1", 0);
                        }else if (type == 5) {
                            listVer = ConfigManager.getInstance().getInt("home_topic_english_list_ver1", 0);
                        }
                        // Traced decisions: stored 5 with server 6 fetches; stored 5 with server 5
                        // and stored first-page songs uses the database; stored 5 with server 0
                        // after a failed parse also uses the database; stored 0 with server 0
                        // fetches. buildLocalPage can run up to three times in this condition,
                        // each time querying the database.
                        int list_ver_server = 0;
                        try {
                            // The body goes through CodecUtils.decryptGzipped before JSON parsing;
                            // any exception, including a null version object, leaves
                            // list_ver_server at 0.
                            ClientVersion version = JsonParser.fromJson(CodecUtils.decryptGzipped(data), ClientVersion.class);
                            list_ver_server = CodecUtils.parseIntSafe(version.getList_ver());
                        } catch (Exception ex) {
                        }
                        // fetch online when the server list is newer, no version is known yet, or nothing is stored locally
                        if ((list_ver_server != 0 && list_ver_server > listVer) || (listVer == 0 && list_ver_server == 0)
                                || (buildLocalPage() == null || buildLocalPage().getChildSongData() == null || buildLocalPage().getChildSongData().size() == 0)) {
                            Log.e("=====list_ver_server==", listVer + "=====在线==server==" + list_ver_server);
                            // The server version is passed on, so it becomes both the t query
                            // value and the version stored after success.
                            fetchRemoteList(callback, list_ver_server, type);
                        } else {
                            Log.e("=====list_ver_server==", "=====本地==");
                            deliverLocalSongs(callback);
                        }
                    }

                    @Override
                    public void onFailure(int statuscode, String message) {
                        // A failed version check shows the stored songs and never forces a fetch.
                        deliverLocalSongs(callback);
                    }

                    @Override
                    public void onError(String errorinfo) {
                        deliverLocalSongs(callback);
                    }
                });
    }

    private void fetchRemoteList(final ListCallback callback, final int listVer, final int type) {
        String songApi = "lists/2362?t=" + listVer;
        if (type == 1) {
            songApi = "lists/2362?t=" + listVer;
        } else if (type == 2) {
            songApi = "lists/2371?t=" + listVer;
        } else if (type == 3) {
            songApi = "lists/2367?t=" + listVer;
        } else if (type == 4) {
            songApi = "lists/2372?t=" + listVer;
        }else if (type == 5) {
            songApi = "lists/2373?t=" + listVer;
        }
        final String serverName = songApi;
        new HttpRequest.HttpRequestBuilder()
                .baseUrl("https://a.example/api/")
                .path(serverName)
                .build()
                .execute(new Requester() {
                    @Override
                    public void onSuccess(Object object) {
                        parseSongListResponse((String) object);
                    }


                    public void parseSongListResponse(String data) {
                        try {
                            // The decoded payload is wrapped as the value of a data key so
                            // JsonParser can map it onto AgeEntityParser's data list.
                            AgeEntityParser entity = JsonParser.fromJson("{\"data\":" + CodecUtils.decryptGzipped(data) + "}", AgeEntityParser.class);
                            Log.e("=======onSuccess==999", "" + (entity.getData() == null ? 0 : entity.getData().size()));
                            if (entity.getData() != null && entity.getData().size() > 0) {
                                List<AgeEntity> dataAll = entity.getData();
                                // Each category row replaces the stored row with the same catid,
                                // and its cat_contents replace that category's songs; a category
                                // arriving with no songs keeps its old ones.
                                for (AgeEntity agedata : dataAll) {
                                    saveAgeEntity(agedata);
                                    List<SongEntity> dataList = agedata.getCat_contents();
                                    if (dataList != null && dataList.size() > 0) {
                                        saveSongs(dataList, agedata.getCatid(), agedata.getCatname());
                                    }
                                }
                            }
                            // A server version of 0 is stored as 1. On the next check, stored 1
                            // against server 0 meets neither version clause, so the database is
                            // used if it has first-page songs.
                            int serverListVer = (listVer == 0) ? 1 : listVer;
                            if (type == 1) {
                                ConfigManager.getInstance().putInt("home_topic_duoji_list_ver1", serverListVer);
                                ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2362), 1);
                            } else if (type == 2) {
                                ConfigManager.getInstance().putInt("home_topic_qisi_list_ver1", serverListVer);
                                ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2371), 1);
                            } else if (type == 3) {
                                ConfigManager.getInstance().putInt("home_topic_guliguli_list_ver1", serverListVer);
                                ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2367), 1);
                            }else if (type == 4) {
                                ConfigManager.getInstance().putInt("home_topic_animator_list_ver1", serverListVer);
                                ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2372), 1);
                            }else if (type == 5) {
                                ConfigManager.getInstance().putInt("home_topic_english_list_ver1", serverListVer);
                                ConfigManager.getInstance().putInt(AppUtils.buildUpdateTag(2373), 1);
                            }
                            // Unlike deliverLocalSongs, this path calls onLoaded without checking
                            // whether the rebuilt page has any songs.
                            callback.onLoaded(buildLocalPage());
                        } catch (Exception ex) {
                            // Any exception, including a null entity from parsing, falls back to
                            // the stored page.
                            Log.e("=======onSuccess==999", "---------catch");
                            deliverLocalSongs(callback);
                        }
                    }

                    @Override
                    public void onFailure(int statuscode, String message) {
                        deliverLocalSongs(callback);
                    }

                    @Override
                    public void onError(String errorinfo) {
                        deliverLocalSongs(callback);
                    }
                });
    }

    private void deliverLocalSongs(ListCallback callback) {
        SongPageData data = buildLocalPage();
        // Only childSongData decides emptiness: a page with songs only in pageTwoData or
        // pageThreeData still reports onEmpty.
        if (data == null || data.getChildSongData() == null || data.getChildSongData().size() <= 0) {
            callback.onEmpty();
        }else {
            callback.onLoaded(data);
        }
    }

    private List<SongEntity> querySongsByCatid(int catid) {
        // Matches songs whose category column is "0" within the given catid, highest star first.
        return DataSupport.where("category = ? and catid = ?","0",""+catid).order("star desc").find(SongEntity.class);
    }
    private void saveAgeEntity(AgeEntity entity) {
        // Deleting before saving keeps one AgeEntity row per catid.
        DataSupport.deleteAll(AgeEntity.class, "catid = ?", "" + entity.getCatid());
        entity.save();
    }
    private void saveSongs(List<SongEntity> songs, int parent, String catname) {
        List<SongEntity> arrayList = new ArrayList<SongEntity>();
        if (songs != null && songs.size() > 0) {
            // Every song in the batch gets the batch size as its category count (12 songs all get
            // catCount 12) plus an md5 of its play URL.
            int totalSize = songs.size();
            for (SongEntity song : songs) {
                song.setCatid(parent);
                song.setCatCount(totalSize);
                song.setCatName(catname);
                song.setMd5(CodecUtils.md5(song.getPlayurl()));
                arrayList.add(song);
            }
            //删除原有数据
            DataSupport.deleteAll(SongEntity.class, "catid = ?", parent + "");
            DataSupport.saveAll(arrayList);
        }
    }

    private List<AgeEntity> queryAgeEntitiesByCatid(int catid) {
        // Finds the top category row itself; buildLocalPage takes the first one, with the highest
        // orders, for the cover image.
        return DataSupport.where("catid = ?", catid + "").order("orders desc").find(AgeEntity.class);
    }

    private List<AgeEntity> queryChildEntitiesByParent(int parentid) {
        // Child categories of a parent, highest orders first; this order decides which child fills
        // which page slot.
        return DataSupport.where("parentid = ?", parentid + "").order("orders desc").find(AgeEntity.class);
    }

    private SongPageData buildLocalPage() {
        SongPageData pageData = new SongPageData();
        // Unknown types fall back to the type-1 id, matching the paths chosen in loadList.
        int parentid = 2362;
        if (listType == 1) {
            parentid = 2362;
        } else if (listType == 2) {
            parentid = 2371;
        } else if (listType == 3) {
            parentid = 2367;
        }else if (listType == 4) {
            parentid = 2372;
        }else if (listType == 5) {
            parentid = 2373;
        }
        List<AgeEntity> firstEntity = queryAgeEntitiesByCatid(parentid);
        if (firstEntity != null && firstEntity.size() > 0) {
            pageData.setPic_s(firstEntity.get(0).getCatpic());
            Log.e("====1====", "======0==" + firstEntity.get(0).getCatpic());
        }
        Log.e("====1====", "======0==" + pageData);
        // Each child's songs fill a slot by index: 0 to childSongData, 1 to pageTwoData, and 2 and
        // later to pageThreeData, each later child overwriting the last, so with four children the
        // fourth child's songs end up there. A child with no songs leaves its slot unset, so an
        // empty first child makes the page count as empty even when later children have songs.
        List<AgeEntity> ageChildEntities = queryChildEntitiesByParent(parentid);
        if (ageChildEntities != null && ageChildEntities.size() > 0) {
            int index = 0;
            int totalSize = ageChildEntities.size();
            for (; index < totalSize; index++) {
                AgeEntity ageEntity = ageChildEntities.get(index);
                List<SongEntity> songsChildEntity = querySongsByCatid(ageEntity.getCatid());
                if (songsChildEntity != null && songsChildEntity.size() > 0) {
                    if (index == 0) {
                        pageData.setChildSongData(songsChildEntity);
                    } else if (index == 1) {
                        pageData.setPageTwoData(songsChildEntity);
                    } else {
                        pageData.setPageThreeData(songsChildEntity);
                    }
                }
            }
        } else {
            // With no child categories, songs stored directly under the parent id become the first
            // page.
            List<SongEntity> songsChildEntity = querySongsByCatid(parentid);
            if (songsChildEntity != null && songsChildEntity.size() > 0) {
                pageData.setChildSongData(songsChildEntity);
            }
        }
        Log.e("====1====", "======1==" + pageData);
        return pageData;
    }
}
