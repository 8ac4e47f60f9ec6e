package com.bridevex.vacationclock;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class PrefsDismissListener implements View.OnClickListener {
	// 0: clear the preferences, 1: remember "dontshowagain"; the dialog is dismissed either way
	public final int mode;
	/**
	 * Held as Object and cast to SharedPreferences.Editor on click; null skips the write but still
	 * dismisses.
	 */
	public final Object editor;
	public final Object dialog;

	public PrefsDismissListener(final int action, final Object e, final Object d) {
		this.mode = action;
		this.editor = e;
		this.dialog = d;
	}

	@Override
	public final void onClick(final View v) {
		switch(this.mode) {
		default:
			// Any mode other than 0 or 1 ends in a NullPointerException here, so only those two
			// values are valid.
			throw null;
		case 0:
			if(this.editor != null) {
				final SharedPreferences.Editor e = ((SharedPreferences.Editor)this.editor).clear();
				if(e != null) {
					// commit() writes synchronously on the UI thread, so the dialog closes only
					// after the write finishes.
					e.commit();
				}
			}
			((Dialog)this.dialog).dismiss();
			break;
		case 1:
			if(this.editor != null) {
				final SharedPreferences.Editor e = ((SharedPreferences.Editor)this.editor).putBoolean("dontshowagain", true);
				if(e != null) {
					e.commit();
				}
			}
			((Dialog)this.dialog).dismiss();
			break;
		}
	}
}
