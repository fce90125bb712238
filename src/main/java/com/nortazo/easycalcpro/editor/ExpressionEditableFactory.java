/*
 * Editable factory whose newEditable wraps each source in a new ExpressionEditor, handing every
 * editor the one listener given at construction.
 */
package com.nortazo.easycalcpro.editor;

import android.text.Editable;

public final class ExpressionEditableFactory extends Editable.Factory {
	private final EditorListener listener;
	
	public ExpressionEditableFactory(EditorListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final Editable newEditable(CharSequence source) {
		return new ExpressionEditor(source, listener);
	}
}
