/*
 * Stand-in for the builder of com.codersun.fingerprintcompat.FingerManager (Codersun's
 * FingerprintCompat, not served by any registry). Written from the app's caller (VerifyActivity):
 * FingerManager.build().setApplication(..).setTitle(..).setDes(..).setNegativeText(..)
 * .setFingerCheckCallback(..).setFingerChangeCallback(..).create().
 */
package com.codersun.fingerprintcompat;

import android.app.Application;

public class FingerManagerBuilder {

    Application application;
    String title;
    String des;
    String negativeText;
    SimpleFingerCheckCallback fingerCheckCallback;
    AonFingerChangeCallback fingerChangeCallback;

    FingerManagerBuilder() {
    }

    public FingerManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    /** Title of the prompt. */
    public FingerManagerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Description line of the prompt. */
    public FingerManagerBuilder setDes(String des) {
        this.des = des;
        return this;
    }

    /** Label of the prompt's cancel button. */
    public FingerManagerBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public FingerManagerBuilder setFingerCheckCallback(SimpleFingerCheckCallback callback) {
        this.fingerCheckCallback = callback;
        return this;
    }

    public FingerManagerBuilder setFingerChangeCallback(AonFingerChangeCallback callback) {
        this.fingerChangeCallback = callback;
        return this;
    }

    public FingerManager create() {
        return new FingerManager(this);
    }
}
