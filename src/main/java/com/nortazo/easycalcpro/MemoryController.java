/*
 * Keeps the calculator's memory as a list of MemoryCell with one active index, -1 for none.
 * addValue and subtractValue act on the active cell. The dialog's row buttons act on their own
 * row's cell with the value last passed to setPending. State is written as version, active index,
 * cell count, then each cell's value and format id, to a private file or a Bundle, and is read
 * back in the same order.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class MemoryController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds MemoryCell objects; list positions match the adapter rows and activeIndex.
	 */
	ArrayList cells;
	int activeIndex = -1;
	public final MemoryAdapter adapter;
	protected final EasyCalcProActivity activity;
	protected final LayoutInflater inflater;
	private final String cellMsg;

	public MemoryController(EasyCalcProActivity activity) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cells = new ArrayList();
		adapter = new MemoryAdapter(this);
		this.activity = activity;
		cellMsg = activity.getResources().getString(R.string.cell);
	}

	/**
	 * Value and format that the row M+/M- buttons apply; null until setPending.
	 */
	CalcValue pendingValue;
	DisplayFormat pendingFormat;

	final MemoryCell getActiveCell() {
		if (activeIndex >= 0 && activeIndex < cells.size())
			return (MemoryCell) cells.get(activeIndex);
		else
			return null;
	}

	private void showCellMessage(MemoryCell cell) {
		if (Settings.memShowNotify) {
			// The number shown is the cell's own index + 1, so it is 1-based.
			activity.showToast(String.format(cellMsg, cells.indexOf(cell) + 1, cell.getDisplayText()));
		}
	}

	/**
	 * Operators
	 */

	public final boolean addValue(CalcValue value, DisplayFormat format) {
		// Returns true after an invalid value too, since the toast is already shown; returns false
		// only when no cell is active and memAddCell is off.
		if (!isValidValue(value)) {
			return true;
		} else {
			MemoryCell cell = getActiveCell();
			if (cell == null) {
				if (Settings.memAddCell)
					cell = createCell(value, format);
				else
					return false;
			} else {
				// Adds into the active cell's value in place, keeping that cell's format.
				cell.value.addDecimal(value.value);
			}
			adapter.notifyDataSetChanged();
			showCellMessage(cell);
			return true;
		}
	}

	public final boolean subtractValue(CalcValue value, DisplayFormat format) {
		if (!isValidValue(value)) {
			return true;
		} else {
			MemoryCell cell = getActiveCell();
			if (cell == null) {
				// A new cell starts from the negated value, so M- of 5 with no active cell gives a
				// cell holding -5.
				if (Settings.memAddCell)
					cell = createCell(value.copy().negate(), format);
				else
					return false;
			} else {
				cell.value.subtractDecimal(value.value);
			}
			adapter.notifyDataSetChanged();
			showCellMessage(cell);
			return true;
		}
	}

	private boolean isValidValue(CalcValue value) {
		// Null means there is no result yet; only GENERAL mode values may be stored.
		if (value == null) {
			activity.showToastResource(R.string.emptyResult);
		} else if (value.mode != ValueMode.GENERAL) {
			activity.showToastResource(R.string.onlyNumbersAllowed);
		} else {
			return true;
		}
		return false;
	}

	private MemoryCell createCell(CalcValue value, DisplayFormat format) {
		MemoryCell cell = new MemoryCell(value.copy(), format);
		cells.add(cell);
		// The new cell becomes active, so later keypad M+/M- go into it.
		activeIndex = cells.size() - 1;
		return cell;
	}

	public final void setPending(CalcValue value, DisplayFormat format) {
		this.pendingValue = value;
		this.pendingFormat = format;
	}

	public final void clearPending() {
		pendingValue = null;
		pendingFormat = null;
	}

	/**
	 * Serialization
	 */

	public final void saveToFile(String fileName) {
		try {
			DataOutputStream out = new DataOutputStream(activity.openFileOutput(fileName, Context.MODE_PRIVATE));
			writeState(out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void saveState(Bundle bundle) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		writeState(out);
		// The key must match the one restoreState reads.
		bundle.putByteArray("mem_state", buffer.toByteArray());
	}

	public final void restoreFromFile(String fileName) {
		try {
			DataInputStream in = new DataInputStream(activity.openFileInput(fileName));
			readState(in);
			in.close();
		} catch (FileNotFoundException e) {
			// no saved state yet
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void restoreState(Bundle bundle) {
		byte[] bytes = bundle.getByteArray("mem_state");
		// A Bundle without the key leaves memory as it is.
		if (bytes != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			readState(in);
		}
	}

	private void readState(DataInputStream in) {
		try {
			in.readInt(); // format version, unused
			activeIndex = in.readInt();
			int cellsNum = in.readInt();
			// Restoring replaces the current cells rather than merging with them.
			cells.clear();
			// E.g. active 2 and cell 0 unresolvable: cell 0 is dropped with none kept yet, active
			// falls to 1, and the old cell 2 lands at index 1.
			for (int i = 0; i < cellsNum; i++) {
				CalcValue val = new CalcValue(in);
				DisplayFormat format = activity.getFormatter(in.readInt());
				// Cells whose format id no longer resolves are dropped, so the list can be shorter
				// than the count read; the active index follows its cell, or is -1 if it went.
				if (format != null) {
					cells.add(new MemoryCell(val, format));
				} else if (cells.size() < activeIndex) {
					// a dropped cell before the active one shifts it down by one
					activeIndex--;
				} else if (cells.size() == activeIndex) {
					activeIndex = -1;
				}
			}
		} catch (IOException e) {
			// A stream that breaks partway leaves memory empty rather than holding a partial list.
			activeIndex = -1;
			cells.clear();
			e.printStackTrace();
		}
	}

	private void writeState(DataOutputStream out) {
		try {
			// Version 1; readState reads it and ignores it.
			out.writeInt(1);
			out.writeInt(activeIndex);
			int size = cells.size();
			out.writeInt(size);
			for (int i = 0; i < size; i++) {
				MemoryCell cell = (MemoryCell) cells.get(i);
				cell.value.write(out);
				out.writeInt(cell.format.id);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listeners
	 */

	@Override
	public final void onClick(View v) {
		// The holder sits on the clicked button's parent view; a click whose parent carries no tag
		// does nothing.
		MemoryItemHolder holder = (MemoryItemHolder) ((View) v.getParent()).getTag();
		if (holder != null) {
			MemoryCell cell = null;
			// Indexes outside the list, such as the extra row's -1, leave cell null.
			if (holder.cellIndex >= 0 && holder.cellIndex < cells.size()) {
				cell = (MemoryCell) cells.get(holder.cellIndex);
			}
			switch (v.getId()) {
			case R.id.memMC:
				if (cell != null) {
					cells.remove(holder.cellIndex);
					adapter.notifyDataSetChanged();
					// E.g. active 3 and cell 1 removed: active becomes 2, so it follows its cell.
					if (activeIndex > holder.cellIndex) {
						activeIndex--;
					} else if (activeIndex == holder.cellIndex) {
						// Removing the active cell moves activity to cell 0 when memSetFirstActive
						// is on and cells remain; otherwise activity is cleared.
						if (Settings.memSetFirstActive) {
							if (cells.size() > 0) {
								activeIndex = 0;
							} else {
								activeIndex = -1;
							}
						} else {
							activeIndex = -1;
						}
					}
				}
				break;
			case R.id.memMR:
				if (cell != null) {
					// Inserts the paste form of the value, not the display text.
					activity.insertText(cell.format.formatForPaste(cell.value));
				}
				break;
			case R.id.memMPlus:
				if (isValidValue(pendingValue)) {
					// Row M+ acts on this row's cell, not on the active one; the extra row instead
					// creates a new cell and makes it active.
					if (cell == null) {
						cell = createCell(pendingValue, pendingFormat);
					} else {
						cell.value.addDecimal(pendingValue.value);
					}
					adapter.notifyDataSetChanged();
					showCellMessage(cell);
				}
				break;
			case R.id.memMMinus:
				if (isValidValue(pendingValue)) {
					if (cell == null) {
						cell = createCell(pendingValue.copy().negate(), pendingFormat);
					} else {
						cell.value.subtractDecimal(pendingValue.value);
					}
					adapter.notifyDataSetChanged();
					showCellMessage(cell);
				}
				break;
			default:
				break;
			}
			// Runs after every click that found a holder, including clicks that changed nothing.
			if (Settings.memCloseDialog)
				activity.dismissDialog(EasyCalcProActivity.MEMORY_DIALOG);
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking is ignored; only the newly checked row sets the active index.
		if (isChecked) {
			// The radio sits two levels below the view that carries the holder.
			MemoryItemHolder holder = (MemoryItemHolder) ((View) buttonView.getParent().getParent()).getTag();
			if (holder != null && activeIndex != holder.cellIndex) {
				activeIndex = holder.cellIndex;
				adapter.notifyDataSetChanged();
				Log.d("MEM", "Set active to: " + activeIndex);
			}
		}
	}
}
