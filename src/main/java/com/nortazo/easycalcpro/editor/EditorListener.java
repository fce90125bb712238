/*
 * Two callbacks: one receiving the editor when valid, one without arguments.
 */
package com.nortazo.easycalcpro.editor;

public interface EditorListener {
	void onExpressionValid(ExpressionEditor editable);
	void onExpressionInvalid();
}
