/*
 * Wraps FingerprintManagerCompat in a lazily created, process-wide singleton. init must run with a
 * Context before isFingerprintAvailable or authenticate, because both use the manager it sets.
 * authenticate keeps the CancellationSignal of the latest request so that cancel can stop it.
 */
package gov.obvovik.notexy.util;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹识别工具类
 */
public class FingerprintHelper {

    private static FingerprintHelper instance;
    private FingerprintManagerCompat manager;
    private CancellationSignal cancellationSignal;

    public static FingerprintHelper getInstance() {
        if (instance == null) instance = new FingerprintHelper();
        return instance;
    }

    public void init(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    /**
     * 有指纹硬件并且已录入指纹
     */
    public boolean isFingerprintAvailable() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public void authenticate(FingerprintManagerCompat.AuthenticationCallback callback) {
        cancellationSignal = new CancellationSignal();
        // Passes no crypto object, flags 0 and a null handler; the signal is kept for cancel.
        manager.authenticate(null, 0, cancellationSignal, callback, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Cleared so that a repeated cancel, or one with nothing pending, does nothing.
            cancellationSignal = null;
        }
    }
}
