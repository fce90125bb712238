/*
 * Supplies the format dialog's list rows, one per DisplayFormat in dialog.formats, showing its
 * name and dialog.value rendered with it. Recycled rows keep a FormatsViewHolder whose key records
 * the revision and position they were last bound to, so unchanged rows skip rebinding.
 */
package com.nortazo.easycalcpro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class FormatsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final FormatsDialog dialog;

	public FormatsAdapter(FormatsDialog dialog) {
		this.dialog = dialog;
		inflater = LayoutInflater.from(dialog.getContext());
	}

	@Override
	public final int getCount() {
		// A null formats array shows an empty list.
		return dialog.formats == null ? 0 : dialog.formats.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FormatsViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.formats_entry, null);
			holder = new FormatsViewHolder();
			holder.title = (TextView) view.findViewById(R.id.fmteTitle);
			holder.example = (TextView) view.findViewById(R.id.fmteExample);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FormatsViewHolder) view.getTag();
		}
		// Combines the dialog revision and the row position, e.g. revision 2 and position 3 give
		// 2<<8|3 = 515; a new revision changes every key.
		int key = dialog.revision << 8 | position;
		if (holder.key != key) {
			holder.key = key;
			// Even rows get the dark background and odd rows the light one.
			view.setBackgroundResource(position % 2 == 0 ? R.drawable.a_bg_dark : R.drawable.a_bg_light);
			DisplayFormat format = dialog.formats[position];
			holder.title.setText(format.name);
			// With no value set, the example text is left empty.
			holder.example.setText(dialog.value != null ? format.format(dialog.value) : "");
		}
		return view;
	}
}
