/*
 * Clickable span placed over a parsed help link; a click passes the stored target and label back
 * to HelpActivity.onLinkClicked.
 */
package com.nortazo.easycalcpro.apps;

import android.text.style.ClickableSpan;
import android.view.View;

final class HelpLinkSpan extends ClickableSpan {
	final HelpActivity helpActivity;
	
	private final String target;
	private final String label;
	
	HelpLinkSpan(final HelpActivity _helpActivity, final String _link, final String _text) {
		helpActivity = _helpActivity;
		target = _link;
		label = _text;
	}
	
	@Override
	public final void onClick(final View widget) {
		helpActivity.onLinkClicked(target, label);
	}
}
