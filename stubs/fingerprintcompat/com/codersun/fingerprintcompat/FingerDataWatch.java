/*
 * Part of the stand-in for Codersun's FingerprintCompat (not served by any registry): tells
 * whether the device's enrolled fingerprints changed since the last check. On a device this is an
 * AndroidKeyStore key that requires a fingerprint and is invalidated by new enrolments (the key
 * is then made again, so the change is reported once). Where AndroidKeyStore is missing (e.g.
 * Robolectric), it compares the ids of the enrolled fingerprints with those saved at the last
 * check, when the platform lets them be read; otherwise no change is ever reported.
 */
package com.codersun.fingerprintcompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.List;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@SuppressWarnings("deprecation")
final class FingerDataWatch {

    private static final String KEY_NAME = "com.codersun.fingerprintcompat.key";
    private static final String PREFS = "com.codersun.fingerprintcompat";
    private static final String PREF_IDS = "enrolled_ids";

    private final Context context;
    private final FingerprintManager manager;
    private FingerprintManager.CryptoObject cryptoObject;

    FingerDataWatch(Context context, FingerprintManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** The crypto object to authenticate with (null when AndroidKeyStore is missing). */
    FingerprintManager.CryptoObject cryptoObject() {
        return cryptoObject;
    }

    boolean enrolledSetChanged() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_NAME)) createKey();
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            try {
                cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            } catch (KeyPermanentlyInvalidatedException e) {
                keyStore.deleteEntry(KEY_NAME);
                createKey();
                return true;
            }
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            return false;
        } catch (Exception | LinkageError keyStoreMissing) {
            cryptoObject = null;
            return enrolledIdsChanged();
        }
    }

    private static void createKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true);
        if (Build.VERSION.SDK_INT >= 24) spec.setInvalidatedByBiometricEnrollment(true);
        generator.init(spec.build());
        generator.generateKey();
    }

    private boolean enrolledIdsChanged() {
        String now = enrolledIds();
        if (now == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String before = prefs.getString(PREF_IDS, null);
        prefs.edit().putString(PREF_IDS, now).apply();
        return before != null && !before.equals(now);
    }

    /** Sorted ids of the enrolled fingerprints, or null when the platform does not tell them. */
    private String enrolledIds() {
        try {
            Method list = FingerprintManager.class.getMethod("getEnrolledFingerprints");
            Object result = list.invoke(manager);
            if (!(result instanceof List)) return null;
            TreeSet<Integer> ids = new TreeSet<>();
            for (Object fingerprint : (List<?>) result) {
                Method id;
                try {
                    id = fingerprint.getClass().getMethod("getBiometricId");
                } catch (NoSuchMethodException e) {
                    id = fingerprint.getClass().getMethod("getFingerId");
                }
                ids.add((Integer) id.invoke(fingerprint));
            }
            return ids.toString();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
