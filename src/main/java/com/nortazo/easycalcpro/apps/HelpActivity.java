/*
 * Shows help as a scrolling list whose first row is a table of contents and whose other rows are
 * chapters, built from a string array resource. On creation each entry is scanned for
 * [[target|label]] or [[target]] markers, which are replaced by their label and made clickable
 * through HelpLinkSpan; entries without markers are kept as they are. HelpListAdapter renders rows
 * from the sections array. TocClickListener passes the row number stored in a clicked view's tag
 * to goToSection. Only the link target "ask" has an action, which opens an email draft.
 */
package com.nortazo.easycalcpro.apps;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.easycalcpro.AppInfo;
import com.nortazo.easycalcpro.R;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpActivity extends Activity {

	/**
	 * Matches a double-bracketed link of 1 to 128 characters that contain no brackets, so "[[a]]
	 * and [[b]]" yields two separate links.
	 */
	private static final Pattern linkPattern = Pattern.compile("\\[\\[([^\\[\\]]{1,128}?)\\]\\]");
	
	/**
	 * Built by each instance, as its link spans call back to it. Even indexes hold section titles
	 * and odd indexes hold section texts.
	 */
	protected CharSequence[] sections;
	
	/**
	 * Shared by the TOC entries and each chapter's top link; each view's Integer tag gives the
	 * list row to jump to.
	 */
	protected View.OnClickListener tocClickListener;

	LayoutInflater inflater;
	
	private ListView listView;
	
	/**
	 * sec is a list row, not a sections index: row 0 is the table of contents and row n shows the
	 * title at sections[2n-2].
	 */
	protected final void goToSection(final int sec) {
		Log.d("Help", "Goto: " + sec);
		listView.setSelectionFromTop(sec, 0);
	}
	
	/**
	 * Adds one entry per title (even index); the entry for index i is tagged with row i/2+1, so
	 * the title at index 4 maps to row 3, matching HelpListAdapter's row layout.
	 */
	protected final void populateToc(final LinearLayout tableOfContents) {
		final int length = sections.length;
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < length; i += 2) {
			final TextView textView = (TextView) inflater.inflate(R.layout.help_toc_entry, null);
			textView.setText(sections[i]);
			textView.setTag(Integer.valueOf((i / 2) + 1));
			textView.setOnClickListener(tocClickListener);
			tableOfContents.addView(textView, layoutParams);
		}
	}
	
	protected final void onLinkClicked(final String link, final String text) {
		if ("ask".equals(link)) {
			final AppInfo appInfo = AppInfo.getInstance(this);
			PrefActivity.sendEmail(
				this,
				"support@vendor.example",
				appInfo.appName + ". Ask question.",
				"Hello,\n\n--\n" + appInfo
			);
		}
		
		Log.d("Link", "Link clicked (" + text + "): " + link);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		
		final Resources res = getResources();
		
		// Parsed when this instance has no sections yet.
		if (sections == null) {
			// The array is read as alternating titles and texts; the adapter shows length/2
			// chapters.
			final CharSequence[] htmls = res.getTextArray(R.array.help);
			final LinkedList<MatchRange> matches = new LinkedList<MatchRange>();
			final int length = htmls.length;
			sections = new CharSequence[length];
			for (int i = 0; i < length; ++i) {
				final CharSequence plain = htmls[i];
				final Matcher matcher = linkPattern.matcher(plain);
				matches.clear();
				// Collected in reverse so that replacing a later link keeps earlier offsets valid
				while (matcher.find()) {
					matches.addFirst(new MatchRange(matcher.start(), matcher.end()));
				}
				if (matches.size() == 0) {
					sections[i] = plain;
				} else {
					final SpannableStringBuilder spannable = new SpannableStringBuilder(plain);
					for (final MatchRange range : matches) {
						// "[[target|label]]" or "[[target]]"
						final String link = spannable.subSequence(range.start + 2, range.end - 2).toString();
						// Splitting at the last '|' lets a target itself contain '|'. For
						// "[[calc|Calculator]]" the target is "calc" and the label is
						// "Calculator". A '|' at index 0 (sepPos 0) is not treated as a separator,
						// so the whole string serves as both.
						int sepPos = link.lastIndexOf('|');
						String linkText;
						String linkHref;
						if (sepPos > 0) {
							linkText = link.substring(sepPos + 1);
							linkHref = link.substring(0, sepPos);
						} else {
							linkText = link;
							linkHref = link;
						}
						spannable.setSpan(
							new HelpLinkSpan(this, linkHref, linkText),
							range.start,
							range.end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);
						// The label is at least four characters shorter than its bracketed form,
						// which is why matches are handled from last to first.
						spannable.replace(range.start, range.end, linkText);
					}
					// Copied into an immutable SpannedString so the section no longer depends on
					// the builder.
					sections[i] = new SpannedString(spannable);
				}
			}
		}
		
		setContentView(R.layout.help);
		
		final ListView listView = (ListView) findViewById(R.id.help);
		listView.setAdapter(new HelpListAdapter(this));
		
		this.listView = listView;
		// populateToc and the adapter's chapter rows attach this listener when their views are
		// inflated, so it must be set before the list builds rows.
		this.tocClickListener = new TocClickListener(this);
	}
}
