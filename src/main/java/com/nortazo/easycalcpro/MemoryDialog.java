/*
 * Shows the memory cells in a cancelable dialog with no title, whose list uses the controller's
 * shared adapter.
 */
package com.nortazo.easycalcpro;

import android.app.Dialog;
import android.view.Window;
import android.widget.ListView;

public final class MemoryDialog extends Dialog {
	public MemoryDialog(EasyCalcProActivity activity) {
		super(activity);
		
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memory);
		ListView cells = (ListView) findViewById(R.id.cells);
		cells.setAdapter(activity.memoryStore.adapter);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
