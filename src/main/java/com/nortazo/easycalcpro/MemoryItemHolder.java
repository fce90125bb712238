/*
 * Caches one memory row's views so recycled rows skip lookups; cellIndex is the row's cell, or -1
 * for the extra row.
 */
package com.nortazo.easycalcpro;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

final class MemoryItemHolder {
	public TextView valueView;
	public TextView cellNumView;
	public View dataLine;

	public RadioButton activeRadio;
	public Button plusButton;
	public Button minusButton;
	public Button recallButton;
	public Button clearButton;

	public int cellIndex;
}
