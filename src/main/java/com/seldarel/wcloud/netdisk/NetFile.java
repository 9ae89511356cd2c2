/*
 * One net-disk file or folder, parsed from a server file object and serializable so it can travel
 * in intent extras such as the selected folder. The array parser maps each element through the
 * object parser. setName is package-private, so names change only inside this package, as rename
 * does after the server accepts it.
 */
package com.seldarel.wcloud.netdisk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cc.android.util.BitmapUtils;

/**
 * 网盘中的一个文件或文件夹（服务器 m=netdisk 返回的 file 对象）
 */
public class NetFile implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String fileId;
    private String name;
    private String thumbUrl;
    private String url;
    private String date;
    private long size;
    private boolean folder;
    private boolean systemDir;
    private boolean downloadable;

    public static NetFile fromJson(JSONObject json) {
        NetFile file = new NetFile();
        file.fileId = json.optString("fileid");
        file.name = json.optString("name");
        file.thumbUrl = json.optString("thumb");
        file.url = json.optString("url");
        file.date = json.optString("date");
        file.size = json.optLong("size");
        // Each flag is true only when its field is exactly 1; a missing field or any other value
        // gives false.
        file.folder = json.optInt("folder") == 1;
        file.systemDir = json.optInt("system") == 1;
        file.downloadable = json.optInt("downloadable") == 1;
        return file;
    }

    public static List<NetFile> fromJson(JSONArray array) {
        List<NetFile> files = new ArrayList<NetFile>();
        // A null array yields an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            files.add(fromJson(array.optJSONObject(i)));
        }
        return files;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /** 下载地址 */
    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the size formatted by BitmapUtils.formatSize, not the raw number.
     */
    public String getSize() {
        return BitmapUtils.formatSize(size);
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isSystemDir() {
        return systemDir;
    }

    public boolean isDownloadable() {
        return downloadable;
    }
}
