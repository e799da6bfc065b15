package com.drabedex.android.songsspeak.domain;

import com.drabedex.module.main.updateApp.FileModel;

/**
 * 下载状态消息：tag "2"，msg 为动作名，附带下载的文件
 */
public class FileModelEvent extends BaseEvent {
    private FileModel fileModel;

    public FileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(FileModel fileModel) {
        this.fileModel = fileModel;
    }
}
