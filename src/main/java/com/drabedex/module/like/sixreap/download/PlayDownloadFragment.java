/*
 * Shows a list of songs passed in through its arguments, lets the user open one for playback, and
 * queues songs for download while mirroring download progress into the visible rows. A download
 * starts with startDownload, which shows a blocking dialog and posts loadRunnable. That runnable
 * filters the list by the user's vip value and passes the result to downloadSongs, which checks
 * stored DownSongEntity rows by md5, marks the rest as waiting through markWaiting, saves them and
 * enqueues them on DownloadManager. DownloadReceiver is registered in onResume and unregistered in
 * onPause; it matches each local broadcast to a row by play URL and updates that entity and row.
 * The songs field is shared by the adapter, the click handler, the runnable and the receiver, so
 * ad placeholders inserted into it shift every position.
 */
package com.drabedex.module.like.sixreap.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.download.DownloadManager;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.common.widget.adapter.base.ViewHolder;
import com.drabedex.module.like.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Fragment whose songs list is the single source for the adapter, item clicks, playFirst, the
 * download runnable and the broadcast receiver; the receiver and markWaiting locate rows by their
 * index in that list.
 */
public class PlayDownloadFragment extends BaseFragment{
    com.drabedex.module.like.sixreap.list.adapter.SongAdapter adapter;
    ListView listView;
    DownloadReceiver receiver;
    String flag;
    List<SongEntity> songs;
    int page;
    TextView messageView;
    /**
     * Reloaded from SongDao each time loadRunnable or onActivityResult runs, so it reflects the
     * login state at that moment.
     */
    UserEntity user;
    /**
     * Created without an explicit looper, so it binds to the thread that constructs the fragment
     * and posted runnables run on that thread.
     */
    Handler handler=new Handler();
    /**
     * Decides which songs may be downloaded. If any song has vip_type 1 or 4, there is no download
     * for a logged-out user, and a user whose vip parses to 0 gets a toast and no download.
     * Otherwise every song with a positive conid goes to downloadSongs. Example: songs with
     * vip_types 0 and 4, held by a user whose vip is 2, both pass if their conids are positive.
     */
    Runnable loadRunnable=new Runnable() {
        @Override
        public void run() {
            // An empty list only closes the dialog opened by startDownload.
            if(songs!=null&&songs.size()>0){
                user= SongDao.getUser();
                List<SongEntity> songstemp=new ArrayList<>();
                boolean isVip=false;
                for (SongEntity entity:songs){
                    // One song with vip_type 1 or 4 is enough to send the whole batch through the
                    // membership check below.
                    int vipType = CodecUtils.parseIntSafe(entity.getVip_type());
                    if (vipType == 1 || vipType == 4) {
                        isVip=true;
                        break;
                    }
                }
                if(isVip){
                    // With no user, the dialog closes and nothing is queued.
                    if (user == null) {
                        dismissProgress();
                        refresh();
                        return;
                    } else {
                        songstemp.clear();
                        // With vip 0 the method returns right after the toast, so nothing from
                        // this batch reaches downloadSongs.
                        int vip = CodecUtils.parseIntSafe(user.getVip());
                        if (vip == 0) {//不是会员
                            for (SongEntity entity:songs){
                                int vipType = CodecUtils.parseIntSafe(entity.getVip_type());
                                if(vipType!=1 && vipType!=4){//不是会员
                                    songstemp.add(entity);
                                }
                            }
                            ToastUtils.showShort("您还不是vip会员，不能下载vip内容...");
                            dismissProgress();
                            return;
                        } else {
                            // Songs without a positive conid are dropped from the batch.
                            for (SongEntity entity:songs){
                                if(entity.getConid()>0){
                                    songstemp.add(entity);
                                }
                            }
                            isVip=true;
                        }
                    }
                }else {
                    songstemp.clear();
                    for (SongEntity entity:songs){
                        if(entity.getConid()>0){
                            songstemp.add(entity);
                        }
                    }
                    isVip=true;
                }

                // From here on, the dialog is closed by the callbacks inside downloadSongs.
                if(isVip&&songstemp.size()>0){
                    downloadSongs(songstemp);
                }
            }else {
                dismissProgress();
            }
        }
    };

    public PlayDownloadFragment() {
    }
    /**
     * Packs the list as a Serializable argument, so the concrete List passed in must implement
     * Serializable or the cast throws. onCreate reads it back under the same keys.
     */
    public static PlayDownloadFragment newInstance(String flag,int page, List<SongEntity> songs) {
        PlayDownloadFragment fragment = new PlayDownloadFragment();
        Bundle args = new Bundle();
        args.putString("flag",flag);
        args.putInt("page",page);
        args.putSerializable("list",(Serializable)songs);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!= null) {
            flag = getArguments().getString("flag");
            page = getArguments().getInt("page");
            // The cast is unchecked; newInstance is the only writer of this key in this class.
            songs = (List<SongEntity>)getArguments().getSerializable("list");
        }

        // A missing list becomes empty, so later size checks and the receiver never see null.
        if(songs==null){
            songs=new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_play_down, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView= (TextView) view.findViewById(R.id.tv_message);
        listView=(ListView)view.findViewById(R.id.lv_video);
        if(songs!=null&&songs.size()>0){

            // Inserts blank SongEntity placeholders, which the adapter and the receiver then treat
            // as ordinary positions. With 10 songs: at i=1 one is inserted at index 1 and i jumps
            // to 3; at i=6 one is inserted at index 6 and i jumps to 8. The loop stops at 12
            // entries, with placeholders at 1 and 6.
            if(BannerAdsUtil.getInstance().isBannerEnabled()){
                int size= songs.size();
                for(int i=0;i<size;i++){
                    if(i==1){//首行显示广告
                        songs.add(1,new SongEntity());
                        // Stepping past the inserted entry and growing size keeps the loop bound
                        // matched to the longer list.
                        i++;
                        size++;
                    }else if(i>0&&(i%6==0)){//每6个元素显示一次广告
                        songs.add(i, new SongEntity());
                        i++;
                        size++;
                    }
                }
            }

            // Built only here, so adapter stays null for an empty list, and onResume and onPause
            // guard against that.
            adapter =new com.drabedex.module.like.sixreap.list.adapter.SongAdapter(getContext(),songs);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SongEntity entity= songs.get(position);
                    // The click does nothing unless both conid and catid are positive.
                    if(entity!=null&&entity.getConid()>0&&entity.getCatid()>0){
                        int playUrl = CodecUtils.parseIntSafe(entity.getPlayurl());
                        // A playurl that parses to 5 opens the picture route with SongDao's
                        // default picture URL. Any other value reports the play to ServerSync and
                        // opens the video route with type 3.
                        if(playUrl==5){//看图
                            String pic_b=SongDao.getDefaultPicUrl();
                            ARouter.getInstance()
                                    .build("/pictrue/book")
                                    .withString("pic_b", pic_b)
                                    .navigation();
                        }else {
                            int conid=entity.getConid();
                            int catid=entity.getCatid();
                            ServerSync.reportSongPlay(conid);
                            ARouter.getInstance()
                                    .build("/video/play")
                                    .withInt("type", 3)
                                    .withInt("conid",conid)
                                    .withInt("catid",catid)
                                    .navigation();
                        }
                    }
                }
            });
        }else {
            // With no songs, only the message view is shown; no click listener is set and no
            // adapter is built.
            messageView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // adapter is only created when the list is non-empty; each tab has its own.
        listView.setAdapter(adapter);
    }

    /**
     * Same routing as a row click, but for index 0 and without the positive conid and catid check.
     * With ads enabled, index 0 is still a real song, because placeholders start at index 1.
     */
    public void playFirst(){
        if(songs!=null&&songs.size()>0){
            SongEntity entity=songs.get(0);
            int playUrl = CodecUtils.parseIntSafe(entity.getPlayurl());
            if(playUrl==5){//看图
                String pic_b=SongDao.getDefaultPicUrl();
                ARouter.getInstance()
                        .build("/pictrue/book")
                        .withString("pic_b", pic_b)
                        .navigation();
            }else {
                int conId = entity.getConid();
                int catId = entity.getCatid();
                ServerSync.reportSongPlay(conId);
                ARouter.getInstance()
                        .build("/video/play")
                        .withInt("type", 3)
                        .withInt("conid", conId)
                        .withInt("catid", catId)
                        .navigation();
            }
        }
    }
    /**
     * Public entry point for downloading the whole list. The dialog is shown first and the
     * filtering runs on a later Handler turn, so the dialog is already up before loadRunnable can
     * dismiss it.
     */
    public void startDownload(){
        showProgress();
        handler.post(loadRunnable);
    }
//当其他页返回此页执行此操作
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("====onActivityResult==", requestCode + "======" + resultCode);
        // The user is reloaded before the request code is checked, so a login done in the
        // returning screen is seen here. Codes 5 and 6 both start playFirst, but only for a user
        // whose vip parses to a nonzero value.
        user = SongDao.getUser();
        if (requestCode == 5) {
            Log.e("====onActivityResult==", requestCode + "======" + user);
            if (user != null && CodecUtils.parseIntSafe(user.getVip()) != 0) {
                playFirst();
            }
        } else if (requestCode == 6) {
            if (user != null && CodecUtils.parseIntSafe(user.getVip()) != 0) {
                playFirst();
            }
        }
    }
    private List<SongEntity> toDownload=new ArrayList<>();
    private List<SongEntity> downloaded=new ArrayList<>();
    private void downloadSongs(final List<SongEntity> songs) {
        final int size= songs.size();
        // savedSongs is cleared as well, because markWaiting appends to it on every call.
        toDownload.clear();
        downloaded.clear();
        savedSongs.clear();
        toDownload.addAll(songs);
        //查询当前音频是否已经下载
        DataSupport.where("songType = ?", "0").findAsync(DownSongEntity.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if(t!=null&&t.size()>0){
                    List<DownSongEntity> downloadSongs= (List<DownSongEntity>) t;
                    for (DownSongEntity song:downloadSongs){
                        String md5=song.getMd5();
                        for (int i=0;i<size;i++){
                            SongEntity songEntity=toDownload.get(i);
                           // The first match stops the inner search, so each stored row marks at
                           // most one song, even if two songs share an md5.
                           if(md5.equals(songEntity.getMd5())){
                               downloaded.add(songEntity);
                               break;
                           }
                        }
                    }

                    if(downloaded.size()>0){
                        toDownload.removeAll(downloaded);
                    }

                    if (toDownload.size()>0) {
                        Log.e("====111=", "=======没有下载过======");
                        markWaiting(toDownload);
                        List<DownSongEntity> downSongEntities=new ArrayList<>();
                        for (SongEntity entity:toDownload){
                            downSongEntities.add(SongDao.toDownSong(entity));
                        }
                        DataSupport.saveAllAsync(downSongEntities).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if(success){
                                    for (SongEntity entity : toDownload){
                                        cacheSong(entity);
                                    }
                                    DownloadManager.getInstance().startNext();
                                    dismissProgress();
                                }
                            }
                        });

                    }else {
                        // Every song in the batch is already stored. markWaiting on the batch
                        // fills savedSongs only with songs still below progress 100 and not in
                        // status 7 or 1, and only those are enqueued.
                        Log.e("====222=", "=======已经下载过======");
                        markWaiting(songs);
                        for (SongEntity entity : savedSongs){
                            cacheSong(entity);
                        }
                        DownloadManager.getInstance().startNext();
                        dismissProgress();
                    }
                }else {
                    Log.e("====000=", "=======没有下载过======");
                    if(toDownload.size()>0){
                        markWaiting(toDownload);
                        List<DownSongEntity> downSongEntities=new ArrayList<>();
                        for (SongEntity entity:toDownload){
                            downSongEntities.add(SongDao.toDownSong(entity));
                        }
                        DataSupport.saveAllAsync(downSongEntities).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if(success){
                                    for (SongEntity entity : toDownload){
                                        cacheSong(entity);
                                    }
                                    DownloadManager.getInstance().startNext();
                                    dismissProgress();
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Filled by markWaiting with each song it switched to status 1; the already-stored branch of
     * downloadSongs enqueues exactly these.
     */
    private List<SongEntity> savedSongs=new ArrayList<>();
    /**
     * Holds the md5 of the song being marked; its current value is passed into both update calls
     * at the moment they are made.
     */
    private  String currentMd5 = "";
    /**
     * 将数据库中下载状态改变
     * @param entities 要标记为等待下载的歌曲
     */
    private void markWaiting(List<SongEntity> entities){
        if(entities!=null&&entities.size()>0){
            // startNext is called before any row changes, and downloadSongs calls it again after
            // enqueueing.
            DownloadManager.getInstance().startNext();
            ContentValues values=new ContentValues();
            values.put("status", 1);
            int size=entities.size();
            for(int i=0;i<size;i++){
                SongEntity entity=entities.get(i);
                // Skips songs at progress 100 or above and songs whose status is already 7 or 1,
                // so a second call on the same songs adds nothing to savedSongs.
                if(entity.getProgress()<100&&entity.getStatus()!=7
                        &&entity.getStatus()!=1){//未下载完成
                    currentMd5 = entity.getMd5();
                    entity.setStatus(1);
                    entity.setDown_time(DateUtils.currentTimeMillis());
                    // indexOf searches the field list, not the parameter, so a row is found only
                    // if an equal entity is in the displayed list, and it is updated only while on
                    // screen.
                    int position=songs.indexOf(entity);
                    if(position>=0&&isVisible(position)){
                        ViewHolder holder=getItemHolder(position);
                        final TextView status=(TextView)holder.getView(R.id.down_ok);
                        status.setText("等待");
                    }
                    //更新下载记录表
                    DataSupport.updateAllAsync(DownSongEntity.class,values,"md5 = ?",currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {

                        }
                    });
                    //更新表里面的
                    DataSupport.updateAllAsync(SongEntity.class,values,"md5=?",currentMd5).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int i) {

                        }
                    });

                    savedSongs.add(entity);
                }
            }
        }
    }
    /**
     * Replaced on each showProgress call, so dismissProgress only closes the most recent dialog.
     */
    ProgressDialog progressDialog=null;
    private void dismissProgress(){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    private void showProgress(){
        // The back key and outside taps are both disabled, so the dialog goes away only through
        // dismissProgress.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("下载中...");
        // 设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCancelable(false);
        //点击周围不消失
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
    }
    void refresh(){

    }

    AlertDialog.Builder builder=null;

    /**
     * Hands one song to the shared DownloadManager queue; callers call startNext after enqueueing
     * the batch.
     */
    private void cacheSong(SongEntity entity) {
        DownloadManager.getInstance().enqueue(entity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver exists only while the fragment is resumed, so broadcasts sent while it is
        // paused do not reach it.
        registerDownloadReceiver();
        if (adapter != null) {
            adapter.startAdRefresh();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        unregisterDownloadReceiver();
        if (adapter != null) {
            adapter.stopAdRefresh();
        }
    }


    private void registerDownloadReceiver() {
        // A new receiver is made on every resume; unregistering removes the one made last, which
        // pairs with this call.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }
    /**
     * Inclusive check against the ListView's first and last visible positions; callers must pass
     * this check before calling getItemHolder.
     */
    private boolean isVisible(int position) {
        int first = listView.getFirstVisiblePosition();
        int last  = listView.getLastVisiblePosition();
        if ((position >= first) && (position <= last)) {
            return true;
        } else {
            return false;
        }
    }

    private ViewHolder getItemHolder (int position) {
        int first = listView.getFirstVisiblePosition();
        // Child views are indexed from the first visible row, so position 12 with first visible
        // position 10 reads the tag of child 2, which must be a ViewHolder.
        return (ViewHolder) listView.getChildAt(position - first).getTag();
    }

    /**
     * Receives local download broadcasts and maps each one onto the displayed list.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(DownloadManager.ACTION_DOWNLOAD_BROAD_CAST)) {
                int status = intent.getIntExtra(DownloadManager.EXTRA_STATUS, 0);
                int progress = intent.getIntExtra(DownloadManager.EXTRA_PROGRESS, 0);
                // The row is the first song whose playurl equals the broadcast URL; a null URL or
                // no match ends handling without a refresh.
                String url = intent.getStringExtra(DownloadManager.EXTRA_URL);

                Log.e("=====",url+"===="+progress+"===="+status);

                if (url == null) {
                    return;
                }
                // An empty list skips both the lookup and notifyDataSetChanged.
                final int size=songs.size();
                if(size>0){
                    try {
                        int position=-1;
                        for(int i=0;i<size;i++){
                            if(url.equals(songs.get(i).getPlayurl())){
                                position=i;
                                break;
                            }
                        }
                        if(position==-1){
                            return;
                        }
                        SongEntity entity = songs.get(position);
                        // Each status is stored on the entity as given, and statuses 0, 4 and 7
                        // also store the progress. The visible row's text and progress ring are
                        // adjusted; for status 4 at progress 100, the finished text is shown
                        // instead of the ring.
                        switch (status) {
                            case 1:
                                entity.setStatus(1);
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                    status_textView.setText("等待");
                                    DonutProgress donutProgress=((DonutProgress)holder.getView(R.id.donutProgress_bar));
                                    status_textView.setVisibility(View.VISIBLE);
                                    donutProgress.setVisibility(View.GONE);
                                }
                                break;
                            case 0:
                                entity.setStatus(0);
                                entity.setProgress(progress);
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                    DonutProgress donutProgress=((DonutProgress)holder.getView(R.id.donutProgress_bar));
                                    donutProgress.setProgress(entity.getProgress());
                                }
                                break;
                            case 4:
                                entity.setStatus(4);
                                entity.setProgress(progress);
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                    DonutProgress donutProgress=((DonutProgress)holder.getView(R.id.donutProgress_bar));
                                    donutProgress.setVisibility(View.VISIBLE);
                                    status_textView.setVisibility(View.GONE);
                                    donutProgress.setProgress(entity.getProgress());
                                    // At 100 the ring is hidden again and the finished text
                                    // replaces it, matching what status 7 shows.
                                    if (progress==100){
                                        status_textView.setText("已下载");
                                        status_textView.setVisibility(View.VISIBLE);
                                        donutProgress.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 5:
                                entity.setStatus(5);
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                    status_textView.setText("暂停");
                                    DonutProgress donutProgress=((DonutProgress)holder.getView(R.id.donutProgress_bar));
                                    donutProgress.setVisibility(View.GONE);
                                }
                                break;
                            case 7:
                                entity.setStatus(7);
                                entity.setProgress(progress);
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                    status_textView.setVisibility(View.VISIBLE);
                                    status_textView.setText("已下载");
                                    DonutProgress donutProgress=((DonutProgress)holder.getView(R.id.donutProgress_bar));
                                    donutProgress.setProgress(entity.getProgress());
                                    donutProgress.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                entity.setStatus(2);
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                }
                                break;
                            case 6:
                                entity.setStatus(6);
                                // Status 6 also clears the per-size text on the entity.
                                entity.setDownloadPerSize("");
                                if(isVisible(position)){
                                    ViewHolder holder=getItemHolder(position);
                                    final TextView status_textView=(TextView)holder.getView(R.id.down_ok);
                                }
                                break;
                        }

                    } catch (Exception e) {

                    }

                    // Runs after every matched broadcast, including one whose status has no case,
                    // so the adapter redraws from the updated entities.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
