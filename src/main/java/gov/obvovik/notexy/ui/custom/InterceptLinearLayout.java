/*
 * A LinearLayout with a switch that decides whether touch events are taken from its children;
 * while the switch is set, every event goes to the layout itself.
 */
package gov.obvovik.notexy.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 线性容器
 *
 */
public class InterceptLinearLayout extends LinearLayout {

	/**
	 * False by default, so children receive touches until setIntercept(true) is called.
	 */
	private boolean intercept = false;

	public InterceptLinearLayout(Context context) {
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    /**
     * 设置是否拦截
     *
     * @param intercept 拦截标志
     */
	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (intercept) {
			// 拦截，子控件不能获得事件
			return true;
		} else {
			// 不拦截，子控件可以获得事件
			return super.onInterceptTouchEvent(ev);
		}
	}

}
