/*
 * Stand-in for com.codersun.fingerprintcompat.SimpleFingerCheckCallback (Codersun's
 * FingerprintCompat, not served by any registry). Written from the app's caller (VerifyActivity):
 * the outcome of one fingerprint check started by FingerManager.startListener.
 */
package com.codersun.fingerprintcompat;

public abstract class SimpleFingerCheckCallback {

    /** A enrolled finger was recognised. */
    public abstract void onSucceed();

    /** The check ended without a match (lock-out, sensor error, ...); error is the system's text. */
    public abstract void onError(String error);

    /** The user dismissed the prompt. */
    public abstract void onCancel();
}
