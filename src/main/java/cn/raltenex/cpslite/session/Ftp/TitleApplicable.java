package cn.raltenex.cpslite.session.Ftp;

/** Marks a session screen that sets its own title (FtpSessionUi.applyTitle). */
public interface TitleApplicable {
}
