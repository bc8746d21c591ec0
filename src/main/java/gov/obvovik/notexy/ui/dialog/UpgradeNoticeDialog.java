/*
 * Runs an Activity styled as a dialog that shows an upgrade message and version name taken from
 * the "mess" and "versionName" intent extras. OK opens the "downloadUrl" extra with ACTION_VIEW
 * and then closes. Cancel and Back only close it. Taps outside the window are swallowed, so the
 * dialog can only be left through its buttons or the Back key.
 */
package gov.obvovik.notexy.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.c_2;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.util.ToastUtil;

/**
 * Activity风格的应用升级提示对话框，确认后用浏览器打开下载地址。
 */

public class UpgradeNoticeDialog extends Activity implements View.OnClickListener {

	private String message = "";
	private String downloadUrl;
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_app_upgrade);
		// The extras are read before the views are filled, since setText uses these fields.
		readIntentExtras();
		Button okButton = (Button) findViewById(R.id.ok_bt);
		Button cancelButton = (Button) findViewById(R.id.cancel_bt);
		TextView messageTextView = (TextView) findViewById(R.id.upgrade_mess_tv);
		TextView versionNameTextView = (TextView)findViewById(R.id.upgrade_version_name_tv);
		versionNameTextView.setText(versionName);
		messageTextView.setText(message);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void readIntentExtras() {
		message = getIntent().getStringExtra("mess");
		downloadUrl = getIntent().getStringExtra("downloadUrl");
		versionName = getIntent().getStringExtra("versionName");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok_bt:
			openDownloadUrl();
			// The dialog closes whether or not a handler for the URL was found.
			finish();
			break;
		case R.id.cancel_bt:
			finish();
			break;
		}
	}

	private void openDownloadUrl() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri contentUrl = Uri.parse(downloadUrl);
		intent.setData(contentUrl);
		// startActivity throws when no app can open the URI, and the catch turns that into a toast
		// instead of a crash.
		try {
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show(this, "未安装浏览器，下载失败", Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming outside down-touches keeps the dialog open when the user taps beyond its edge
		// plus the window slop.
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
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of Back closes the dialog, and returning true for every
			// key keeps the default Back handling from running as well.
			if (event.getRepeatCount() == 0
					&& event.getAction() != KeyEvent.ACTION_UP) {
				finish();
			}
		}
		return true;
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
}
