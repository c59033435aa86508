/*
 * A dialog with a pop-menu theme whose window can be pinned just below an anchor view.
 */
package com.renvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvafen.android.R;

public class PopMenuDialog extends Dialog {

	public PopMenuDialog(Context context) {
		super(context, R.style.YDUTheme_Dialog_PopMenu);
	}

	public PopMenuDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Pins the window to top-center. A non-null anchor puts it at the anchor's bottom edge,
	 * measured in the anchor's parent coordinates; null keeps the current offsets.
	 */
	public void setDialogLoaction(View v) {
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams wl = window.getAttributes();
		if (null != v) {
			wl.x = 0;
			wl.y = v.getBottom();
		}
		window.setAttributes(wl);
	}

	public void setDialogLoaction(View v, int gravity) {
		Window window = getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams wl = window.getAttributes();
		if (null != v) {
			wl.x = 0;
			wl.y = v.getBottom();
		}
		window.setAttributes(wl);
	}

	/**
	 * anchorView must not be null. Because of RIGHT gravity, x counts from the right edge, and y
	 * is added to the anchor's bottom.
	 */
	public void setDialogLoaction(View anchorView, int x, int y) {
		Window window = getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x;
		wl.y = anchorView.getBottom() + y;
		window.setAttributes(wl);
	}
}
