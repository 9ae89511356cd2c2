/*
 * FTP session screen whose only addition is a fixed title set in applyTitle.
 */
package cn.raltenex.cpslite.session.Ftp;

public class FtpDownloadTaskUI extends FtpSessionUi implements TitleApplicable {

    @Override
    protected void applyTitle() {
        this.setTitle("FTP下载测试");
    }

}
