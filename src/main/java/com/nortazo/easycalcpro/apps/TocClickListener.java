/*
 * Scrolls the help list to the row stored as an Integer tag on the clicked view; views without a
 * tag are ignored.
 */
package com.nortazo.easycalcpro.apps;

import android.view.View;

final class TocClickListener implements View.OnClickListener {
	final HelpActivity helpActivity;
	TocClickListener(final HelpActivity _helpActivity) {
		helpActivity = _helpActivity;
	}
	public final void onClick(final View view) {
		final Integer sec = (Integer) view.getTag();
		if (sec != null) {
			helpActivity.goToSection(sec);
		}
	}
}
