/*
 * Android service that runs file downloads through the shared DownloadManager. Static send*
 * helpers build intents, and onStartCommand dispatches on the action string. startTask resolves
 * the target folder, names the file after the URL with a ".mp4.download" suffix, records a SongDao
 * row if the URL has none, and passes a DownloadNotifier as the listener. The notifier writes
 * status codes into the FileModel and posts FileModelEvents with tag "2" on EventBus. On
 * completion it renames the file to ".mp4" and sets progress to 100; on STATUS_FAILED it deletes
 * both files and cancels the task. The static downloadDir is shared by the service and the nested
 * notifier.
 */
package com.drabedex.android.songsspeak.down;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.drabedex.android.songsspeak.R;
import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.module.main.updateApp.FileModel;
import com.drabedex.android.songsspeak.domain.FileModelEvent;
import com.drabedex.android.songsspeak.download.DownloadException;
import com.drabedex.android.songsspeak.download.DownloadListener2;
import com.drabedex.android.songsspeak.download.DownloadManager;
import com.drabedex.android.songsspeak.download.DownloadRequest;
import com.drabedex.android.songsspeak.internal.util.LogUtil;
import com.drabedex.android.songsspeak.proguard.LogHelper;
import com.drabedex.android.songsspeak.proguard.SizeFormatter;
import com.drabedex.android.songsspeak.proguard.SongDao;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadService extends Service {

    /**
     * Static so that the static nested notifier can use it in its log calls.
     */
    private static final String logTag = DownloadService.class.getSimpleName();
    private DownloadManager downloadManager;
    private NotificationManagerCompat notificationManager;
    /**
     * Static so that DownloadNotifier can build file paths from it. onCreate and each startTask
     * reassign it, and the notifier reads it only when a download ends, so the paths are resolved
     * against the folder set most recently.
     */
    private static File downloadDir;

    /**
     * The alert argument becomes the task tag, which is used for pause and cancel. taskPosition is
     * carried through to the notifier, where it serves as the id passed to
     * notificationManager.cancel.
     */
    public static void sendDownload(Context context, final int taskPosition, String alert, FileModel fileModel) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.songsspeak:action_download");
        intent.putExtra("extra_position", taskPosition);
        intent.putExtra("extra_tag", alert);
        intent.putExtra("extra_app_info", fileModel);
        context.startService(intent);

    }

    /**
     * No tag is put in the intent, so the tag read in onStartCommand is null; the action only
     * reposts the given model as a progress event.
     */
    public static void sendComplete(Context context, FileModel fileModel) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.songsspeak:action_Complete");
        intent.putExtra("extra_position", 0);
        intent.putExtra("extra_app_info", fileModel);
        context.startService(intent);

    }

    /**
     * Also called by the notifier on STATUS_FAILED, with the download URL as the tag.
     */
    public static void sendCancel(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.songsspeak:action_cancel");
        intent.putExtra("extra_tag", tag);
        context.startService(intent);
    }

    private void startTask(final int taskPosition, FileModel fileModel, String tag) {
        //文件名由下载链接生成,下载中的文件后缀为.mp4.download
        String mp4Url = AppUtils.getFileName(fileModel.getUrl())+".mp4.download";
        //判断下载地址
        String data_path = AppUtils.getDataPath(this);
        // An empty stored path falls back to the default. A custom path is converted and every
        // "/qinbao" is stripped, because "qinbao/mp4" is appended below. For example, a converted
        // "/x/qinbao" becomes "/x", and the folder becomes "/x/qinbao/mp4".
        if(data_path.length()==0) {
            data_path = AppUtils.getDefaultPath();
        } else {
            if(AppUtils.isCustomPath(data_path)){
                data_path=AppUtils.convertPath(data_path,this);
                data_path=data_path.replace("/qinbao","");
            }
        }
        // No folder is created here; only onCreate calls mkdirs.
        downloadDir = new File(data_path, "qinbao/mp4");
        DownloadRequest downloadRequest = new DownloadRequest.Builder()
                .setName(mp4Url)
                .setUri(fileModel.getUrl())
                .setFolder(downloadDir)
                .build();
        // 记下这个下载（未完成，progress -1），下载完成时改为 100
        if (!SongDao.exists(this, fileModel.getUrl())) {
            // The row is inserted only when the URL has no row yet; a repeat download of a known
            // URL keeps its existing row and stored progress.
            fileModel.setStates(0);
            fileModel.setProgress(-1);
            SongDao.insert(this, fileModel);
        }
        // A fresh notifier is created for each call and bound to this fileModel and taskPosition,
        // so the status updates go to this model instance.
        downloadManager.download(downloadRequest, tag, new DownloadNotifier(taskPosition, fileModel, notificationManager, getApplicationContext()));

    }

    private void pauseTask(String tag) {
        downloadManager.pause(tag);
    }


    private void cancelTask(String tag) {
        downloadManager.cancel(tag);
    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    private void cancelAll() {
        downloadManager.cancelAll();
    }

    /**
     * Pauses every other task. The tag's task keeps running, or is started when it is not
     * downloading.
     */
    private void startTaskExclusive(final int taskPosition, FileModel fileModel, String tag) {
        // The running check uses the key derived by getKey, while pauseAllExcept receives the raw
        // tag. If the task is running and the queue is non-empty, the other tasks are paused and
        // this one keeps going. If the queue is empty, the task is started again. If the task is
        // not running, the others are paused and it is started.
        String taskTag = downloadManager.getKey(tag);
        boolean isMyTaskDownloading = downloadManager.isDownloading(taskTag);
        if (isMyTaskDownloading) {
            if (downloadManager.getDownloadQueue().size() > 0) downloadManager.pauseAllExcept(tag);
            else this.startTask(taskPosition, fileModel, tag);
        } else {
            downloadManager.pauseAllExcept(tag);
            this.startTask(taskPosition, fileModel, tag);
        }
    }

    /**
     * No model extra is added, so broadcastAlert receives null and falls back to using the tag as
     * the URL.
     */
    public static void sendAlert(Context context, String alert) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.drabedex.android.songsspeak:action_alert_show");
        intent.putExtra("extra_tag", alert);
        context.startService(intent);
    }

    /**
     * Alerts use the same event tag "2" as progress events, so subscribers tell the two apart only
     * by the msg string.
     */
    void broadcastAlert(FileModel model, String tag) {
        if (model == null) {//没有model时以tag作为链接
            model = new FileModel();
            model.setUrl(tag);
        }
        FileModelEvent event = new FileModelEvent();
        event.setFileModel(model);
        event.setTag("2");
        event.setMsg("ACTION_ALERT_SHOW");
        EventBus.getDefault().post(event);
    }

    void broadcastProgress(FileModel fileModel) {
        FileModelEvent event = new FileModelEvent();
        event.setFileModel(fileModel);
        event.setTag("2");
        event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
        EventBus.getDefault().post(event);
    }

    //eventbus 固定写法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void addToDownloadQueue(FileModel event) {

    }

    /**
     * Registration here is paired with unregister in onDestroy. The folder creation below covers
     * only the path resolved at create time, and the result of mkdirs is ignored.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        downloadManager = DownloadManager.getInstance();
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        //判断下载地址
        String data_path = AppUtils.getDataPath(this);
        if(data_path.length()==0) {
            data_path = AppUtils.getDefaultPath();
        } else {
            if(AppUtils.isCustomPath(data_path)){
                data_path=AppUtils.convertPath(data_path,this);
                data_path=data_path.replace("/qinbao","");
            }
        }
        downloadDir = new File(data_path, "qinbao/mp4");
        if(!downloadDir.exists()){
            downloadDir.mkdirs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Tasks are paused rather than cancelled when the service is destroyed.
        downloadManager.pauseAll();
    }

    /**
     * A null intent is skipped. The framework passes null when it restarts a sticky service, and
     * the default return value from super is a sticky mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String taskAction = intent.getAction();
            // Missing extras fall back to position 0, a null model and a null tag. An action not
            // matched below does nothing.
            int taskPosition = intent.getIntExtra("extra_position", 0);
            FileModel fileModel = (FileModel) intent.getSerializableExtra("extra_app_info");
            String tag = intent.getStringExtra("extra_tag");
            if (taskAction.equals("com.drabedex.android.songsspeak:action_download"))
                this.startTask(taskPosition, fileModel, tag);
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_pause")) this.pauseTask(tag);
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_cancel")) this.cancelTask(tag);
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_pause_all")) this.pauseAll();
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_cancel_all")) this.cancelAll();
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_pause_all_other"))
                this.startTaskExclusive(taskPosition, fileModel, tag);
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_alert_show"))
                this.broadcastAlert(fileModel, tag);
            else if (taskAction.equals("com.drabedex.android.songsspeak:action_Complete"))
                this.broadcastProgress(fileModel);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Static nested listener, so it holds no reference to the service; the notification manager
     * and context are passed in. Status codes written to the model are 1 connecting, 3
     * downloading, 4 paused, 5 failed and 6 complete, and each change is posted through
     * broadcastModel, except in onStarted, onConnected and onDownloadCanceled.
     */
    public static class DownloadNotifier implements DownloadListener2 {
        private int taskPosition;
        private FileModel fileModel;
        private NotificationCompat.Builder notificationBuilder;
        private NotificationManagerCompat notificationManager;
        private LocalBroadcastManager broadcastManager;
        private long lastUpdateTime;
        Context context;

        public DownloadNotifier(int taskPosition, FileModel fileModel, NotificationManagerCompat notificationManager, Context mContext) {
            this.taskPosition = taskPosition;
            this.fileModel = fileModel;
            this.notificationManager = notificationManager;
            broadcastManager = LocalBroadcastManager.getInstance(mContext);
            context = mContext;

            notificationBuilder = new NotificationCompat.Builder(mContext);
        }

        private void updateNotification() {
        }

        /**
         * Posts the same event as the outer broadcastProgress; the notifier needs its own copy
         * because a static nested class cannot call the service's instance methods.
         */
        private void broadcastModel(FileModel fileModel) {
            FileModelEvent event = new FileModelEvent();
            event.setFileModel(fileModel);
            event.setTag("2");
            event.setMsg("ACTION_DOWNLOAD_BROAD_CAST");
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStarted() {
            LogHelper.log(logTag, "onStart()");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(fileModel.getName())
                    .setContentText("Init Download")
                    .setProgress(100, 0, true)
                    .setTicker("Start download " + fileModel.getName());
            updateNotification();
        }

        @Override
        public void onConnected(long fileSize, boolean isSupportRange) {
            LogHelper.log(logTag, "onConnected()");
            notificationBuilder.setContentText("Connected")
                    .setProgress(100, 0, true);
            updateNotification();
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // The first call only sets the timer, so the first post comes more than 500 ms later.
            // For calls at 0, 400 and 501 ms, only the 501 ms call posts, since 501 − 0 > 500.
            if (lastUpdateTime == 0) lastUpdateTime = System.currentTimeMillis();
            // The model fields are updated on every call, even when no event is posted, so the
            // next post or the completion event carries the latest values.
            fileModel.setStatus(3);
            fileModel.setProgress(progress);
            fileModel.setDownloadPerSize(SizeFormatter.format(finished, total));
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastUpdateTime > 500) {
                LogHelper.log(logTag, "onProgress()");
                notificationBuilder.setContentText("Downloading");
                notificationBuilder.setProgress(100, progress, false);
                updateNotification();
                broadcastModel(fileModel);
                lastUpdateTime = currentTime;
            }
        }

        @Override
        public void onConnecting() {
            LogHelper.log(logTag, "onConnecting()");
            notificationBuilder.setContentText("Connecting")
                    .setProgress(100, 0, true);
            updateNotification();
            fileModel.setStatus(1);
            broadcastModel(fileModel);
        }

        @Override
        public void onDownloadPaused() {
            LogUtil.debug("=6=DownloadService========onDownloadPaused=");
            LogHelper.log(logTag, "onDownloadPaused()");
            notificationBuilder.setContentText("Download Paused");
            notificationBuilder.setTicker(fileModel.getName() + " download Paused");
            updateNotification();
            fileModel.setStatus(4);
            broadcastModel(fileModel);
        }

        /**
         * Neither the model status nor the SongDao row is changed here; only the notification with
         * id taskPosition is removed.
         */
        @Override
        public void onDownloadCanceled() {
            LogHelper.log(logTag, "onDownloadCanceled()");
            notificationBuilder.setContentText("Download Canceled");
            notificationBuilder.setTicker(fileModel.getName() + " download Canceled");
            updateNotification();
            notificationManager.cancel(taskPosition);
        }

        @Override
        public void onCompleted() {
            LogHelper.log(logTag, "onCompleted()");
            //修改通知栏下载状态
            notificationBuilder.setContentText("Download Complete");
            // A max and progress of 0 with indeterminate false removes the progress bar from the
            // notification.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setTicker(fileModel.getName() + " download Complete");
            updateNotification();
            // These flags are written before the file rename.
            AppUtils.setDownloadFlag(context, "1");
            AppUtils.setValue(context, 1, "fragment_page_down_num");
            //本地文件改名,从.mp4.download改成.mp4
            String mp4Download = AppUtils.getFileName(fileModel.getUrl())+".mp4.download";
            // These names must match the ones built in startTask, or the rename and the deletes in
            // onFailed look for the wrong file.
            String mp4Url = AppUtils.getFileName(fileModel.getUrl())+".mp4";
            File fileDownload = new File(downloadDir, mp4Download);
            File fileSucceed = new File(downloadDir, mp4Url);
            // The boolean result of renameTo is ignored, so the row is set to progress 100 below
            // whatever that result is.
            fileDownload.renameTo(fileSucceed);
            SongDao.updateProgress(context, fileModel.getUrl(), 100);
            fileModel.setStatus(6);
            fileModel.setProgress(100);
            broadcastModel(fileModel);

        }

        @Override
        public void onFailed(DownloadException e) {
            LogHelper.log(logTag, "onFailed()");
            e.printStackTrace();
            notificationBuilder.setContentText("Download Failed");
            notificationBuilder.setTicker(fileModel.getName() + " download failed");
            // Shows the last progress recorded by onProgress, since the model keeps that value.
            notificationBuilder.setProgress(100, fileModel.getProgress(), false);
            updateNotification();
            fileModel.setStatus(5);
            broadcastModel(fileModel);
            // These flags are written for every failure code, not only for STATUS_FAILED.
            AppUtils.setValue(context, 1, "down_hot");
            AppUtils.refreshHot(context);
            AppUtils.notifyHot(context);
            // For STATUS_FAILED, both the partial and the finished file are deleted, the task is
            // cancelled through the service, and the download record is removed by its key.
            if (e.getErrorCode() == DownloadManager.STATUS_FAILED) {
                String mp4Download = AppUtils.getFileName(fileModel.getUrl())+".mp4.download";
                String mp4Url = AppUtils.getFileName(fileModel.getUrl())+".mp4";
                File fileDownload = new File(downloadDir, mp4Download);
                File fileSucceed = new File(downloadDir, mp4Url);
                fileDownload.delete();
                fileSucceed.delete();
                // The cancel goes through startService and onStartCommand into cancelTask, with
                // the URL as the tag.
                sendCancel(context,fileModel.getUrl());
                SongDao.deleteDownload(context,DownloadManager.getInstance().getKey(fileModel.getUrl()));
            }
            // Runs for every failure with status 5, including after the STATUS_FAILED branch has removed the
            // record.
            SongDao.updateDownloadStatus(context, fileModel.getUrl(), fileModel.getStatus());

        }
    }
}
