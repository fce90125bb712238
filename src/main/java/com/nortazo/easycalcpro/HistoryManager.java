/*
 * Manages the calculation history: entries are read from the app-private file history.dat when the
 * object is built and shown through HistoryAdapter in the ListView given to setListView. A tapped
 * row is kept as selectedView, and per-entry actions (note, paste into the calculator, copy
 * expression or value, delete) act on the entry at that row's holder position. All-entry actions
 * copy or send a plain-text dump built in one shared buffer, or ask before deleting everything. A
 * selected position saved in a Bundle is resolved back to a row view only when getSelectedView is
 * next called.
 */
package com.nortazo.easycalcpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public final class HistoryManager {
	protected final EasyCalcProActivity activity;
	final LayoutInflater inflater;
	final HistoryAdapter adapter;
	private ListView listView;
	/**
	 * Position restored from a Bundle but not yet matched to a visible row; -1 means none.
	 */
	private int pendingSelection = -1;
	/**
	 * Holds HistoryEntry objects in file order; the adapter and the actions index into it by row
	 * position.
	 */
	final Vector entries = new Vector();
	final DateFormat dateFormat;
	final ClipboardManager clipboard;
	/**
	 * Reused by each buildHistoryText call, which resets its length first.
	 */
	private final StringBuilder buffer;
	/**
	 * Created by createNoteDialog; fillEditorFromSelection writes into it, so the note dialog must
	 * be built first.
	 */
	protected EditText editor;
	View selectedView;

	public HistoryManager(EasyCalcProActivity activity) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new HistoryAdapter(this);
		// loadHistory takes the activity as a parameter because the activity field is only
		// assigned afterwards.
		loadHistory(activity);
		dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		this.activity = activity;
		clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		buffer = new StringBuilder();
	}

	private void loadHistory(EasyCalcProActivity activity) {
		entries.clear();
		// A missing file throws FileNotFoundException, an IOException, so the history simply
		// starts empty; try-with-resources closes the stream in every case.
		try (DataInputStream in = new DataInputStream(activity.openFileInput("history.dat"))) {
			// A wrong marker or a second int other than 256 aborts the load with the list still
			// empty.
			if (in.readInt() != 1751741300) {
				throw new IOException();
			}
			if (in.readInt() != 256) {
				throw new IOException();
			}
			// Each HistoryEntry reads one record from the stream; if a record fails midway, the
			// entries read before it are kept.
			while (in.available() > 0) {
				HistoryEntry entry = new HistoryEntry(in);
				entries.add(entry);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Writes four lines per entry: expression, '=' plus value, the note after an apostrophe or an
	 * empty line, and the date, e.g. "2+2\n=4\n\n<date>\n" for an entry with no note.
	 */
	private String buildHistoryText() {
		buffer.setLength(0);
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			HistoryEntry entry = (HistoryEntry) i.next();
			String note = entry.hasNote() ? "'" + entry.note : "";
			buffer.append(entry.expression + "\n=" + entry.value + "\n" + note + "\n" + dateFormat.format(Long.valueOf(entry.timestamp))).append('\n');
		}
		return buffer.toString();
	}

	public final Dialog createNoteDialog(EasyCalcProActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		editor = new EditText(activity);
		editor.setEms(24);
		builder.setMessage(R.string.hdNote).setCancelable(false).setView(editor)
				.setPositiveButton(android.R.string.ok, new EditItemOkListener(this))
				.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this));
		AlertDialog dialog = builder.create();
		// Clears FLAG_DIM_BEHIND so the window behind the note dialog is not dimmed.
		dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return dialog;
	}

	/**
	 * Leaves the editor unchanged when no row is selected or the row has no holder tag.
	 */
	final void fillEditorFromSelection() {
		HistoryEntry entry;
		if (selectedView == null) {
			entry = null;
		} else {
			HistoryViewHolder holder = (HistoryViewHolder) selectedView.getTag();
			if (holder == null) {
				entry = null;
			} else {
				entry = (HistoryEntry) entries.get(holder.position);
			}
		}
		if (entry != null) {
			editor.setText(entry.note);
		}
	}

	/**
	 * Saves nothing when no row is selected, so restoreState then falls back to -1.
	 */
	public final void saveState(Bundle saved) {
		if (selectedView != null) {
			HistoryViewHolder holder = (HistoryViewHolder) selectedView.getTag();
			if (holder != null) {
				saved.putInt("state_history_active_view", holder.position);
			}
		}
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Expects selectedView to be set and tagged with a holder; note and delete only open activity
	 * dialogs, which act on the selection later.
	 */
	protected final void handleItemAction(QuickActionItem item) {
		HistoryViewHolder holder = (HistoryViewHolder) selectedView.getTag();
		HistoryEntry entry = (HistoryEntry) entries.get(holder.position);
		switch (item.titleRes) {
		case R.string.hqaNote:
			activity.showDialog(EasyCalcProActivity.NOTE_DIALOG);
			break;
		case R.string.hqaToCalc:
			// The history view is hidden before the entry's paste value goes into the calculator.
			activity.mainView.hide(true);
			activity.insertText(entry.pasteValue);
			break;
		case R.string.hqaCopyExp:
			clipboard.setText(entry.expression);
			activity.showToastResource(R.string.valueCopied);
			break;
		case R.string.hqaCopyVal:
			clipboard.setText(entry.value);
			activity.showToastResource(R.string.valueCopied);
			break;
		case R.string.hqaDelete:
			activity.showDialog(EasyCalcProActivity.DELETE_DIALOG);
			break;
		}
	}

	public final Dialog createActionsDialog() {
		HistoryAllActionListener listener = new HistoryAllActionListener(this);
		Resources resources = activity.getResources();
		return new QuickActionDialog(activity)
				.addItem(new QuickActionItem(resources, R.string.deleteAll, listener))
				.addItem(new QuickActionItem(resources, R.string.copyAll, listener))
				.addItem(new QuickActionItem(resources, R.string.sendAll, listener));
	}

	public final void restoreState(Bundle bundle) {
		pendingSelection = bundle.getInt("state_history_active_view", -1);
	}

	protected final void handleAllAction(QuickActionItem item) {
		switch (item.titleRes) {
		case R.string.copyAll:
			clipboard.setText(buildHistoryText());
			break;
		// Deletion waits for confirmation in DELALL_DIALOG.
		case R.string.deleteAll:
			activity.showDialog(EasyCalcProActivity.DELALL_DIALOG);
			break;
		case R.string.sendAll:
			sendAll();
			break;
		}
	}

	final void copyAll() {
		clipboard.setText(buildHistoryText());
	}

	public final Dialog createDeleteAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.hdDeleteAll).setCancelable(false)
				.setPositiveButton(android.R.string.yes, new ClearHistoryListener(this))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
		return builder.create();
	}

	/**
	 * Sends the title, the history text and the current date as plain text through a chooser; a
	 * failure to start it is printed rather than thrown.
	 */
	final void sendAll() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		Resources resources = activity.getResources();
		String title = "Easy Calculator Pro: " + resources.getString(R.string.histTitle) + ".";
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + buildHistoryText() + "\n--\n"
				+ SimpleDateFormat.getDateTimeInstance().format((new Date())));
		try {
			activity.startActivity(Intent.createChooser(intent, resources.getString(R.string.howToSend)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the pending position against the list's visible children only; pendingSelection is
	 * reset to -1 whether or not a row matched, so a row off screen leaves the selection null.
	 * setListView must have run before a pending position is resolved.
	 */
	public final View getSelectedView() {
		if (selectedView == null && pendingSelection >= 0) {
			int viewCount = listView.getChildCount();
			int index = 0;
			while (true) {
				if (index >= viewCount) {
					break;
				}
				View it = listView.getChildAt(index);
				HistoryViewHolder holder = (HistoryViewHolder) it.getTag();
				if (holder != null && holder.position == pendingSelection) {
					selectedView = it;
					break;
				}
				index++;
			}
			pendingSelection = -1;
		}
		return selectedView;
	}
}
