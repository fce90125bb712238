/*
 * Shows a list of display formats in an untitled dialog with a transparent background that closes
 * on an outside touch. setFormats hands it a profile's formats and a value; FormatsAdapter reads
 * these fields and the revision counter directly to build each row.
 */
package com.nortazo.easycalcpro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ListView;

import com.nortazo.easycalcpro.value.CalcValue;

public final class FormatsDialog extends Dialog {
	private final ListView list;
	private final FormatsAdapter adapter;
	DisplayFormat[] formats;
	CalcValue value;
	int revision;

	public FormatsDialog(Context context, DialogInterface.OnClickListener listener) {
		super(context);
		Window window = getWindow();
		// requestFeature must come before setContentView, or Android rejects it.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.formats);
		// A colour of 0 is fully transparent, so only the layout's own drawing shows.
		window.setBackgroundDrawable(new ColorDrawable(0));

		ListView list = (ListView) findViewById(R.id.fmtsList);
		FormatsAdapter adapter = new FormatsAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FormatsClickListener(this, listener));
		this.list = list;
		this.adapter = adapter;
		setCanceledOnTouchOutside(true);
		revision = 0;
	}

	/**
	 * A null profile empties the list but leaves value and revision unchanged.
	 */
	public final void setFormats(TypeProfile profile, CalcValue value) {
		if (profile == null) {
			formats = null;
		} else {
			this.value = value;
			formats = profile.items;
			// Each non-null profile bumps revision so every row's key changes and its title and
			// example are rebound, even at the same position.
			revision++;
		}
		adapter.notifyDataSetChanged();
	}
}
