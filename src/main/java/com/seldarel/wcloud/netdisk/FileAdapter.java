/*
 * List adapter for net-disk files whose server call comes from a FileDataSource. load sends the
 * source's query with its names and values, then replaces the whole list with the reply's files
 * array and redraws. Rows show the name, a date and size line, and a more button only for folders;
 * rename and delete change entries in place.
 */
package com.seldarel.wcloud.netdisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 网盘文件列表：从 FileDataSource 的服务器调用加载
 */
public class FileAdapter extends BaseAdapter {
    private Context context;
    private FileDataSource dataSource;
    private LoadingListener loading;
    /**
     * Starts empty, so nothing shows until a load succeeds; each success swaps in a new list.
     */
    private List<NetFile> files = new ArrayList<NetFile>();

    public FileAdapter(Context context, FileDataSource dataSource, LoadingListener loading) {
        this.context = context;
        this.dataSource = dataSource;
        this.loading = loading;
    }

    public void load() {
        new ServerTask(context, dataSource.query, loading, dataSource.names) {
            @Override
            protected void onSuccess(JSONObject data) {
                files = NetFile.fromJson(data.optJSONArray("files"));
                notifyDataSetChanged();
            }
        }.execute(dataSource.values);
    }

    /**
     * Same as load: refetching replaces every entry.
     */
    public void refresh() {
        load();
    }

    public Object itemAt(int position) {
        return files.get(position);
    }

    /**
     * Removes by equals, which NetFile doesn't override here, so it needs the same instance taken
     * from this list; callers redraw afterward.
     */
    void remove(NetFile file) {
        files.remove(file);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_netfile, parent, false);
            // Skin is applied once per newly inflated row; recycled rows keep it.
            if (context instanceof EditableListActivity) {
                ((EditableListActivity) context).itmChangeSkin(convertView);
            }
        }
        NetFile file = files.get(position);
        ((TextView) convertView.findViewById(R.id.lbl_item_name)).setText(file.getName());
        ((TextView) convertView.findViewById(R.id.lbl_item_info)).setText(
                file.isFolder() ? "文件夹  " + file.getDate() : file.getDate() + "  " + file.getSize());
        // INVISIBLE rather than GONE keeps file rows laid out the same as folder rows.
        convertView.findViewById(R.id.btn_item_more).setVisibility(file.isFolder() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
