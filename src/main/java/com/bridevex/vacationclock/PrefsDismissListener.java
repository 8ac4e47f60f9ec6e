/*
 * Click handler that either clears a preferences editor or sets its "dontshowagain" flag, commits
 * the write synchronously, then dismisses a dialog.
 */
package com.bridevex.vacationclock;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class PrefsDismissListener implements View.OnClickListener {
	// 0: clear the preferences, 1: remember "dontshowagain"; the dialog is dismissed either way
	public final int mode;
	// null skips the write but still dismisses
	public final SharedPreferences.Editor editor;
	public final Dialog dialog;

	/**
	 * The mode is stored without being checked.
	 */
	public PrefsDismissListener(final int action, final SharedPreferences.Editor editor, final Dialog dialog) {
		this.mode = action;
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		switch(this.mode) {
		default:
			throw null;
		case 0:
			if(this.editor != null) {
				// A null editor returned here skips the commit, though the dialog is still
				// dismissed.
				final SharedPreferences.Editor e = this.editor.clear();
				if(e != null) {
					e.commit();
				}
			}
			this.dialog.dismiss();
			break;
		case 1:
			if(this.editor != null) {
				// Only this key is written; other stored values stay as they are.
				final SharedPreferences.Editor e = this.editor.putBoolean("dontshowagain", true);
				if(e != null) {
					e.commit();
				}
			}
			this.dialog.dismiss();
			break;
		}
	}
}
