/*
 * Stand-in for com.codersun.fingerprintcompat.AonFingerChangeCallback (Codersun's
 * FingerprintCompat, not served by any registry). Written from the app's caller (VerifyActivity):
 * told, instead of a check, when the device's enrolled fingerprints changed since the last check.
 */
package com.codersun.fingerprintcompat;

public abstract class AonFingerChangeCallback {

    public abstract void onFingerDataChange();
}
