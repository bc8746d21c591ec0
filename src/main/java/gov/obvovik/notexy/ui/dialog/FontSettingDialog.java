/*
 * Shows a full-width dialog at the bottom of the screen that adjusts a note's font size, text
 * alignment and color style. Each tap changes the dialog's own copy of the value and passes it at
 * once to the FontSettingListener, so the caller can show the change live. When the dialog leaves
 * the window, the current size, alignment and color are written to AppContext under the "preview_"
 * keys. Every change needs a listener: without one, taps only show the size-limit toasts.
 */
package gov.obvovik.notexy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gov.obvovik.notexy.AppContext;
import gov.obvovik.notexy.R;
import gov.obvovik.notexy.util.ToastUtil;

public class FontSettingDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept for the limit toasts in onClick.
	 */
	private Context context;
	// 字号
	private TextView sizeText;
	// 降低字号
	private ImageView fontDownView;
	// 提高字号
	private ImageView fontUpView;
	// 左对齐
	private ImageView fontLeftView;
	// 居中对齐
	private ImageView fontMidView;
	// 右对齐
	private ImageView fontRightView;
	// 颜色方案一
	private ImageView colorOneView;
	// 颜色方案二
	private ImageView colorTwoView;
	// 颜色方案三
	private ImageView colorThreeView;
	// 颜色方案四
	private ImageView colorFourView;
	// 字号
	private int fontSize;
	// 对齐方式
	private int fontPos;
	private int savedFontSize;
	// 颜色风格
	private int colorStyle;
	// 监听器
	private FontSettingListener listener;

	/**
	 * This constructor leaves every value at 0 and listener null. As a result the down button
	 * always shows the minimum-size toast and no other button changes anything.
	 */
	public FontSettingDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The values passed here are the starting state. fontPos is 0 for left, 1 for centre and 2 for
	 * right, and colorStyle is 0 to 3 in the order of the four color buttons.
	 */
	public FontSettingDialog(Context context, int theme, int fontSize,
			int fontPos, int savedFontSize, int colorStyle,
			FontSettingListener listener) {
		super(context, theme);
		this.context = context;
		this.fontSize = fontSize;
		this.fontPos = fontPos;
		this.savedFontSize = savedFontSize;
		this.colorStyle = colorStyle;
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Putting the window at the bottom and giving it the full display width makes the dialog
		// span the screen like a bottom panel.
		getWindow().setGravity(Gravity.BOTTOM);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		layoutParams.width = display.getWidth();
		getWindow().setAttributes(layoutParams);
		initViews();
	}

	// 初始化视图
	private void initViews() {
		this.sizeText = (TextView) findViewById(R.id.text_size_tv);
		this.fontDownView = (ImageView) findViewById(R.id.font_down_iv);
		this.fontUpView = (ImageView) findViewById(R.id.font_up_iv);
		this.fontLeftView = (ImageView) findViewById(R.id.font_left_iv);
		this.fontMidView = (ImageView) findViewById(R.id.font_mid_iv);
		this.fontRightView = (ImageView) findViewById(R.id.font_right_iv);
		this.colorOneView = (ImageView) findViewById(R.id.color_one_iv);
		this.colorTwoView = (ImageView) findViewById(R.id.color_two_iv);
		this.colorThreeView = (ImageView) findViewById(R.id.color_three_iv);
		this.colorFourView = (ImageView) findViewById(R.id.color_four_iv);
		fontDownView.setOnClickListener(this);
		fontUpView.setOnClickListener(this);
		fontLeftView.setOnClickListener(this);
		fontMidView.setOnClickListener(this);
		fontRightView.setOnClickListener(this);
		colorOneView.setOnClickListener(this);
		colorTwoView.setOnClickListener(this);
		colorThreeView.setOnClickListener(this);
		colorFourView.setOnClickListener(this);
		// Shows the starting size before any tap.
		sizeText.setText(String.valueOf(fontSize));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.font_down_iv:
			// Size stays within 15 to 35 inclusive. From 16 a tap gives 15, a further tap at 15
			// shows the toast instead, and the same happens at 35 going up.
			if (fontSize <= 15) {
				ToastUtil.show(context, "已经到最小字号啦!", Toast.LENGTH_SHORT);
			} else {
				// Size changes only when a listener exists, so the shown number never moves ahead
				// of what the caller has been told.
				if (listener != null) {
					this.fontSize--;
					sizeText.setText(String.valueOf(fontSize));
					listener.onFontSizeChanged(fontSize);
				}
			}
			break;
		case R.id.font_up_iv:
			if (fontSize >= 35) {
				ToastUtil.show(context, "已经到最大字号啦!", Toast.LENGTH_SHORT);
			} else {
				if (listener != null) {
					this.fontSize++;
					sizeText.setText(String.valueOf(fontSize));
					listener.onFontSizeChanged(fontSize);
				}
			}
			break;
		case R.id.font_left_iv:
			// The listener fires only when the choice actually changes, so tapping the current
			// alignment sends nothing.
			if (fontPos != 0) {
				if (listener != null) {
					this.fontPos = 0;
					listener.onFontPosChanged(fontPos);
				}
			}
			break;
		case R.id.font_mid_iv:
			if (fontPos != 1) {
				if (listener != null) {
					this.fontPos = 1;
					listener.onFontPosChanged(fontPos);
				}
			}
			break;
		case R.id.font_right_iv:
			if (fontPos != 2) {
				if (listener != null) {
					this.fontPos = 2;
					listener.onFontPosChanged(fontPos);
				}
			}
			break;
		case R.id.color_one_iv:
			// Color buttons follow the same rule as alignment: a tap on the current style is
			// ignored.
			if (colorStyle != 0) {
				if (listener != null) {
					this.colorStyle = 0;
					listener.onColorStyleChanged(colorStyle);

				}
			}
			break;
		case R.id.color_two_iv:
			if (colorStyle != 1) {
				if (listener != null) {
					this.colorStyle = 1;
					listener.onColorStyleChanged(colorStyle);

				}
			}
			break;
		case R.id.color_three_iv:
			if (colorStyle != 2) {
				if (listener != null) {
					this.colorStyle = 2;
					listener.onColorStyleChanged(colorStyle);

				}
			}
			break;
		case R.id.color_four_iv:
			if (colorStyle != 3) {
				if (listener != null) {
					this.colorStyle = 3;
					listener.onColorStyleChanged(colorStyle);

				}
			}
			break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppContext.putInt("preview_font_size", fontSize);
		AppContext.putInt("preview_font_pos", fontPos);
		AppContext.putInt("preview_color_style", colorStyle);
	}

	// 一个设置便签字号、字体、颜色监听器
	public interface FontSettingListener {

		void onFontSizeChanged(int fontSize);

		void onFontPosChanged(int fontPos);

		void onFontFamilyChanged(int fontFamily);

		void onColorStyleChanged(int colorStyle);

	}
}
