/*
 * Inserts a new Plan_List row as a WAITING local single plan stamped with the current time. It
 * returns SQLite's row id, which is -1 if the insert fails. Every call makes a separate plan.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.content.ContentValues;

import cn.raltenex.cpslite.session.NetworkHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper;
import cn.raltenex.cpslite.session.db.DatabaseHelper.DbTable;
import cn.raltenex.cpslite.session.db.DatabaseHelper.PlanColumn;
import cn.raltenex.cpslite.session.plan.PlanConstants.PlanType;
import cn.raltenex.cpslite.session.speedtest.SpeedTestListener.PlanStatus;

/** Creates the plan of a test the user starts on the phone (a local single plan) and gives its id. */
public class PlanIdProvider {

    public static long getPlanId() {
        ContentValues values = new ContentValues();
        values.put(PlanColumn.planType.name(), PlanType.PLAN_TYPE_LOCAL_SINGLE.name());
        values.put(PlanColumn.planStatus.name(), PlanStatus.PLAN_STATUS_WAITING.name());
        values.put(PlanColumn.startTime.name(), NetworkHelper.getCurrentTime());
        return DatabaseHelper.insert(DbTable.Plan_List.name(), values);
    }
}
