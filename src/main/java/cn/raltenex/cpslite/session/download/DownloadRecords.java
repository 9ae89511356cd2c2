/*
 * Names only: DownloadSpeedField holds the keys of speed updates and results for both directions,
 * and DownloadRecordColumn lists the Download_Record columns in table order.
 */
package cn.raltenex.cpslite.session.download;

/** Names of the download side: the keys of a speed update and the columns of a download record. */
public class DownloadRecords {

    public enum DownloadSpeedField {
        isTestException, currSpeed, avgSpeed
    }

    public enum DownloadRecordColumn {
        _id, taskId, startTime, downMaxRate, avgRate, url, speedtestType, desName, status
    }
}
