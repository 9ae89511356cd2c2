/*
 * Deletes everything filed under one plan id across four tables. Download and upload records are
 * keyed by task id and are kept.
 */
package cn.raltenex.cpslite.session.Tools;

import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.db.DatabaseHelper.GpsColumn;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PingReportColumn;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PlanColumn;
import cn.raltenex.cpslite.session.db.DatabaseHelper.TaskColumn;

/** Removes a finished plan: its row, its tasks, locations and ping reports (the speed records stay). */
public class PlanCleaner {

    public void deletePlan(long planId) {
        String[] args = new String[]{"" + planId};
        // Child tables are cleared first and the plan row last. Each delete matches its planId or
        // _id column against the id as a string, for example "7".
        DatabaseHelper.delete(DbTable.Gps_List.name(), GpsColumn.planId.name() + "=?", args);
        DatabaseHelper.delete(DbTable.Ping_Report.name(), PingReportColumn.planId.name() + "=?", args);
        DatabaseHelper.delete(DbTable.Task_List.name(), TaskColumn.planId.name() + "=?", args);
        DatabaseHelper.delete(DbTable.Plan_List.name(), PlanColumn._id.name() + "=?", args);
    }
}
