package cn.raltenex.cpslite.session.HttpRate;

class HttpRateUi$7 implements Runnable {
    final HttpRateUi outer;

    HttpRateUi$7(HttpRateUi ui) {
        this.outer = ui;
    }

    public void run() {
        try {
            // Exceptions thrown by runRateTest stop here and are not passed on.
            this.outer.runRateTest();
        } catch (Exception e) {
        }
    }
}
