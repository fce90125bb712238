/*
 * Feeds the owner's history entries to a list view. Counts and items come straight from the shared
 * entries list, and row ids are just positions. getView inflates a row or recycles one, caches its
 * text views in a HistoryViewHolder tag, then fills in the value, the optional note, the formatted
 * date and the optional expression.
 */
package com.nortazo.easycalcpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class HistoryAdapter extends BaseAdapter {

    public HistoryAdapter(HistoryManager m) {
        this.owner = m;
    }

    final HistoryManager owner;

    public final int getCount() {
        return owner.entries.size();
    }

    public final Object getItem(int position) {
        return owner.entries.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // A row is inflated only when none is recycled, so findViewById runs once per row view,
        // and recycled rows bring their holder back as the tag.
        if (convertView==null) {
            convertView = owner.inflater.inflate(R.layout.history_item, parent, false);
            holder = new HistoryViewHolder();
            convertView.setTag(holder);
            holder.valueView = (TextView) convertView.findViewById(R.id.histValue);
            holder.noteView = (TextView) convertView.findViewById(R.id.histNote);
            holder.dateView = (TextView) convertView.findViewById(R.id.histDate);
            holder.expressionView = (TextView) convertView.findViewById(R.id.histExpr);
        } else
            holder = (HistoryViewHolder) convertView.getTag();

        HistoryEntry entry = (HistoryEntry)owner.entries.get(position);
        // Even positions get the dark background and odd ones the light one, which stripes the
        // rows. Backgrounds and visibilities are set on every bind because a recycled row keeps
        // the state of the entry it showed before.
        convertView.setBackgroundResource(position%2==0 ? R.drawable.a_bg_dark : R.drawable.a_bg_light);
        holder.valueView.setText(entry.value);
        if (entry.hasNote()) {
            holder.noteView.setText(entry.note);
            holder.noteView.setVisibility(View.VISIBLE);
        } else
            holder.noteView.setVisibility(View.GONE);
        holder.dateView.setText(owner.dateFormat.format(Long.valueOf(entry.timestamp)));
        holder.position = position;
        if (Settings.historyShowExpr) {
            holder.expressionView.setText(entry.expression);
            holder.expressionView.setVisibility(View.VISIBLE);
        } else
            holder.expressionView.setVisibility(View.GONE);

        return convertView;
    }
}
