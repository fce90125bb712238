/*
 * Symbol characters kept in a public array that is sorted in place once at class load, so callers
 * can binary-search it.
 */
package com.nortazo.easycalcpro.editor;

import java.util.Arrays;

public final class OperatorSymbols {
	public final static char[] symbols = { '°', '′', '″', '‴', '+', '-', '/', '*',
			'^', '√', '.', ';', '%', '(', ')', 'π' };
	
	static {
		Arrays.sort(symbols);
	};
}
