/*
 * Holder that caches a help chapter row's title and text views for reuse.
 */
package com.nortazo.easycalcpro.apps;

import android.widget.TextView;

final class ChapterViewHolder {
	public TextView chapterText;
	public TextView chapterTitle;
}
