/*
 * Lazily created process-wide upload list; addTask puts each task at the head, so the newest shows
 * first, and starts it at once.
 */
package com.seldarel.wcloud.netdisk;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传队列：任务依次上传，传输管理页显示其进度
 */
public class UploadManager {
    private static UploadManager instance;
    private List<UploadTask> tasks = new ArrayList<UploadTask>();

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void addTask(UploadTask task) {
        tasks.add(0, task);
        task.execute();
    }

    public List<UploadTask> getTasks() {
        return tasks;
    }
}
