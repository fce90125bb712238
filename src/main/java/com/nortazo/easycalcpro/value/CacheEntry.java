package com.nortazo.easycalcpro.value;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Entries to store in result cache. To allow ranking of this entries depending on the number of
 * hits per time. The class has to save it's own creation time (lastUsed).
 */
final class CacheEntry {
 
	/** CalcValue which has been stored in cache. */
	final CalcValue value;
	/** Number of hits for this entry, to allow ranking. */
	int hits = 0;
	/** Last update time of this entry to handle ranking and refreshing. */
	public long lastUsed;
	
	/**
	 * The caller passes a copy, because the cache must not share an object that later operations
	 * mutate.
	 */
	public CacheEntry(final CalcValue result, long aClock) {
		value = result;
		lastUsed = aClock;
	}

	/**
	 * Field order mirrors ResultCache.save: int hits, long lastUsed, mode byte, UTF value. This
	 * differs from CalcValue.write, which puts the value first and the mode as an int.
	 */
	public CacheEntry(final DataInputStream in) throws IOException {
		hits = in.readInt();
		lastUsed = in.readLong();
		value = new CalcValue(ValueMode.values()[in.read()], in.readUTF());
	}
}
