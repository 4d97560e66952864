/*
 * Stand-in for com.codersun.fingerprintcompat.FingerManager (Codersun's FingerprintCompat, not
 * served by any registry). Written from the app's callers (VerifyActivity, PrivateSettingFragment)
 * on top of android.hardware.fingerprint.FingerprintManager (API 23+):
 *  - checkSupport(context): DEVICE_UNSUPPORTED (no API or no sensor), SUPPORT_WITHOUT_DATA (no
 *    finger enrolled) or SUPPORT;
 *  - build()...create().startListener(activity): shows a prompt (title, description, cancel
 *    button) and listens to the sensor; a match calls onSucceed, the cancel button or back calls
 *    onCancel, a final sensor error calls onError; a finger that does not match only updates the
 *    prompt text. If the enrolled fingerprints changed since the last check, onFingerDataChange
 *    is called instead of a check (FingerDataWatch).
 * The app's manifest needs android.permission.USE_FINGERPRINT.
 */
package com.codersun.fingerprintcompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@SuppressWarnings({"deprecation", "MissingPermission"})
public class FingerManager {

    public enum SupportResult {
        DEVICE_UNSUPPORTED, SUPPORT_WITHOUT_DATA, SUPPORT
    }

    private final FingerManagerBuilder config;

    FingerManager(FingerManagerBuilder config) {
        this.config = config;
    }

    public static FingerManagerBuilder build() {
        return new FingerManagerBuilder();
    }

    public static SupportResult checkSupport(Context context) {
        FingerprintManager fm = manager(context);
        if (fm == null || !fm.isHardwareDetected()) return SupportResult.DEVICE_UNSUPPORTED;
        if (!fm.hasEnrolledFingerprints()) return SupportResult.SUPPORT_WITHOUT_DATA;
        return SupportResult.SUPPORT;
    }

    private static FingerprintManager manager(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 23) return null;
        try {
            return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Starts one fingerprint check with a prompt over activity. */
    public void startListener(Activity activity) {
        final SimpleFingerCheckCallback check = config.fingerCheckCallback;
        FingerprintManager fm = manager(activity);
        SupportResult support = checkSupport(activity);
        if (fm == null || support != SupportResult.SUPPORT) {
            if (check != null) {
                check.onError(support == SupportResult.SUPPORT_WITHOUT_DATA
                        ? "No fingerprint enrolled" : "Fingerprint hardware not available");
            }
            return;
        }
        Context appContext = config.application != null ? config.application : activity.getApplicationContext();
        FingerDataWatch watch = new FingerDataWatch(appContext, fm);
        if (watch.enrolledSetChanged()) {
            if (config.fingerChangeCallback != null) config.fingerChangeCallback.onFingerDataChange();
            return;
        }

        final CancellationSignal signal = new CancellationSignal();
        final boolean[] finished = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (config.title != null) builder.setTitle(config.title);
        builder.setMessage(config.des != null ? config.des : "");
        builder.setNegativeButton(config.negativeText != null ? config.negativeText : activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (finished[0]) return;
                finished[0] = true;
                signal.cancel();
                if (check != null) check.onCancel();
            }
        });

        FingerprintManager.AuthenticationCallback callback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (finished[0]) return;
                finished[0] = true;
                dialog.dismiss();
                if (check != null) check.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                if (finished[0]) return;
                dialog.setMessage(config.des != null ? config.des + "\n(\u2717)" : "\u2717");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (finished[0] || helpString == null) return;
                dialog.setMessage(helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (finished[0]) return;
                finished[0] = true;
                dialog.dismiss();
                if (check == null) return;
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || (Build.VERSION.SDK_INT >= 28 && errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED)) {
                    check.onCancel();
                } else {
                    check.onError(errString != null ? errString.toString() : "");
                }
            }
        };

        dialog.show();
        fm.authenticate(watch.cryptoObject(), signal, 0, callback, null);
    }
}
