/*
 * Finds the download directories, reports their size and free space, and removes downloaded song
 * files together with their database state. getDownloadPaths supplies the directory list.
 * getStorageEntries measures each directory with StatFs, and the delete methods scan each one for
 * files. getStorageEntries keeps only paths with more than 100 MB free, sorts them by free space,
 * and marks the first two with a selection state taken from ConfigManager. formatSize renders
 * sizes through two shared DecimalFormat instances.
 */
package com.drabedex.module.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StorageUtils {
    /**
     * Shared formatters: one with no fraction digits, one with at most one fraction digit.
     */
    private static DecimalFormat intFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    //获得SD卡路径
    public static final String getExternalStoragePath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Returns an empty string when storage is not mounted. The default download path then
        // becomes "/songbox/mp4".
        return sdDir == null ? "" : sdDir.toString();
    }

    //获得下载文件夹列表
    public static List<String> getDownloadPaths(Context context) {
        List<String> list = new ArrayList();
        String defaultDownloadPath = StorageUtils.getExternalStoragePath() + "/" + "songbox/mp4";
        File file = new File(defaultDownloadPath);
        if (!file.exists()) {
            // The directory is created here, so the default path exists before it is returned.
            file.mkdirs();
        }

        try {
            // Gets one app-specific directory per storage volume.
            File[] files = ContextCompat.getExternalFilesDirs(context, "songbox/mp4");
            if (files==null){
                list.add(defaultDownloadPath);
            }else {
                // With a null array or a single volume, only the default path is used. With
                // several volumes, each path containing "emulated" is replaced by the default path
                // and the others are kept. Example: one emulated path plus one card path gives
                // [default, card path].
                if (files.length>1){
                    if (files != null) {
                        for (File file1 : files) {
                            Log.e("=====file=", "==="+file1.getPath());
                            if (file1.getPath().contains("emulated")) {
                                list.add(defaultDownloadPath);
                            } else {
                                list.add(file1.getPath());
                            }
                        }
                    }
                }else{
                    list.add(defaultDownloadPath);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure throws away the partial list and returns only the default path.
            list.clear();
            list.add(defaultDownloadPath);
        }
        return list;
    }


    //按可用空间从大到小排序
    public static void sortByTotalSize(List<SettingDownPathEntity> list){
        try {
            // Sorts in place by getTotallong, largest first. getStorageEntries stores free bytes
            // there, so the path with the most room comes first. An exception during sorting is
            // swallowed, and the list may be left unsorted.
            Collections.sort(list, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    SettingDownPathEntity entity1 = (SettingDownPathEntity) o1; //强制转换
                    SettingDownPathEntity entity2 = (SettingDownPathEntity) o2;
                    return compareTotalSize(entity1, entity2);
                }

                public int compareTotalSize(SettingDownPathEntity path1, SettingDownPathEntity path2) {
                    int result;
                    long availableBytes1 = path1.getTotallong();
                    long availableBytes2 = path2.getTotallong();
                    // The comparison is reversed to sort in descending order. For 5 GB against 2
                    // GB, compare returns -1, so the 5 GB path goes first.
                    if (availableBytes1 < availableBytes2) {
                        result = 1;
                    } else if (availableBytes1 == availableBytes2) {
                        result = 0;
                    } else if (availableBytes1 > availableBytes2) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                    return result;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //删除文件
    public static void deleteDownloadFiles(Context context, DownSongEntity entity) {
        try {
            // First resets every SongEntity with this md5 (status 0, progress 0, downloadPerSize
            // empty), then removes the download row, then deletes the files. An exception ends the
            // remaining steps silently.
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(0));
            values.put("progress", Integer.valueOf(0));
            values.put("downloadPerSize", "");
            DataSupport.updateAll(SongEntity.class, values, "md5=?", entity.getMd5());
            SongDao.removeDownloadEntity(entity);
            for (String downloadPath : getDownloadPaths(context)) {
                String extension = CodecUtils.getFileExtension(entity.getPlayurl());
                // Each file is named by the md5 of its play URL plus the extension, and the
                // ".download" name is the unfinished file. Both are deleted in every download
                // path, because the file could be on any volume. Deleting a missing file just
                // returns false.
                String downloadFileName = CodecUtils.getMd5(entity.getPlayurl()) + extension + ".download";
                String fileName = CodecUtils.getMd5(entity.getPlayurl()) + extension;
                File downloadFile = new File(downloadPath, downloadFileName);
                File finishedFile = new File(downloadPath, fileName);
                downloadFile.delete();
                finishedFile.delete();


            }
        } catch (Exception e) {

        }
    }


    //删除文件
    public static void deleteSongFiles(Context context, SongEntity song) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(0));
            values.put("progress", Integer.valueOf(0));
            values.put("downloadPerSize", "");
            // Same three steps as deleteDownloadFiles, starting from a SongEntity.
            // SongDao.removeDownload drops the download rows.
            DataSupport.updateAll(SongEntity.class, values, "md5=?", song.getMd5());
            SongDao.removeDownload(song);
            for (String downloadPath : getDownloadPaths(context)) {
                String extension = CodecUtils.getFileExtension(song.getPlayurl());
                String downloadFileName = CodecUtils.getMd5(song.getPlayurl()) + extension + ".download";
                String fileName = CodecUtils.getMd5(song.getPlayurl()) + extension;
                File downloadFile = new File(downloadPath, downloadFileName);
                File finishedFile = new File(downloadPath, fileName);
                downloadFile.delete();
                finishedFile.delete();

            }
        } catch (Exception e) {

        }
    }




    //得到存储所有信息
    public static List<SettingDownPathEntity> getStorageEntries(Context context) {

        List<SettingDownPathEntity> result = new ArrayList<SettingDownPathEntity>();
        List<String> paths = getDownloadPaths(context);

        for(int i=0; i<paths.size(); i++) {
            // Free space in MB. Paths with 100 MB or less are only logged and left out.
            double availableSize = getAvailableBytes(paths.get(i)) / (1024.0 * 1024.0);
            if (availableSize > 100.0) {
                SettingDownPathEntity entry = new SettingDownPathEntity();
                // The title comes from a substring match on the path. Any other path is labelled
                // as built-in storage.
                if (paths.get(i).contains( "sdcard") || paths.get(i).contains( "extSdCard") || paths.get(i).contains( "SdCard")) {
                    entry.setTitle("SD卡存储");
                } else {
                    entry.setTitle("本机存储");
                }
                // Totallong holds free bytes, not total bytes, and sortByTotalSize sorts on it.
                entry.setTotallong(getAvailableBytes(paths.get(i)));
                entry.setTotal(formatTotalSize(paths.get(i)));
                entry.setSurplus(formatAvailableSize(paths.get(i)));
                entry.setPath(paths.get(i));
                result.add(entry);

            }else {
                Logger.d(paths.get(i)+"====存储总大小==小于100M=");
            }
        }
        //设置选择项目
        if (result.size() > 0) {
            // State is set only when at least two entries remain, and only on the first two. A
            // single entry keeps its default state. A setting of 0 gives states 0 and 1; any other
            // value swaps them.
            if (result.size()>1){
                sortByTotalSize(result);
                int currentType = ConfigManager.getInstance().getInt("settingDownPath", 0);
                if (currentType == 0) {
                    result.get(0).setState(0);
                    result.get(1).setState(1);
                }else{
                    result.get(0).setState(1);
                    result.get(1).setState(0);
                }
            }
        }else{
            Logger.d("====存储总大小==小于100M=");
        }
        return result;
    }


    public static String formatTotalSize(String path) {
        return formatSize(getTotalBytes(path), false);
    }

    //得到总共大小
    public static long getTotalBytes(String path) {
        long totalBytes = 0;
        try {
            StatFs statFs = new StatFs(path);
            long bSize = statFs.getBlockSize();    //block的size
            long bCount = statFs.getBlockCount();    //block的数目
            long availBlocks = statFs.getAvailableBlocks();
            // Total size is the block count times the block size, computed as longs. A StatFs
            // failure, such as a missing path, returns 0.
            totalBytes = bCount * bSize;
        } catch (Exception e) {
        }
        return totalBytes;
    }

    public static long getAvailableBytes(String path) {
        long availableBytes = 0;
        try {
            StatFs statFs = new StatFs(path);
            long bSize = statFs.getBlockSize();    //block的size
            long bCount = statFs.getBlockCount();    //block的数目
            long availBlocks = statFs.getAvailableBlocks();
            // Free size is the number of available blocks times the block size, or 0 on failure.
            // getStorageEntries then drops that path because it is under 100 MB.
            availableBytes = availBlocks * bSize;
        } catch (Exception e) {
        }
        return availableBytes;
    }

    public static String formatAvailableSize(String path) {
        return formatSize(getAvailableBytes(path), false);
    }

    //格式化大小
    public static String formatSize(long bytes, boolean isInteger) {
        DecimalFormat df = isInteger ? intFormat : decimalFormat;
        // Example: 1536 bytes gives "1.5K" with the one-decimal format. A count of 0 or below
        // skips the B branch and prints in K, for example "0K".
        if (bytes < 1024 && bytes > 0) {
            return df.format((double) bytes) + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format((double) bytes / 1024) + "K";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format((double) bytes / (1024 * 1024)) + "M";
        } else {
            // 1024 * 1024 * 1024 still fits in an int. Example: 5368709120 bytes gives "5G".
            return df.format((double) bytes / (1024 * 1024 * 1024)) + "G";
        }
    }


}
