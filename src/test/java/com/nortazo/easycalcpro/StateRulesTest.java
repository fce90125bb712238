/*
 * Tests memory cells and the history file below the UI by calling MemoryController and the
 * activity's history list directly. Memory is driven through rows built from the dialog's adapter
 * without showing a dialog. Its state is saved to a Bundle and read back, and a hand-made byte
 * payload with an unknown format shows a bad entry being dropped. History is saved by pausing one
 * activity and read by starting another, and a cut-off file is shown to load as empty.
 */
package com.nortazo.easycalcpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.nortazo.easycalcpro.value.CalcValue;
import com.nortazo.easycalcpro.value.ValueMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

/** Memory cells and the history file. */
@RunWith(RobolectricTestRunner.class)
public class StateRulesTest {
    private static EasyCalcProActivity start() {
        return Robolectric.buildActivity(EasyCalcProActivity.class).setup().get();
    }

    /** Presses a button of a row of the memory dialog's list (the row past the cells is the extra one). */
    private static void press(MemoryController mem, int row, int button) {
        // Builds a fresh row view on each call, so clicks reach the adapter's handlers without a
        // visible dialog.
        mem.adapter.getView(row, null, new FrameLayout(mem.activity)).findViewById(button).performClick();
    }

    /**
     * Sets the value M+ would store, then M+ on the extra row adds it as a new cell.
     */
    private static void store(MemoryController mem, String value) {
        mem.setPending(new CalcValue(ValueMode.GENERAL, value), mem.activity.getFormatter(13));
        press(mem, mem.cells.size(), R.id.memMPlus);
    }

    @Test
    public void memoryCells() throws Exception {
        MemoryController mem = start().memoryStore;
        // Keeps the dialog open and makes clearing the active cell select the first cell, which
        // the MC checks below depend on.
        Settings.memCloseDialog = false;
        Settings.memSetFirstActive = true;
        store(mem, "1");
        store(mem, "2");
        store(mem, "3");
        // Each new cell becomes active, so after three stores the third cell, index 2, is active.
        assertEquals(2, mem.activeIndex);
        // Clearing a cell that is not active keeps 3 active.
        press(mem, 0, R.id.memMC);
        assertEquals("3", mem.getActiveCell().getDisplayText());
        // Row 1 now holds the active 3; clearing it makes the first cell, 2, active.
        press(mem, 1, R.id.memMC);
        assertEquals("2", mem.getActiveCell().getDisplayText());
        store(mem, "4");
        Bundle bundle = new Bundle();
        mem.saveState(bundle);
        // With the flag off, clearing the active cell leaves no cell active.
        Settings.memSetFirstActive = false;
        press(mem, 1, R.id.memMC);
        assertNull(mem.getActiveCell());

        // Restore brings back the saved cells 2 and 4, with 4 active.
        mem.restoreState(bundle);
        assertEquals(2, mem.cells.size());
        assertEquals("4", mem.getActiveCell().getDisplayText());

        // A hand-made mem_state holds two values; the second carries format 999 instead of the 13
        // that store() uses.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(2);
        new CalcValue(ValueMode.GENERAL, "5").write(out);
        out.writeInt(13);
        new CalcValue(ValueMode.GENERAL, "7").write(out);
        out.writeInt(999); // no such format
        bundle.putByteArray("mem_state", bytes.toByteArray());
        mem.restoreState(bundle);
        // Only the entry with a known format is kept, and no cell is active.
        assertEquals(1, mem.cells.size());
        assertNull(mem.getActiveCell());
    }

    @Test
    public void historyFileRoundTrip() throws Exception {
        ActivityController<EasyCalcProActivity> first = Robolectric.buildActivity(EasyCalcProActivity.class).setup();
        // An entry with a note checks that every field, the timestamp included, survives the file.
        HistoryEntry sum = new HistoryEntry("1+2", "3", "3");
        sum.note = "sum";
        first.get().histList.entries.add(sum);
        first.get().histList.entries.add(new HistoryEntry("2*3", "6", "6"));
        // Pausing writes history.dat, which the next started activity reads.
        first.pause();

        List<?> read = start().histList.entries;
        assertEquals(2, read.size());
        HistoryEntry e = (HistoryEntry) read.get(0);
        assertEquals("1+2=3 3 sum " + sum.timestamp, e.expression + "=" + e.value + " " + e.pasteValue + " " + e.note + " " + e.timestamp);
        assertEquals("2*3", ((HistoryEntry) read.get(1)).expression);

        // Overwrites history.dat with two ints and one string and then stops; that file loads as
        // no entries.
        DataOutputStream out = new DataOutputStream(first.get().openFileOutput("history.dat", 0));
        out.writeInt(1751741301);
        out.writeInt(256);
        out.writeUTF("1+2");
        out.close();
        assertEquals(0, start().histList.entries.size());
    }
}
