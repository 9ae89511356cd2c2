/*
 * Defines the plan statuses, whose names are written to Plan_List, and the callback through which
 * SpeedTestTask reports each plan's ready, start and finish. SpeedTestTask does not call
 * onTestProgress.
 */
package cn.raltenex.cpslite.session.speedtest;

/** A running plan of speed tests, as its callback sees it. */
public interface SpeedTestListener {

    enum PlanStatus {
        PLAN_STATUS_WAITING, PLAN_STATUS_RUNNING, PLAN_STATUS_DONE
    }

    interface SpeedTestCallback {
        void onTestReady(SpeedTestListener listener);

        void onTestStart(SpeedTestListener listener);

        void onTestProgress(SpeedTestListener listener, String text, int progress);

        void onTestFinished(SpeedTestListener listener);
    }

    /** The plan id. */
    long getId();
}
