/*
 * Start and end offsets of one link match in help text.
 */
package com.nortazo.easycalcpro.apps;

final class MatchRange {
	
	final int start;
	final int end;

	public MatchRange(final int _start, final int _end) {
		start = _start;
		end = _end;
	}

}
