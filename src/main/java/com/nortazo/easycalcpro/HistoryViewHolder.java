/*
 * Caches one history row's text views and its list position, kept as the row's tag.
 */
package com.nortazo.easycalcpro;

import android.widget.TextView;

final class HistoryViewHolder {
    public int position;
    public TextView valueView, noteView, expressionView, dateView;
}
