/*
 * Feeds the memory dialog's list with one row per MemoryController cell plus one extra row that
 * offers only M+ and M-. Rows are recycled with a MemoryItemHolder kept in the view tag. Every
 * button and the radio report to the controller, which reads the holder back from a tag to learn
 * which cell a row stands for.
 */
package com.nortazo.easycalcpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

final class MemoryAdapter extends BaseAdapter {
	final MemoryController owner;

	public MemoryAdapter(MemoryController memoryController) {
		this.owner = memoryController;
	}

	@Override
	public final int getCount() {
		// The + 1 is the extra row past the last cell.
		return owner.cells.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Create holder and setup
		MemoryItemHolder holder;
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.memory_item, parent, false);
			holder = new MemoryItemHolder();
			holder.valueView = (TextView) convertView.findViewById(R.id.memVal);
			holder.cellNumView = (TextView) convertView.findViewById(R.id.memCellNum);
			holder.dataLine = convertView.findViewById(R.id.memDataline);
			holder.activeRadio = (RadioButton) convertView.findViewById(R.id.memIsActive);
			holder.plusButton = (Button) convertView.findViewById(R.id.memMPlus);
			holder.minusButton = (Button) convertView.findViewById(R.id.memMMinus);
			holder.recallButton = (Button) convertView.findViewById(R.id.memMR);
			holder.clearButton = (Button) convertView.findViewById(R.id.memMC);
			// Listeners are attached once per inflated view; when the view is reused, only the
			// holder's cellIndex changes.
			holder.clearButton.setOnClickListener(owner);
			holder.recallButton.setOnClickListener(owner);
			holder.minusButton.setOnClickListener(owner);
			holder.plusButton.setOnClickListener(owner);
			holder.activeRadio.setOnCheckedChangeListener(owner);
			convertView.setTag(holder);
		} else {
			holder = (MemoryItemHolder) convertView.getTag();
		}

		// Set state
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.a_bg_dark : R.drawable.a_bg_light);
		// The minus button stands in for both buttons, so only a real change in state touches
		// them. The extra row's M+/M- follow the pending value too.
		if (owner.pendingValue == null && holder.minusButton.isEnabled()) {
			holder.minusButton.setEnabled(false);
			holder.plusButton.setEnabled(false);
			holder.minusButton.setClickable(false);
			holder.plusButton.setClickable(false);
		} else if (owner.pendingValue != null && !holder.minusButton.isEnabled()) {
			holder.minusButton.setEnabled(true);
			holder.plusButton.setEnabled(true);
			holder.minusButton.setClickable(true);
			holder.plusButton.setClickable(true);
		}
		if (position == owner.cells.size()) { // extra row past the last cell
			// With cellIndex -1 the controller finds no cell, so M+/M- on this row create a new
			// cell from the pending value.
			holder.cellIndex = -1;
			holder.dataLine.setVisibility(View.GONE);
			holder.recallButton.setVisibility(View.INVISIBLE);
			holder.clearButton.setVisibility(View.INVISIBLE);
		} else {
			// A recycled view may have been the extra row, so its hidden parts are shown again.
			if (holder.dataLine.getVisibility() == View.GONE) {
				holder.dataLine.setVisibility(View.VISIBLE);
				holder.recallButton.setVisibility(View.VISIBLE);
				holder.clearButton.setVisibility(View.VISIBLE);
			}

			CharSequence value = ((MemoryCell) owner.cells.get(position)).getDisplayText();
			// cellIndex is set before setChecked because checking the radio fires
			// onCheckedChanged, which then finds this index already active and does nothing.
			holder.cellIndex = position;
			holder.valueView.setText(value);
			// Labels are 1-based: position 0 shows "1:".
			holder.cellNumView.setText(position + 1 + ":");
			holder.activeRadio.setChecked(owner.activeIndex == position);
		}

		return convertView;
	}

}
