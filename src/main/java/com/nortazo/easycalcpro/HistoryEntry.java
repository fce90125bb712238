/*
 * Holds one calculator history record: the expression, the displayed value, a value for pasting, a
 * user note and the creation time. A record is either built from a fresh calculation, stamped with
 * the current time and an empty note, or read back from a data stream. Only the note can change
 * afterwards.
 */
package com.nortazo.easycalcpro;

import java.io.DataInputStream;
import java.io.IOException;

public final class HistoryEntry {

    /**
     * Fields are read in the order expression, value, pasteValue, note, timestamp. Any writer
     * must use the same order.
     */
    public HistoryEntry(DataInputStream in) throws IOException {
        expression = in.readUTF();
        value = in.readUTF();
        pasteValue = in.readUTF();
        note = in.readUTF();
        timestamp = in.readLong();
    }

    public HistoryEntry(String expression, String value, String pasteValue) {
        this.expression = expression;
        this.value = value;
        this.pasteValue = pasteValue;
        this.timestamp = System.currentTimeMillis();
        note = "";
    }

    public boolean hasNote() {
        // A null note and an empty note both count as no note.
        return (note != null) && (note.length() > 0);
    }

    public String toString() {
        return expression + "\n=" + value + " (" + pasteValue + ')' + 
        "\n" + (hasNote() ? "'" + note : "")  + "\n" + timestamp;
    }

    public final String expression;
    public final String value;
    public final String pasteValue;
    public String note;
    public final long timestamp;
}
