/*
 * An EditText that shows an eye icon as its right compound drawable and switches the text between
 * hidden and visible password input when that icon is tapped. updateEyeIcon keeps the icon and the
 * passwordVisible flag in step; the touch handler flips the flag, redraws the icon, changes the
 * input type and puts the cursor at the end of the text.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.jaltalor.platform.R;

/**
 * Description: 密码输入框.
 */
public class PasswordEditText extends AppCompatEditText {
	private boolean passwordVisible = false;
	private Drawable eyeIcon;

	public PasswordEditText(Context context) {
		this(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initEyeIcon();
	}

	private void initEyeIcon() {
		// A right drawable set in the layout is kept; only when there is none is the hidden-state
		// icon installed.
		eyeIcon = getCompoundDrawables()[2];
		if (eyeIcon == null)
			updateEyeIcon(true, passwordVisible);
	}

	public void updateEyeIcon(boolean enabled, boolean visible) {
		final Drawable left, top, right, bottom;
		// Disabled mode drops the right drawable and keeps the other three sides.
		if (!enabled) {
			left = getCompoundDrawables()[0];
			top = getCompoundDrawables()[1];
			right = null;
			bottom = getCompoundDrawables()[3];
		} else {
			passwordVisible = visible;
			int eyeIconId;
			if (!visible) {
				eyeIconId = R.mipmap.jaltalor_login_icon_eye_n;
			} else {
				eyeIconId = R.mipmap.jaltalor_login_icon_eye_h;
			}
			// From Lollipop on, the overload taking a theme is used, passing null.
			eyeIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(eyeIconId, null) :
					getResources().getDrawable(eyeIconId);
			// setCompoundDrawables draws nothing without bounds, so the icon gets its intrinsic
			// size.
			eyeIcon.setBounds(0, 0, eyeIcon.getIntrinsicWidth(), eyeIcon.getIntrinsicHeight());
			left = getCompoundDrawables()[0];
			top = getCompoundDrawables()[1];
			right = eyeIcon;
			bottom = getCompoundDrawables()[3];
		}
		setCompoundDrawables(left, top, right, bottom);
	}

	public boolean isPasswordVisible() {
		return passwordVisible;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable drawable = getCompoundDrawables()[2];
			//如果右边没有图片，不再处理
			if (drawable == null)
				return super.onTouchEvent(event);
			// The hit area is the strip between the drawable's left edge and the right padding:
			// width 600, padding 20, total padding 80 accepts x in (520, 580).
			boolean rightTouchable = event.getX() > (getWidth() - getTotalPaddingRight()) &&
					(event.getX() < ((getWidth() - getPaddingRight())));
			if (rightTouchable) {
				passwordVisible = !passwordVisible;
				updateEyeIcon(true, passwordVisible);
				// Both variants are set with TYPE_CLASS_TEXT, so the two states use the same
				// input class.
				setInputType(passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
						InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				setSelection(getText().length());// 使光标在文本后面
			}
		}
		return super.onTouchEvent(event);
	}
}
