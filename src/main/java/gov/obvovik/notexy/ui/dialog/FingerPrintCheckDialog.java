/*
 * Runs a dialog-styled Activity that asks for a fingerprint and passes the outcome back to the
 * caller in result code 100 with a boolean "isPassed" extra. onCreate first asks the
 * FingerprintHelper singleton whether the sensor is usable; if it is not, the activity closes
 * without setting a result. Otherwise it reads the "isLoginAct" extra, binds the cancel button and
 * starts listening for a finger. Success reports true, while cancel or Back reports false. A
 * lockout error stops the sensor listen and opens the system device-credential screen, and
 * onDestroy stops the listen in every case.
 */
package gov.obvovik.notexy.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.c_2;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.util.FingerprintHelper;
import gov.obvovik.notexy.ui.EncryptAct;
import gov.obvovik.notexy.ui.MainActivity;

/**
 * 指纹识别对话框
 */
public class FingerPrintCheckDialog extends Activity implements
		View.OnClickListener {
	private TextView errorTipsView;
	private Button cancelButton;
	private final int unusedMode = 0;
	// 是否是从登录进入的
	private boolean fromLoginAct = false;
	// 指纹识别工具类。
	private FingerprintHelper fingerprintHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FingerprintHelper fingerHelper = FingerprintHelper.getInstance();
		fingerHelper.init(this);
		if (!fingerHelper.isFingerprintAvailable()) {
			this.finish();
		} else {
			setContentView(R.layout.dialog_finger_check);
			// readExtras must run before anything can call finishWithResult, because fromLoginAct
			// decides which class the result intent names; initViews must run before
			// authentication starts, because the failure callback uses errorTipsView.
			readExtras();
			initViews();
			startFingerprintAuth();
		}
	}

	// 读取是否是从登录进入的
	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getBoolean returns false when the key is absent, so a bundle without "isLoginAct" is
			// treated like a non-login caller.
			fromLoginAct = bundle.getBoolean("isLoginAct");
		}
	}

	private void initViews() {
		errorTipsView = (TextView) findViewById(R.id.error_tips_tv);
		cancelButton = (Button) findViewById(R.id.cancel_bt);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_bt:
			this.finishWithResult(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true skips the superclass handling, which for a dialog-styled activity can
		// close it on an outside tap; this way an outside tap closes nothing and sends no result.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		final int slop = ViewConfiguration.get(activity)
				.getScaledWindowTouchSlop();
		final View decorView = activity.getWindow().getDecorView();
		// Coordinates are relative to the window, and the slop adds tolerance at each edge: with
		// slop 16 and width 1000, x = -10 or 1010 still counts as inside, while x = -20 or 1020 is
		// outside.
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a Back press reports failure, so a held key or its up
			// event cannot send the result twice.
			if (event.getRepeatCount() == 0
					&& event.getAction() != KeyEvent.ACTION_UP) {
				finishWithResult(false);
			}
		}
		// Every key is consumed, including Back, so the default Back handling never closes the
		// activity without a result.
		return true;
	}

	/**
	 * The intent is never started; it only carries "isPassed" back to the caller. Because the code
	 * is 100 for both outcomes, the caller must read the extra to tell pass from fail.
	 */
	private void finishWithResult(boolean isPassed) {
		Intent intent;
		if (fromLoginAct) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, EncryptAct.class);
		}
		intent.putExtra("isPassed", isPassed);
		setResult(100, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		c_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		c_2.a(this);
	}

	// 开始指纹识别
	private void startFingerprintAuth() {
		fingerprintHelper = FingerprintHelper.getInstance();
		fingerprintHelper.init(this);

		fingerprintHelper
				.authenticate(new FingerprintManagerCompat.AuthenticationCallback() {
					@Override
					public void onAuthenticationSucceeded(
							FingerprintManagerCompat.AuthenticationResult result) {
						finishWithResult(true);
					}

					@Override
					public void onAuthenticationFailed() {
						Toast.makeText(FingerPrintCheckDialog.this, "指纹识别失败",
								Toast.LENGTH_SHORT).show();
						// The tip is made visible on the first failed try; later failures only
						// show the toast.
						if (!errorTipsView.isShown()) {
							errorTipsView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAuthenticationHelp(int helpMsgId,
							CharSequence helpString) {
						Toast.makeText(FingerPrintCheckDialog.this,
								helpString, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onAuthenticationError(int errMsgId,
							CharSequence errString) {
						// Only the lockout error, too many failed tries, falls back to the
						// device credential screen. Any other error leaves the dialog open and waiting.
						if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
							launchCredentialConfirm();
						}
					}
				});
	}

	/**
	 * The credential screen started with request code 0 returns here, and nothing is done with its
	 * result, so the dialog stays open afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void launchCredentialConfirm() {
		KeyguardManager keyguardManager = (KeyguardManager) this
				.getSystemService(Context.KEYGUARD_SERVICE);
		Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(
				"finger", "测试指纹识别");

		// The fingerprint listen is stopped before the credential screen takes over.
		fingerprintHelper.cancel();
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// fingerprintHelper is only assigned in startFingerprintAuth, so when onCreate closed
		// early because no fingerprint was available, this call throws and the catch absorbs it.
		try {
			fingerprintHelper.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
