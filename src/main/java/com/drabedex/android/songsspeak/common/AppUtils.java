package com.drabedex.android.songsspeak.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.drabedex.android.songsspeak.VideoViewPlayer;
import com.drabedex.android.songsspeak.VideoViewPlayer1;
import com.drabedex.android.songsspeak.domain.DownSave;
import com.drabedex.android.songsspeak.domain.PlayListEntity;
import com.drabedex.android.songsspeak.domain.Points;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.domain.UserEntity;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ImageUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.main.updateApp.FileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 工具方法：设置（一份 SharedPreferences，值都存为文本，参数顺序为 (ctx, 值, 键)）、用户、日期、
 * 存储位置和下载文件、播放记录、收藏、播放器入口、红点广播。同一件事的几个名字都调用同一个方法。
 */
public class AppUtils {
    private static final String PREFS = "songsspeak";
    public static final String HOT_ACTION = "com.drabedex.android.songsspeak.MainActivty.hotView";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---------- 设置 ----------

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getStringValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getStoredValue(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String value, String key) {
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    public static void setValue(Context context, String value, String key) {
        putString(context, value, key);
    }

    /** 没有存过或不是数字时为 0 */
    public static int getInt(Context context, String key) {
        try {
            return Integer.parseInt(getString(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getIntValue(Context context, String key) {
        return getInt(context, key);
    }

    public static void putInt(Context context, int value, String key) {
        putString(context, String.valueOf(value), key);
    }

    public static void saveInt(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static void setPreference(Context context, int value, String key) {
        putInt(context, value, key);
    }

    public static void setValue(Context context, int value, String key) {
        putInt(context, value, key);
    }

    // ---------- 开关：只在 WiFi 下播放 / 下载 ----------

    public static boolean isPlayFlagSet(Context context) {
        return getInt(context, "play_flag") == 1;
    }

    public static boolean isWifiOnly(Context context) {
        return isPlayFlagSet(context);
    }

    public static void setPlayFlag(Context context) {
        putInt(context, 1, "play_flag");
    }

    public static void clearPlayFlag(Context context) {
        putInt(context, 0, "play_flag");
    }

    public static void disableWifiOnly(Context context) {
        clearPlayFlag(context);
    }

    public static boolean isDownFlagSet(Context context) {
        return getInt(context, "down_flag") == 1;
    }

    public static void setDownFlag(Context context) {
        putInt(context, 1, "down_flag");
    }

    public static void clearDownFlag(Context context) {
        putInt(context, 0, "down_flag");
    }

    public static void enableMobileDownload(Context context) {
        clearDownFlag(context);
    }

    public static void enableMobileNetworkDownload(Context context) {
        clearDownFlag(context);
    }

    /** 下载红点（"我的"里的下载入口） */
    public static void setDownloadFlag(Context context, String value) {
        putString(context, value, "down_hot");
    }

    // ---------- 红点广播 ----------

    /** 设置每次都从存储读取，红点状态无需另外加载 */
    public static void refreshHot(Context context) {
    }

    public static void loadHotState(Context context) {
        refreshHot(context);
    }

    /** 通知首页和"我的"按 down_hot / fun_hot 刷新红点 */
    public static void notifyHot(Context context) {
        Intent intent = new Intent(HOT_ACTION);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void notifyHotChanged(Context context) {
        notifyHot(context);
    }

    /** 首页建好后刷新一次红点 */
    public static void onMainReady(Context context) {
        notifyHot(context);
    }

    /** 页面回到前台、同步结束：这一版不需要做什么 */
    public static void onFragmentResume(Context context) {
    }

    public static void onHomePageReady(Context context) {
        onFragmentResume(context);
    }

    public static void onHomePageResumed(Context context) {
        onFragmentResume(context);
    }

    public static void onSyncFinished(Context context) {
        onFragmentResume(context);
    }

    // ---------- 用户和积分 ----------

    public static UserEntity getUser(Context context) {
        String json = getString(context, "user");
        return json.length() == 0 ? null : new Gson().fromJson(json, UserEntity.class);
    }

    public static UserEntity getUserEntity(Context context) {
        return getUser(context);
    }

    public static void saveUser(Context context, Gson gson, UserEntity user) throws IOException {
        putString(context, gson.toJson(user), "user");
    }

    public static void saveUserEntity(Context context, Gson gson, UserEntity user) throws IOException {
        saveUser(context, gson, user);
    }

    /** 退出登录：清掉保存的用户和签到记录 */
    public static void clearUser(Context context) {
        prefs(context).edit().remove("user").remove("points").apply();
    }

    public static void savePoints(Context context, List<Points> points) {
        putString(context, new Gson().toJson(points), "points");
    }

    /** Adds today's sign to the cached week records and saves them, so a later resume finds it. */
    public static void addTodaysSign(Context context, List<Points> points) {
        Points signed = new Points();
        signed.setOper("签到");
        signed.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
        points.add(signed);
        savePoints(context, points);
    }

    public static List<Points> getSavedPoints(Context context) {
        String json = getString(context, "points");
        List<Points> points = json.length() == 0 ? null
                : new Gson().<List<Points>>fromJson(json, new TypeToken<List<Points>>() {
        }.getType());
        return points == null ? new ArrayList<Points>() : points;
    }

    public static boolean isPhoneValid(Context context, String phone) {
        return com.drabedex.module.common.util.AppUtils.checkPhone(context, phone);
    }

    public static boolean isValidPhone(Context context, String phone) {
        return isPhoneValid(context, phone);
    }

    public static boolean isNumeric(String text) {
        return com.drabedex.module.common.util.AppUtils.isDigits(text);
    }

    // ---------- 日期（积分和免广告时间都是秒） ----------

    /** 秒 -> "yyyy-MM-dd HH:mm" */
    public static String formatTime(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /** 秒数的文本（去掉空白和前导零） */
    public static String convertTime(String seconds) {
        return String.valueOf(Long.parseLong(seconds.trim()));
    }

    /** later 晚于 earlier（都是秒） */
    public static boolean compareTime(String earlier, String later) {
        return Long.parseLong(later.trim()) > Long.parseLong(earlier.trim());
    }

    private static Calendar calendar(String seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000);
        return calendar;
    }

    private static long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /** 星期几，星期一为 1，星期日为 7 */
    public static int getDayOfWeek(String seconds) {
        int day = calendar(seconds).get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    public static int getWeekDay(String seconds) {
        return getDayOfWeek(seconds);
    }

    /** 这一天为星期 weekDay 时，本周一零点（秒） */
    public static String getWeekStartDate(int weekDay, String seconds) {
        return String.valueOf(startOfDay(calendar(seconds)) - (weekDay - 1) * 86400L);
    }

    /** 今天零点（秒） */
    public static String getTodayDate() {
        return String.valueOf(startOfDay(Calendar.getInstance()));
    }

    public static String getToday() {
        return DateUtils.getToday();
    }

    /** "yyyy-MM-dd" -> 毫秒，格式不对时为 0 */
    public static long dateToMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 生日 "yyyy-MM-dd" 的年龄，如 "3岁2个月" */
    public static String getAge(String birth) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(dateToMillis(birth));
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        months = Math.max(0, months);
        return months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
    }

    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    /** 生日 "yyyy-MM-dd" 的星座 */
    public static String getStarSign(String birth) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(dateToMillis(birth));
        int month = born.get(Calendar.MONTH);
        int index = born.get(Calendar.DAY_OF_MONTH) < SIGN_START[month] ? month : (month + 1) % 12;
        return SIGNS[index];
    }

    // ---------- 图片 ----------

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawableToBitmap(drawable);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** 以较省内存的方式读图片资源，读不出时为 null */
    public static BitmapDrawable readBitmapDrawable(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = context.getResources().openRawResource(resId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /** 存为外部存储根目录下的 PNG */
    public static void saveBitmap(Bitmap bitmap, String name, Context context) {
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------- 存储位置 ----------

    /** 选中的存储位置，选的是手机存储（第 0 项）时为空 */
    public static String getDataPath(Context context) {
        return getString(context, "down_path");
    }

    public static String getStoragePath(Context context) {
        return getDataPath(context);
    }

    public static String getDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDefaultStoragePath() {
        return getDefaultPath();
    }

    /** 不在手机存储上（即 SD 卡），应用只能写自己的目录 */
    public static boolean isCustomPath(String path) {
        return !path.startsWith(getDefaultPath());
    }

    public static boolean isStoragePath(String path) {
        return isCustomPath(path);
    }

    /** SD 卡上本应用的目录下的 qinbao */
    public static String convertPath(String path, Context context) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && dir.getAbsolutePath().startsWith(path)) {
                return new File(dir, "qinbao").getAbsolutePath();
            }
        }
        return new File(path, "qinbao").getAbsolutePath();
    }

    public static String resolveStoragePath(String path, Context context) {
        return convertPath(path, context);
    }

    /** 手机存储和各张 SD 卡，选中的一项 state 为 0 */
    public static List<DownSave> getSaveList(Context context) {
        List<DownSave> list = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; i < dirs.length; i++) {
            if (i > 0 && dirs[i] == null) {
                continue;
            }
            DownSave save = new DownSave();
            save.setTitle(i == 0 ? "手机存储" : "SD卡");
            String path = dirs[i] == null ? "" : dirs[i].getAbsolutePath();
            save.setPath(i == 0 ? getDefaultPath() : path.substring(0, Math.max(0, path.indexOf("/Android/"))));
            save.setState(list.size() == getSaveIndex(context) ? 0 : 1);
            list.add(save);
        }
        return list;
    }

    public static String getDownSave(Context context) {
        return getString(context, "down_save");
    }

    public static int getSaveIndex(Context context) {
        return getInt(context, "down_save");
    }

    /** 选中第 index 项存储位置 */
    public static void saveDownSave(Context context, String index) {
        List<DownSave> list = getSaveList(context);
        int i = Integer.parseInt(index);
        putString(context, index, "down_save");
        putString(context, i == 0 || i >= list.size() ? "" : list.get(i).getPath(), "down_path");
    }

    /** 某个存储位置下放视频的目录 */
    private static File mp4Dir(String path, Context context) {
        if (path.length() == 0) {
            path = getDefaultPath();
        } else if (isCustomPath(path)) {
            path = convertPath(path, context).replace("/qinbao", "");
        }
        return new File(path, "qinbao/mp4");
    }

    // ---------- 下载的文件 ----------

    /** 下载文件名（不含 .mp4）：地址的 md5 */
    public static String getFileName(String url) {
        return CodecUtils.md5(url);
    }

    public static String toFileName(String url) {
        return getFileName(url);
    }

    /** 文件名去掉扩展名；旧版文件名取自地址的最后一段，所以是地址的一部分 */
    public static String getFileKey(String path) {
        String name = new File(path).getName();
        return name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
    }

    /** 各存储位置下这个地址已下载的视频（新名字和旧版名字） */
    public static List<String> findFiles(String url, Context context) {
        List<String> paths = new ArrayList<>();
        if (url == null) {
            return paths;
        }
        String oldName = url.substring(url.lastIndexOf('/') + 1);
        for (DownSave save : getSaveList(context)) {
            File dir = mp4Dir(save.getPath().equals(getDefaultPath()) ? "" : save.getPath(), context);
            for (File file : new File[]{new File(dir, getFileName(url) + ".mp4"), new File(dir, oldName)}) {
                if (file.isFile() && !paths.contains(file.getAbsolutePath())) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** 本地视频的路径，没有下载时为空 */
    public static String getLocalPath(SongEntity song, Context context) {
        List<String> paths = findFiles(song.getPlayurl(), context);
        return paths.isEmpty() ? "" : paths.get(0);
    }

    public static String getLocalPath(FileModel model, Context context) {
        List<String> paths = findFiles(model.getUrl(), context);
        return paths.isEmpty() ? "" : paths.get(0);
    }

    public static String getPlayPath(FileModel model, Context context) {
        return getLocalPath(model, context);
    }

    // ---------- 在线播放、待检查的列表：在线播放的地址，缓存完整后移出 ----------

    private static Set<String> checkList(Context context) {
        return new HashSet<>(prefs(context).getStringSet("check_list", new HashSet<String>()));
    }

    public static boolean isInCheckList(Context context, FileModel model) {
        return checkList(context).contains(model.getUrl());
    }

    public static boolean isOverPlayLimit(Context context, FileModel model) {
        return isInCheckList(context, model);
    }

    public static void addToCheckList(FileModel model, Context context) {
        Set<String> list = checkList(context);
        list.add(model.getUrl());
        prefs(context).edit().putStringSet("check_list", list).apply();
    }

    public static void countOnlinePlay(FileModel model, Context context) {
        addToCheckList(model, context);
    }

    public static void removeFromCheckList(FileModel model, Context context) {
        Set<String> list = checkList(context);
        list.remove(model.getUrl());
        prefs(context).edit().putStringSet("check_list", list).apply();
    }

    public static void countLocalPlay(FileModel model, Context context) {
        removeFromCheckList(model, context);
    }

    public static boolean containsFile(List<FileModel> files, FileModel model) {
        for (FileModel file : files) {
            if (file.getUrl().equals(model.getUrl())) {
                return true;
            }
        }
        return false;
    }

    // ---------- 播放记录、最近播放（states 2）、收藏（states 1） ----------

    /** 向服务器报一次播放 */
    public static void recordPlay(Context context, FileModel model) {
        ServerSync.reportSongPlay(model.getConid());
    }

    public static void savePlayHistory(Context context, FileModel model) {
        recordPlay(context, model);
    }

    private static void saveAs(Context context, FileModel model, int states) {
        FileModel copy = copy(model);
        copy.setStates(states);
        copy.setUpdateTime(String.valueOf(new Date().getTime()));
        SongDao.insert(context, copy);
    }

    private static FileModel copy(FileModel model) {
        FileModel copy = new FileModel();
        copy.setFileid(model.getFileid());
        copy.setUrl(model.getUrl());
        copy.setName(model.getName());
        copy.setImg(model.getImg());
        copy.setCatName(model.getCatName());
        copy.setConid(model.getConid());
        copy.setCatid(model.getCatid());
        copy.setProgress(model.getProgress());
        copy.setStatus(model.getStatus());
        copy.setDownloadPerSize(model.getDownloadPerSize());
        return copy;
    }

    /** 加到最近播放的最前面 */
    public static void addHistory(Context context, FileModel model) {
        SongDao.deleteFile(context, 2, model.getUrl());
        saveAs(context, model, 2);
    }

    public static void addRecentPlay(Context context, FileModel model) {
        addHistory(context, model);
    }

    public static List<FileModel> getRecentFiles(Context context) {
        return SongDao.queryFileModels(context, " states = 2 ");
    }

    public static boolean isDownloaded(Context context, FileModel model) {
        for (FileModel file : SongDao.queryByUrl(context, 0, model.getUrl())) {
            if (file.getProgress() == 100) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFavorite(Context context, FileModel model) {
        return !SongDao.queryByUrl(context, 1, model.getUrl()).isEmpty();
    }

    public static void addFavorite(Context context, FileModel model) {
        if (!isFavorite(context, model)) {
            saveAs(context, model, 1);
        }
    }

    public static void removeFavorite(Context context, FileModel model) {
        SongDao.deleteFile(context, 1, model.getUrl());
    }

    // ---------- 歌曲和播放器 ----------

    /** 去掉没有播放地址的歌和地址重复的歌（保留第一首） */
    public static List<SongEntity> filterSongs(Context context, List<SongEntity> songs) {
        List<SongEntity> kept = new ArrayList<>();
        Set<String> urls = new HashSet<>();
        for (SongEntity song : songs) {
            if (song.getPlayurl() != null && song.getPlayurl().length() > 0 && urls.add(song.getPlayurl())) {
                kept.add(song);
            }
        }
        return kept;
    }

    public static void removeInvalidSongs(List<SongEntity> songs) {
        List<SongEntity> kept = filterSongs(null, songs);
        songs.clear();
        songs.addAll(kept);
    }

    private static void play(Class<?> player, List<FileModel> files, Context context, int pos) {
        PlayListEntity playList = new PlayListEntity();
        playList.setFilelist(new ArrayList<>(files));
        Intent intent = new Intent(context, player);
        intent.putExtra("playlist", playList);
        intent.putExtra("pos", pos);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 在线列表（首页、专辑）用播放器 VideoViewPlayer */
    public static void playFileModels(List<FileModel> files, Context context, int pos) {
        play(VideoViewPlayer.class, files, context, pos);
    }

    /** 已下载的列表用播放器 VideoViewPlayer1 */
    public static void playList(List<FileModel> files, Context context, int pos) {
        play(VideoViewPlayer1.class, files, context, pos);
    }

    public static void openFileModel(List<FileModel> files, Context context, int pos) {
        playList(files, context, pos);
    }
}
