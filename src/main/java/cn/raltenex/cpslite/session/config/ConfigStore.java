/*
 * Holds the per-task-type test settings, fetched once from CONFIG_URL as JSON such as
 * {"tasks":{"TASK_FTP_DOWNLOAD":{"enabled":true,"interval":500}}}, keyed by TaskType names.
 * getInstance loads the settings on a separate thread and waits for them, and every lookup then
 * reads the tasks object.
 */
package cn.raltenex.cpslite.session.config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.raltenex.cpslite.session.task.TaskTypes.TaskType;

import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * The test configuration the server gives: per task type whether it is enabled (the user is then
 * asked first), the ping host, the URLs to measure against and the engine's timings. Fetched once.
 */
public class ConfigStore {

    static final String CONFIG_URL = AppConst.server("http://v2.myapp.example") + "/speedtest/config";

    /**
     * Set once and never reset, so a failed or empty load is not retried for the rest of the
     * process's life.
     */
    private static ConfigStore instance;
    /**
     * Stays empty until a load succeeds; until then every lookup gives an empty config and
     * isTaskEnabled returns false.
     */
    private JSONObject tasks = new JSONObject();

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            final ConfigStore store = new ConfigStore();
            // the caller may be the UI thread, where no network call may run
            Thread loader = new Thread(new Runnable() {
                @Override
                public void run() {
                    store.load();
                }
            });
            loader.start();
            try {
                // Waits at most 10 s. The instance is published even if the loader is still
                // running, and that loader may replace tasks later.
                loader.join(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            instance = store;
        }
        return instance;
    }

    private void load() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Any failure, including a body without a "tasks" object, leaves tasks as it was.
            tasks = new JSONObject(out.toString("UTF-8")).getJSONObject("tasks");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTaskEnabled(TaskType type) {
        return getTaskConfig(type).optBoolean("enabled");
    }

    /** The settings of one task type (empty if the server gave none). */
    public JSONObject getTaskConfig(TaskType type) {
        JSONObject config = tasks.optJSONObject(type.name());
        return config != null ? config : new JSONObject();
    }
}
