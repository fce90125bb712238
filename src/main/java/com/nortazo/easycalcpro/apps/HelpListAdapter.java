/*
 * Feeds the help ListView from HelpActivity.sections. Row 0 is the table of contents, and each
 * later row is one chapter that pairs a title with its text. Two view types keep recycled views
 * from crossing between the table of contents layout and the chapter layout.
 */
package com.nortazo.easycalcpro.apps;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortazo.easycalcpro.R;

final class HelpListAdapter extends BaseAdapter {
	final HelpActivity helpActivity;
	HelpListAdapter(final HelpActivity _helpActivity) {
		helpActivity = _helpActivity;
	}
	public final int getCount() {
		// One row per title/text pair plus the TOC row; 6 sections give 4 rows, and an odd
		// trailing entry is not shown.
		return (helpActivity.sections.length / 2) + 1;
	}
	public final Object getItem(final int position) {
		return null;
	}
	public final long getItemId(final int position) {
		return position + 1;
	}
	public final int getItemViewType(final int position) {
		return position > 0 ? 1 : 0;
	}
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				// The TOC is filled only when its view is first inflated; a recycled TOC view
				// already holds its entries.
				convertView = helpActivity.inflater.inflate(R.layout.help_toc, null);
				final LinearLayout tableOfContents = (LinearLayout) convertView.findViewById(R.id.helpTOC);
				helpActivity.populateToc(tableOfContents);
			}
		} else {
			ChapterViewHolder holder;
			if (convertView == null) {
				convertView = helpActivity.inflater.inflate(R.layout.help_chapter, null);
				holder = new ChapterViewHolder();
				holder.chapterText = (TextView) convertView.findViewById(R.id.chapter);
				holder.chapterText.setMovementMethod(new LinkMovementMethod());
				holder.chapterTitle = (TextView) convertView.findViewById(R.id.chapterTitle);
				final TextView topLink = (TextView) convertView.findViewById(R.id.topLink);
				topLink.setOnClickListener(helpActivity.tocClickListener);
				// Tag 0 makes the top link scroll back to the TOC row.
				topLink.setTag(Integer.valueOf(0));
				convertView.setTag(holder);
			} else {
				holder = (ChapterViewHolder) convertView.getTag();
			}
			// Sections alternate title, text; row 0 is the table of contents
			final int chapPosition = position * 2 - 1;
			holder.chapterText.setText(helpActivity.sections[chapPosition]);
			holder.chapterTitle.setText(helpActivity.sections[chapPosition - 1]);
		}
		return convertView;
	}
	public final int getViewTypeCount() {
		return 2;
	}
}
