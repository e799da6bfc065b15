/*
 * Migrates rows from the legacy afinal.db into the store behind SongDao and DownSongEntity, then
 * hands off to MainNew2Activity. onCreate obtains UpdateDbHelper and the shared DbManager, then
 * posts syncTask to a Handler on the main thread. The task reads the user table, then copies the
 * SongEntity rows linked by conid to FileModel rows in three passes: states 1 rows through
 * SongDao.addCollection, states 2 rows through SongDao.saveFavorite, and finished downloads as
 * saved DownSongEntity records. loadSongs, loadUsers and queryFiles each open the database through
 * DbManager and release it in a finally block, so the reference count drops back between queries.
 */
package com.drabedex.module.main.updateApp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.main.MainNew2Activity;
import com.drabedex.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateAppActivity extends BaseActivity {
    TextView resetDownload;
    private UpdateDbHelper dbHelper;
    private DbManager dbManager;
    /**
     * Accumulates the first user id and the per-file song counts while syncTask runs.
     */
    StringBuilder log;
    /**
     * Leaves dbHelper and dbManager null; onCreate must run before any query method, since
     * getDatabase and queryFiles depend on them.
     */
    public UpdateAppActivity() {
        this.dbHelper = null;
        this.dbManager = null;
    }

    /**
     * Takes one DbManager reference, which the caller must pair with dbManager.closeDatabase().
     */
    private SQLiteDatabase getDatabase() {
        return this.dbManager.openDatabase();
    }

    /**
     * Returns each SongEntity row whose conid equals the argument, mapped to SongEntity objects.
     * An exception mid-read is printed and the songs read so far are returned. The finally block
     * closes the cursor and releases the DbManager reference.
     */
    List<SongEntity> loadSongs(int conid) {
        SQLiteDatabase db = this.getDatabase();
        String[] selectionArgs = new String[]{conid+""};

        Cursor cursor = db.query("SongEntity", null, "conid = ?", selectionArgs, null, null, " conid desc");
        List songs = new ArrayList();

        try {

            while(cursor.moveToNext()) {
                SongEntity song= new SongEntity();

                // The parameter is reused to hold the column index; the selection argument was
                // already built from its original value, so the query is unaffected.
                conid = cursor.getColumnIndex("conid");
                int catid = cursor.getColumnIndex("catid");
                int title = cursor.getColumnIndex("title");
                int playurl = cursor.getColumnIndex("playurl");
                int playurl_h= cursor.getColumnIndex("playurl_h");
                int pic_b= cursor.getColumnIndex("pic_b");
                int pic_s = cursor.getColumnIndex("pic_s");
                int star = cursor.getColumnIndex("star");

                song.setConid(cursor.getInt(conid));
                song.setTitle(cursor.getString(title));
                song.setCatid(cursor.getInt(catid));
                // Rewrites the stored path, for example a/mp4/640/b.mp4 becomes a/mp4/1280/b.mp4;
                // URLs without mp4/640 pass through unchanged. A null playurl throws here, and the
                // catch ends the loop early.
                song.setPlayurl(cursor.getString(playurl).replace("mp4/640","mp4/1280"));
                song.setPlayurl_h(cursor.getString(playurl_h));
                song.setPic_b(cursor.getString(pic_b));
                song.setPic_s(cursor.getString(pic_s));
                // star is a text column, so it is read as a string and converted with
                // CodecUtils.parseIntSafe.
                song .setStar(CodecUtils.parseIntSafe(cursor.getString(star)));
                songs.add(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                // Releases the reference taken by getDatabase at the top, so the last release
                // across all queries closes the database.
                dbManager.closeDatabase();
            }
        }
        return songs;
    }
    /**
     * Created with no Looper argument while the activity is constructed, so posted tasks run on
     * the main thread.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        // The DbManager singleton binds to a helper only when it is first created; later
        // getInstance calls keep that first helper.
        this.dbHelper = UpdateDbHelper.getInstance(this);
        this.dbManager = DbManager.getInstance(this.dbHelper);
        resetDownload=(TextView)findViewById(R.id.reset_download);
         log = new StringBuilder();

        // syncTask runs after onCreate returns, on the main thread rather than a background
        // thread.
        handler.post(syncTask);



    }

    /**
     * Runs the whole migration in one go, then records qbappdbver as 100 and replaces this screen
     * with MainNew2Activity. Those closing steps run only when all three passes finish without
     * throwing.
     */
    Runnable syncTask = new Runnable() {

        @Override
        public void run() {
            // Users are only read and logged here, and the first uid is appended to log.
            List<UserEntity> users = loadUsers();
            if(users!=null && users.size()>0) {
                log.append("===11="+users.get(0).getUid());
                Log.e("====00=","=====00====");
            }else{
                Log.e("======UserEntity==","======不存在===");
            }


            List<FileModel> favs = getActiveFiles();
            if(favs!=null && favs.size()>0) {
                for(int i=0;i<favs.size();i++){
                    FileModel fav=favs.get(i);
                    // conid links a FileModel row to its SongEntity rows, and loadSongs opens and
                    // releases the database once per file.
                    int cid=fav.getConid();
                    List<SongEntity> songsList=loadSongs(cid);
                    if (songsList != null && songsList.size() > 0) {
                        for (int n = 0; n < songsList.size(); n++) {
                            SongEntity temp = songsList.get(n);
                            // The MD5 is taken from the play URL after loadSongs rewrote it, so a
                            // mp4/640 URL is hashed in its mp4/1280 form.
                            temp.setMd5(CodecUtils.md5(temp.getPlayurl()));
                            SongDao.addCollection(temp);
                        }
                    }
                }

                Log.e("====11=","=====11====");
            }else{
                Log.e("======favs==","======不存在===");
            }


            // states 2 rows go through SongDao.saveFavorite instead of addCollection; otherwise
            // this pass mirrors the one above.
            List<FileModel> recents = getPendingFiles();
            if(recents!=null && recents.size()>0) {
                for(int i=0;i<recents.size();i++){
                    FileModel recent=recents.get(i);
                    int cid=recent.getConid();
                    List<SongEntity> songsList=loadSongs(cid);
                    if (songsList != null && songsList.size() > 0) {
                        for (int n = 0; n < songsList.size(); n++) {
                            SongEntity temp = songsList.get(n);
                            temp.setMd5(CodecUtils.md5(temp.getPlayurl()));
                            SongDao.saveFavorite(temp);
                        }
                    }
                }
                Log.e("====22=","=====22====");
            }else{
                Log.e("======recents==","======不存在===");
            }

            // Only rows with states 0 and progress 100 count as finished downloads.
            List<FileModel> downloadComplete = getCompletedFiles();
            if(downloadComplete!=null && downloadComplete.size()>0) {
                for(int i=0;i<downloadComplete.size();i++){
                    FileModel finish=downloadComplete.get(i);
                    int cid=finish.getConid();
                    List<SongEntity> songsList=loadSongs(cid);
                    if (songsList != null && songsList.size() > 0) {
                        // only the first song of each finished file is migrated
                        SongEntity temp = songsList.get(0);
                        temp.setProgress(100);
                        temp.setStatus(7);
                        temp.setMd5(CodecUtils.md5(temp.getPlayurl()));

                        DownSongEntity entity= SongDao.toDownSong(temp);
                        Log.e("====33=",entity.getPlayurl()+"=====33===="+entity.getMd5());
                        // Persists the converted record through its own save method.
                        entity.save();
                    }
                    // loadSongs never returns null, so this records the song count, which is 0
                    // when a file has no SongEntity rows.
                    log.append("===22="+songsList.size());
                }

                Log.e("====33=","=====33====");
            }else{
                Log.e("======downloadFinish==","======不存在===");
            }

            // Written only after all three passes finish.
            ConfigManager.getInstance().putInt("qbappdbver",100);
            // The main screen starts, and finish removes this activity from the back stack.
            startActivity(new Intent(UpdateAppActivity.this, MainNew2Activity.class));
            UpdateAppActivity.this.finish();
        }
    };
    /**
     * Maps each UserEntity row to a UserEntity object. uid is stored as an integer and turned into
     * its decimal string, for example 42 becomes "42".
     */
    public List<UserEntity> loadUsers() {
        List<UserEntity> userList = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from UserEntity", null);
            while (cursor.moveToNext()) {
                UserEntity user = new UserEntity();
                user.setUid(String.valueOf(cursor.getInt(cursor.getColumnIndex("uid"))));
                user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setNikename(cursor.getString(cursor.getColumnIndex("nikename")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                user.setPoint(cursor.getString(cursor.getColumnIndex("point")));
                user.setVip(cursor.getString(cursor.getColumnIndex("vip")));
                user.setVip_time(cursor.getString(cursor.getColumnIndex("vip_time")));
                user.setVip_time2(cursor.getString(cursor.getColumnIndex("vip_time2")));
                user.setBaby_name(cursor.getString(cursor.getColumnIndex("baby_name")));
                user.setBaby_birth(cursor.getString(cursor.getColumnIndex("baby_birth")));
                user.setBaby_sex(cursor.getString(cursor.getColumnIndex("baby_sex")));
                user.setBaby_nikename(cursor.getString(cursor.getColumnIndex("baby_nikename")));
                user.setAvater(cursor.getString(cursor.getColumnIndex("avater")));
                userList.add(user);
            }
            // Closed here on success, and the isClosed check in finally then skips a second close.
            // After an exception, finally closes the cursor instead.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                dbManager.closeDatabase();
            }
        }
        return userList;
    }
    /**
     * Rows whose states column is 1.
     */
    public List<FileModel> getActiveFiles() {
        String whereClause = " states = 1 ";
        return queryFiles(whereClause);
    }

    /**
     * Rows whose states column is 2.
     */
    public List<FileModel> getPendingFiles() {
        String whereClause = " states = 2 ";
        return queryFiles(whereClause);
    }
    /**
     * Both conditions must hold: a row with states 0 and progress 99 is left out.
     */
    public List<FileModel> getCompletedFiles() {
        String whereClause = " states = 0 and progress = 100 ";
        return queryFiles(whereClause);
    }
    /**
     * Reads FileModel rows matching a condition that is pasted straight into the SQL, newest _id
     * first. The callers above pass only fixed clauses, and an empty clause selects every row.
     * Reading and release follow the same try/finally pattern as loadSongs.
     */
    public List<FileModel> queryFiles(String whereClause) {
        // This local shadows the field but resolves to the same singleton, since getInstance
        // creates one only when none exists.
        DbManager dbManager = DbManager.getInstance(dbHelper);
        List<FileModel> list = new ArrayList<FileModel>();
        SQLiteDatabase db = dbManager.openDatabase();
        // A non-empty clause gets a where prefix, so ' states = 1 ' becomes ' where  states = 1 '.
        if (whereClause.equals("")) {
            whereClause = "";
        } else {
            whereClause = " where " + whereClause;
        }
        Cursor cursor = null;
        try {

            // Example: the states 2 call runs select * from FileModel where states = 2 order by
            // _id desc.
            cursor = db.rawQuery("select * from FileModel" + whereClause + " order by _id desc ", null);
            while (cursor.moveToNext()) {
                FileModel model = new FileModel();
                int catid = cursor.getInt(cursor.getColumnIndex("catid"));
                String catName = cursor.getString(cursor.getColumnIndex("catName"));
                int conid = cursor.getInt(cursor.getColumnIndex("conid"));
                int fileid = cursor.getInt(cursor.getColumnIndex("fileid"));
                String img = cursor.getString(cursor.getColumnIndex("img"));
                int isPaused = cursor.getInt(cursor.getColumnIndex("isPaused"));
                int isWait = cursor.getInt(cursor.getColumnIndex("isWait"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int progress = cursor.getInt(cursor.getColumnIndex("progress"));
                String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String downloadPerSize = cursor.getString(cursor.getColumnIndex("downloadPerSize"));
                model.setCatid(catid);
                model.setCatName(catName);
                model.setConid(conid);
                model.setFileid(fileid);
                model.setImg(img);
                model.setPaused(isPaused);
                model.setWait(isWait);
                model.setName(name);
                model.setProgress(progress);
                model.setUpdateTime(updateTime);
                model.setUrl(url);
                model.setStatus(status);
                model.setDownloadPerSize(downloadPerSize);
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                dbManager.closeDatabase();
            }
        }
        return list;
    }
    }
