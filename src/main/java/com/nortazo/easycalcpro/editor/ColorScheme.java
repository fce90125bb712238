/*
 * Holds the editor's colours as public 32-bit colour ints, all with 0xff in the top byte, shared
 * through one lazily created instance that callers read and may change.
 */
package com.nortazo.easycalcpro.editor;

public final class ColorScheme {
	public int selectionColor = 0xff00ffbf;
	public int gridColor = 0xffcccccc;
	public int backgroundColor = 0xfff7f7b3;
	public int textColor = 0xffffffff;
	public int hintColor = 0xffffffff;
	public int errorColor = 0xffff0000;
	public int numberColor = 0xffffffff;
	public int operatorColor = 0xffffcc33;
	public int functionColor = 0xff66ccff;
	public int constantColor = 0xff99ff99;
	
	/* singleton pattern implementation */
	
	private static ColorScheme instance;
	/**
	 * Returns the same instance on every call, creating it with the default values on the first.
	 */
	public static ColorScheme getInstance() {
		if(instance == null) {
			instance = new ColorScheme();
		}
		return instance;
	}
}
