/*
 * Robolectric checks on FingerPrintCheckDialog against a shadow fingerprint sensor. A match when
 * opened for login returns a passed result aimed at MainActivity. A failed try shows a toast and
 * the error tips, and cancel then returns a not-passed result aimed at EncryptAct. With no
 * enrolled finger the dialog closes at once without a result. A lockout opens the device
 * credential screen.
 */
package gov.obvovik.notexy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.ui.dialog.FingerPrintCheckDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private ShadowFingerprintManager sensor;

    /**
     * Runs before each test: it reports fingerprint hardware with one enrolled finger, so the
     * dialog can start authenticating when opened.
     */
    @Before
    public void sensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    /**
     * Builds the dialog activity through resume, with the isLoginAct extra set.
     */
    private FingerPrintCheckDialog open(boolean login) {
        return Robolectric.buildActivity(FingerPrintCheckDialog.class,
                new Intent().putExtra("isLoginAct", login)).setup().get();
    }

    /**
     * Checks the closing result: result code 100, the isPassed extra, and the class named in the
     * result intent. The default given to getBooleanExtra is the opposite value, so a missing
     * extra fails the check.
     */
    private static void assertResult(Activity activity, boolean passed, Class<?> target) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadow.getResultCode());
        assertEquals(passed, shadow.getResultIntent().getBooleanExtra("isPassed", !passed));
        assertEquals(target.getName(), shadow.getResultIntent().getComponent().getClassName());
    }

    @Test
    public void aMatchingFingerPassesTheLoginCheck() {
        FingerPrintCheckDialog dialog = open(true);
        // Drives the pending callback with a match; idling delivers it.
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertResult(dialog, true, MainActivity.class);
    }

    @Test
    public void aFailedTryShowsTheTipsAndCancelReturnsNotPassed() {
        FingerPrintCheckDialog dialog = open(false);
        // The tips start hidden and appear after a failure.
        assertEquals(View.GONE, dialog.findViewById(R.id.error_tips_tv).getVisibility());
        sensor.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertEquals("指纹识别失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_tips_tv).getVisibility());
        // A failed try leaves the dialog open for another try or cancel.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.cancel_bt).performClick();
        assertResult(dialog, false, EncryptAct.class);
    }

    @Test
    public void noEnrolledFingerprintClosesAtOnceWithNoResult() {
        sensor.setDefaultFingerprints(0);
        FingerPrintCheckDialog dialog = open(true);
        // With no enrolled finger the dialog finishes during setup without setting a result.
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void aLockedOutSensorOpensTheDeviceCredentialScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The device must report a secure lock screen for the credential path.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        FingerPrintCheckDialog dialog = open(false);
        // The shadow keeps the pending authenticate callback in a static field. It is read by
        // reflection here to deliver a lockout error directly.
        FingerprintManager.AuthenticationCallback callback =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        callback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked out");
        ShadowLooper.idleMainLooper();
        // The dialog should start the confirm-credential intent for a result.
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL",
                shadowOf(dialog).getNextStartedActivityForResult().intent.getAction());
    }
}
