/*
 * Caches a format row's two text views and the revision/position key it was last bound to.
 */
package com.nortazo.easycalcpro;

import android.widget.TextView;

final class FormatsViewHolder {
	public TextView title;
	public TextView example;
	public int key = 0;
}
