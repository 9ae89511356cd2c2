/*
 * Holds constants only, with no state or behaviour; each constant's name() gives its literal
 * string, including the leading underscore of _id.
 */
package cn.raltenex.cpslite.session.upload;

/** Names of the upload side: the keys of a speed update and the columns of an upload record. */
public class UploadRecords {

    public enum SpeedRecordField {
        isTestException, currSpeed, avgSpeed
    }

    public enum UploadRecordColumn {
        _id, taskId, startTime, uploadMaxRate, avgRate, url, speedtestType, desName, status
    }
}
