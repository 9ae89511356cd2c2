/*
 * Two test modes, normal and assist, held in one nested enum.
 */
package cn.raltenex.cpslite.session.task;

public class TestConstants {

    public enum TestType {
        TEST_NORMAL, TEST_ASSIST
    }
}
