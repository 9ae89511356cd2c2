/*
 * Base screen for test sessions, which turns task lifecycle callbacks into database updates and
 * messages for the main thread. onTaskStart and onTaskFinish write the task row's status and
 * times. The task callbacks post HandlerMsg ordinals to UiHandler, which appends log lines to the
 * info list, shows or closes dialogs, or ends the screen. It then passes every message on to the
 * subclass's handleUIMessage. The Task_List, Plan_List and Ping_Report queries use taskClass to
 * decide what happens when a task ends, so subclasses must set it before a task reports back.
 */
package cn.raltenex.cpslite.session.SessionClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.raltenex.cpslite.session.DialogUtil;
import cn.raltenex.cpslite.session.NetworkHelper;
import cn.raltenex.cpslite.session.Ftp.FtpSessionUi;
import cn.raltenex.cpslite.session.HttpRate.HttpRateUi;
import cn.raltenex.cpslite.session.Tools.InfoPanel;
import cn.raltenex.cpslite.session.Tools.ResourceUtil;
import cn.raltenex.cpslite.session.Tools.TaskInfoView;
import cn.raltenex.cpslite.session.Tools.TimerPanel;
import cn.raltenex.cpslite.session.Tools.TimerPanelListener;
import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PingReportColumn;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PlanColumn;
import cn.raltenex.cpslite.session.db.DatabaseHelper.TaskColumn;
import cn.raltenex.cpslite.session.plan.PlanConstants.PlanType;
import cn.raltenex.cpslite.session.task.Task;
import cn.raltenex.cpslite.session.task.TaskConstants.TaskStatus;
import cn.raltenex.cpslite.session.task.TestConstants.TestType;

import java.util.ArrayList;

public abstract class TaskSessionUI extends Activity implements TimerPanelListener {

    /**
     * One line of the session log, stamped with the time it is built. That is when the handler
     * processes the message, not when the task sent it.
     */
    static class InfoItem {

        final TaskSessionUI owner;
        public String createTime;
        public String message;

        public InfoItem(TaskSessionUI taskBaseActivity, String msg) {
            owner = taskBaseActivity;
            createTime = NetworkHelper.getCurrentTime();
            message = msg;
        }
    }

    // 信息队列适配器
    class InfoAdapter extends BaseAdapter {

        final TaskSessionUI activity;

        InfoAdapter() {
            super();
            activity = TaskSessionUI.this;
        }

        public int getCount() {
            return activity.infoArrayList.size();
        }

        public Object getItem(int i) {
            return activity.infoArrayList.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled TaskInfoView when given one and rebinds it with the row index,
         * timestamp, text and the current UIflage, so a flag change shows on rows as they are
         * redrawn.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TaskSessionUI.InfoItem item = (TaskSessionUI.InfoItem) activity.infoArrayList.get(i);
            if (view == null) {
                view = new TaskInfoView(activity);
                ((TaskInfoView) view).bind(i, item.createTime, item.message, isUIflage());
            } else {
                ((TaskInfoView) view).bind(i, item.createTime, item.message, isUIflage());
            }
            return view;
        }

        public boolean isUIflage() {
            return UIflage;
        }
    }

    /**
     * Message codes are sent as ordinal() and read back through values(), so the numbers follow
     * declaration order; any code that stores or compares raw integers breaks if constants are
     * reordered or inserted.
     */
    public enum HandlerMsg {

        MSG_NONE, MSG_FTP_TRANS_INFO, MSG_HTTP_SESSION_RESULT, MSG_PING_SESSION_RESULT, MSG_DNS_SESSION_RESULT, MSG_SESSION_RESULT, MSG_DNS_TASK_URL, MSG_TASK_CANCEL, MSG_TASK_FINISH, MSG_TASK_INFO, MSG_TASK_TERMINATE, MSG_UPDATE_INFO_LISTVIEW, MSG_UPDATE_CURRENT_SPEED, MSG_DNS_AVG_DELAY, MSG_STREAM_PLAY_STOP, MSG_STREAM_RECORD, MSG_STREAM_PLAY_START, MSG_FTP_TASK_RESULT, MSG_HTTP_RATE_PING_RESULT, MSG_HTTP_RATE_PING, ASSISTTESTSTART, ASSISTTESTTASK, ASSISTTESTFINISH, MSG_TASK_BEGIN, MSG_TASK_SETTINGUI_RESULT, MSG_TASK_FINISH_UPDATE_ADDR;

    }

    /**
     * Created in onCreate on the main thread, so it runs on the main looper. Worker-thread task
     * callbacks therefore reach the list and dialogs only through here.
     */
    public class UiHandler extends Handler {

        final TaskSessionUI activity;

        public void handleMessage(Message message) {
            // message.what must be the ordinal of a HandlerMsg constant, because it is used directly as
            // an index into HandlerMsg.values(). Any other value throws ArrayIndexOutOfBoundsException.
            TaskSessionUI.HandlerMsg msgType = TaskSessionUI.HandlerMsg.values()[message.what];

            // After the built-in cases, every message, including ones the switch ignores, also
            // goes to handleUIMessage, so subclasses see both their own codes and these.
            switch (msgType) {
                // 显示状态信息
                case MSG_TASK_INFO:
                    // Adds the item on the main thread and refreshes the adapter; messages
                    // arriving before initInfoListView has run are dropped because the list is
                    // still null.
                    if (activity.infoArrayList != null) {
                        activity.infoArrayList.add(new TaskSessionUI.InfoItem(
                                TaskSessionUI.this, (String) message.obj));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case MSG_UPDATE_INFO_LISTVIEW: {
                    adapter.notifyDataSetChanged();
                }
                break;

                // 测试中途停止
                case MSG_TASK_TERMINATE:
                    // Result code 100 tells the calling activity the test was stopped before
                    // finishing.
                    setResult(100);
                    finish();
                    break;
                // 测试结束
                case MSG_TASK_FINISH:
                    // 若为多计划,则测试完成后,返回待排队界面,单计划则显示辅助测试结果界面
                    // 关闭测试终止提示框
                    if ((sessionCancelAlertDialog != null) && sessionCancelAlertDialog.isShowing()) {
                        // Closes a stop confirmation still open when the task ends, so the user
                        // cannot confirm stopping a task that is already done.
                        sessionCancelAlertDialog.dismiss();
                    }

                    // arg1 tells whether the task was a local single plan's, as checked when it
                    // finished (its plan may be deleted by now). isMultiPlanFinish queries the database.
                    if (message.arg1 == 0) {
                        // For a task that is not a local single plan's: if no non-assist task in
                        // the plan is still waiting, it opens the result screen and shows "测试完成";
                        // otherwise the screen closes so the next queued task can run. Each call
                        // re-queries the database.
                        if (isMultiPlanFinish()) {
                            // 跳转至辅助测试结果界面
                            startAssistResultUi();
                        }
                        // 若多计划的所有业务均测试结束，提示结束
                        if (isMultiPlanFinish()) {
                            new AlertDialog.Builder(activity).setTitle("测试完成").setPositiveButton("确定", null).show();
                        } else {// 否则,退出界面
                            finish();
                        }
                    } else {
                        // 跳转至辅助测试结果界面
                        startAssistResultUi();
                        // For a local single task, the status dialog uses traceShowDialogMsg as
                        // its title. It is skipped on FTP and HTTP-rate screens, when the activity
                        // is closing, or once a Ping_Report row exists for the plan.
                        if (!(activity instanceof FtpSessionUi) && !(activity instanceof HttpRateUi) && !isFinishing() && !isAssistTested()) {
                            new AlertDialog.Builder(activity).setTitle(traceShowDialogMsg).setPositiveButton("确定", null).show();
                        }
                    }
                    break;

                case ASSISTTESTSTART:
                    // 显示辅助测试进度框
                    showProgressDialog();
                    break;

                case ASSISTTESTTASK:
                    String content = (String) message.obj;
                    // 更新辅助测试进度框信息
                    updateDialogMsg(content);
                    break;

                case ASSISTTESTFINISH:
                    // 辅助测试完成进度框消失
                    closeProgressDialog();
                    break;
                default:
                    break;
            }

            handleUIMessage(message);

            super.handleMessage(message);
        }

        public UiHandler(TaskSessionUI taskBaseActivity) {
            activity = taskBaseActivity;
        }
    }

    /** The user's yes/no answer to a question the screen asked. */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Display mode passed to every TaskInfoView bind; set through UIState.
     */
    boolean UIflage = false;

    public void UIState(boolean UIflage) {
        this.UIflage = UIflage;
    }

    protected BaseAdapter adapter;

    // 退出时弹出确实测试框
    public AlertDialog sessionCancelAlertDialog;

    protected ContentValues values2;

    protected Context mSessionContext;

    protected InfoPanel networkPanel;

    /**
     * 主页面 辅助测试等对应handler
     */
    public Handler handler;

    protected ProgressDialog mAssistTestDialog;

    /**
     * Clears the reference only when the dialog was showing; a created but hidden dialog stays
     * referenced.
     */
    protected void closeProgressDialog() {
        if (mAssistTestDialog != null) {
            if (mAssistTestDialog.isShowing()) {
                mAssistTestDialog.dismiss();
                mAssistTestDialog = null;
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    protected abstract TaskStatus getTaskStatus();

    protected abstract void handleUIMessage(Message message);

    /**
     * Must run before any MSG_TASK_INFO arrives, since it creates infoArrayList. The adapter is
     * only attached if the layout contains the cpslite_sessionInfo_Listview id.
     */
    protected void initInfoListView() {
        infoArrayList = new ArrayList();
        // 初始化信息ListView
        listView = (ListView) findViewById(ResourceUtil.getResourceId(mSessionContext, "cpslite_sessionInfo_Listview", "id"));
        if (listView != null) {
            // 关闭快速滚动
            listView.setFastScrollEnabled(false);

            // 去除ListView 的黄色焦点识别框
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            // 已在底部时,新信息到来自动滚动到最后一条
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setDrawSelectorOnTop(false);
            listView.setDividerHeight(0);

            adapter = new InfoAdapter();
            listView.setAdapter(adapter);
            // 控制item的焦点  
            listView.setItemsCanFocus(false);
        }
    }

    /**
     * True only when taskClass is set and Ping_Report holds at least one row for its plan whose
     * wsno is not "-1". For example, plan 7 with only wsno -1 rows gives count 0 and false.
     */
    protected boolean isAssistTested() {
        boolean ret = true;

        if (taskClass != null) {
            int planId = taskClass.getPlanId();
            Cursor reportCursor = DatabaseHelper.query(DbTable.Ping_Report.name(),
                    null,
                    PingReportColumn.planId.name() + "=? and " + PingReportColumn.wsno.name() + "!=? ",
                    new String[]{"" + planId, "-1"},
                    null);
            if (reportCursor.getCount() == 0) {
                ret = false;
            }
            reportCursor.close();
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Looks up the task row by id, then its plan row, and reports whether planType names
     * PLAN_TYPE_LOCAL_SINGLE. With no taskClass it queries id 0, and a missing task or plan row
     * gives false. PlanType.valueOf throws if the stored string is not a constant name.
     */
    protected boolean isLocalSingleTask() {
        boolean ret = false;
        int taskId = 0;
        if (taskClass != null) {
            taskId = taskClass.getTaskId();
        }

        Cursor taskCursor = DatabaseHelper.query(DbTable.Task_List.name(), null, TaskColumn._id.name() + "=?", new String[]{"" + taskId}, null);
        if (taskCursor.moveToFirst()) {
            int planId = taskCursor.getInt(taskCursor.getColumnIndex(TaskColumn.planId.name()));
            Cursor planCursor = DatabaseHelper.query(DbTable.Plan_List.name(), null, PlanColumn._id.name() + "=?", new String[]{"" + planId}, null);
            if (planCursor.moveToFirst()) {
                PlanType planType = PlanType.valueOf(planCursor.getString(planCursor.getColumnIndex(PlanColumn.planType.name())));
                if (planType == PlanType.PLAN_TYPE_LOCAL_SINGLE) {
                    ret = true;
                }
            }
            planCursor.close();
        }

        taskCursor.close();
        return ret;
    }

    /**
     * 计划内是否已无待测试的业务(辅助测试除外).
     *
     * @return true:无待测试业务,false:无任务或仍有待测试业务
     */
    protected boolean isMultiPlanFinish() {
        // Counts the plan's tasks that are still WAITING and are not TEST_ASSIST. For example, two
        // waiting FTP tasks give a count of 2 and false, and only assist tasks left give true.
        boolean ret = true;
        if (taskClass != null) {
            int planId = taskClass.getPlanId();

            Cursor cursor =
                    DatabaseHelper.query(DbTable.Task_List.name(), null,
                    TaskColumn.planId.name() + " =? AND " + TaskColumn.status.name() + " =? AND " + TaskColumn.testType.name() + " !=? ",
                    new String[]{String.valueOf(planId), TaskStatus.TASK_STATUS_WAITING.name(), TestType.TEST_ASSIST.name()}, null);
            //判断是否有待测试的项目     
            int cursorcount = cursor.getCount();
            cursor.close();
            if (cursorcount != 0) {
                ret = false;
                return ret;
            }
        } else {
            // With no task object there is no plan to check, so it reports unfinished.
            ret = false;
        }

        return ret;
    }

    protected Task taskClass;

    /**
     * 测试信息展示
     */
    protected ListView listView;

    protected volatile ArrayList infoArrayList;

    protected int taskId2;

    protected long gpsId2;

    /**
     * Used as the title of the end-of-test dialog for local single tasks; subclasses set it before
     * the task finishes.
     */
    protected String traceShowDialogMsg = "";// 测试状态对话框

    protected TimerPanel timerPanel;

    /**
     * Looks up the panels and list by resource name. Each is skipped when its id is absent, so a
     * subclass layout may omit any of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mSessionContext = this.getApplicationContext();

        // The handler must exist before any task callback, since every onTask method posts to it.
        handler = new UiHandler(this);

        // 初始化信息ListView
        initInfoListView();

        // 初始化面板
        networkPanel = (InfoPanel) findViewById(ResourceUtil.getResourceId(mSessionContext, "cpslite_network", "id"));
        if (networkPanel != null) {
            networkPanel.setName("当前网络");
            networkPanel.reset();
            networkPanel.highlight();
        }
        timerPanel = (TimerPanel)findViewById(ResourceUtil.getResourceId(mSessionContext,"cpslite_ftp_timer","id"));
        if (timerPanel != null ){
            timerPanel.setTimerPanelListener(this);
            timerPanel.setName("测试时长");
            timerPanel.reset();
            timerPanel.setInfo("00:00");
        }
        // super.onCreate runs last, after the handler and views are prepared.
        super.onCreate(savedInstanceState);
    }

    /**
     * 继承该方法,完成按下返回键后应进行的操作
     */
    protected abstract void setTaskInterrupt();

    /**
     * Not shown while the activity is finishing, because a dialog cannot be attached to a closing
     * window.
     */
    protected void showProgressDialog() {
        if (!isFinishing()) {
            mAssistTestDialog =
                    DialogUtil.createProgressDialog(this,
                    "启动辅助测试",
                    "开始进行辅助测试，请稍等！",
                    false);
            mAssistTestDialog.show();
        }
    }

    protected void startAssistResultUi() {
    }

    /**
     * 返回前判断测试状态,测试中则弹出确认停止对话框
     */
    protected boolean taskUiBack() {
        boolean ret = true;
        TaskStatus taskStatus = getTaskStatus();
        if (taskStatus == TaskStatus.TASK_STATUS_RUNNING) {
            sessionCancelAlertDialog = new AlertDialog.Builder(this)
                    .setTitle("确定停止测试吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 终止任务
                    Log.e("", "setTaskInterrupt");
                    setTaskInterrupt();
                }
            })
                    .setNegativeButton("取消", null)
                    .create();

            sessionCancelAlertDialog.show();

            ret = false;
        }

        return ret;
    }

    protected void updateDialogMsg(String newMessage) {
        if (mAssistTestDialog != null) {
            if (mAssistTestDialog.isShowing()) {
                mAssistTestDialog.setMessage(newMessage);
            }
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling from closing the
        // screen while the stop confirmation is open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !taskUiBack()) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Timer callback that refreshes the network panel with the task's current network name on each
     * update.
     */
    @Override
    public void onSecondUpdate() {
        if (networkPanel != null){
            networkPanel.setInfo(taskClass.getNetworkName());
        }
    }

    /**
     * 会话触发异常，在信息列表中显示
     */
    public void onTaskException(Task task, Exception exception) {
        // Routes exceptions through the same MSG_TASK_INFO path, so they appear as ordinary log
        // lines.
        onTaskInfo(task, "Exception: " + exception.getMessage());
    }

    /**
     * 任务正常结束回调. 停止计时,更新任务状态并通知任务页面任务结束
     */
    public void onTaskFinish(Task task) {
        if (timerPanel != null) {
            timerPanel.stop();
        }
        int taskRowId = (task != null) ? task.getTaskId() : 0;

        // 更新任务状态至数据库
        ContentValues values = new ContentValues();
        values.put(TaskColumn.status.name(), TaskStatus.TASK_STATUS_DONE.name());
        values.put(TaskColumn.endTime.name(), NetworkHelper.getTimeString());
        DatabaseHelper.update(DbTable.Task_List.name(),
                values, TaskColumn._id.name() + "=?", new String[]{"" + taskRowId});

        // 发送任务处理完消息通知任务页面任务结束
        handler.sendMessageDelayed(handler.obtainMessage(HandlerMsg.MSG_TASK_FINISH.ordinal(), isLocalSingleTask() ? 1 : 0, 0), 1000L);
    }

    public void onTaskInfo(Task task, String msg) {
        // Safe to call from any thread; the line is added later on the main thread by UiHandler.
        handler.sendMessage(handler.obtainMessage(HandlerMsg.MSG_TASK_INFO.ordinal(), msg));
    }

    /**
     * 任务因故中断回调
     */
    public void onTaskInterrupt(Task task) {
        // The database row is not updated here; the subclass's interrupt handling owns that, and
        // the terminate message closes the screen with result 100.
        if (timerPanel != null) {
            timerPanel.stop();
        }
        // 通知任务页面任务终止
        handler.sendEmptyMessage(HandlerMsg.MSG_TASK_TERMINATE.ordinal());
    }

    /**
     * Marks the task row RUNNING with its start time. taskUiBack relies on getTaskStatus to decide
     * whether back needs confirmation, so status and screen state should agree.
     */
    public void onTaskStart(Task task) {
        if (timerPanel != null) {
            timerPanel.start();
        }
        int taskRowId = (task != null) ? task.getTaskId() : 0;

        // 更新任务状态至数据库
        ContentValues values = new ContentValues();
        values.put(TaskColumn.status.name(), TaskStatus.TASK_STATUS_RUNNING.name());
        values.put(TaskColumn.startTime.name(), NetworkHelper.getTimeString());
        DatabaseHelper.update(DbTable.Task_List.name(),
                values,
                TaskColumn._id.name() + "=?",
                new String[]{"" + taskRowId});

    }

    public void onTaskUncaughtException(Task task, Throwable throwable) {
        // Errors are logged as "Throwable:" lines; a null message shows as "null".
        onTaskInfo(task, "Throwable: " + throwable.getMessage());
    }
}
