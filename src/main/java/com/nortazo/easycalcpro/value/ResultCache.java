package com.nortazo.easycalcpro.value;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Cache for result values. A simple hashtable with cache entries is used.
 * When the table is full, the entries are ranked and the lowest ranked are removed. The ranking is done according
 * to the number of hits and the last usage time.
 */
public final class ResultCache {
	
	/** Maximum number of entries in the result cache. */
	private static final int MAX_CACHE_SIZE = 128;
	
	
	/** Container containing of all cache entries. */
	private final Hashtable entries = new Hashtable(MAX_CACHE_SIZE);
	
	/** Temporary ranking for cached list. To avoid continuous reallocation -> clear() is used. */
	private final ArrayList recency = new ArrayList(MAX_CACHE_SIZE);
	
	/** Reusable builder for constructing cache keys */
	private final StringBuilder keyBuffer = new StringBuilder(128);

	/** Monotoneous clock for marking entries with lastUsed time */
	private long clock;
	
	
	/**
	 * Try to find a value for the given key in the cache.
	 * @param key Key to look for value.
	 * @return Cached value for key or null If not found in cache. 
	 */
	public final CalcValue lookup(final String key) {
		// A hit raises the count and stamps the entry with the current clock. A copy is returned
		// because CalcValue operations mutate in place.
		CacheEntry myEntry = (CacheEntry)entries.get(key);
		if (myEntry == null) return null;
		else {
			myEntry.hits++;
			myEntry.lastUsed = clock;
			return myEntry.value.copy();
		}
	}


	/**
	 * Try to add a calculation result to the cache. If it is not already included,
	 * it will be stored in the cache. A full cache is thinned out first.
	 * @param key Key to add value.
	 * @param result <code>CalcValue</code> to add to cache.
	 * @return The given result.
	 */
	public final CalcValue store(final String key, final CalcValue result) {
		// An existing key is neither replaced nor counted as a hit.
		if (!entries.containsKey(key)) {
			// At 128 entries the 28 lowest ranked are removed, leaving 100 plus the new one.
			if (entries.size() >= MAX_CACHE_SIZE) {
				// Cache full -> sort out some entries
				CacheEntry anEntry;
				Map.Entry anEntry2;
				for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
					anEntry2 = (Map.Entry)it.next();
					anEntry = ((CacheEntry)anEntry2.getValue());
					// Creating an EntryRank halves the entry's hit count, so every eviction round
					// decays all counts, e.g. 9 hits become 4.
					recency.add(new EntryRank(anEntry, (String)anEntry2.getKey()));
				}
				Collections.sort(recency);
				// After sorting, the fewest hits come first, and ties go to the oldest lastUsed.
				// The first 28 of these are removed.
				for (int i = 0; i < 28; i++) entries.remove(((EntryRank)recency.get(i)).key);
				recency.clear();
			}
			// Now add new entry
			entries.put(key, new CacheEntry(result.copy(), clock));
		}
		
		return result;
	}



	/**
	 * Key is the function name, then "$" plus toKey() for each parameter, e.g. "sin$30:3" for sin
	 * of 30 DEGREE.
	 */
	final String buildKey(final String funcName, final LinkedList paramList) {
		keyBuffer.setLength(0);
		keyBuffer.append(funcName);
		CalcValue aValue;
		for (Iterator it = paramList.iterator();it.hasNext();) {
			aValue = (CalcValue)it.next();
			keyBuffer.append('$').append(aValue.toKey());
		}
		return keyBuffer.toString();
	}
	

	/**
	 * Set the clock for marking cache entries with the last usage time. 
	 * @param aClock Monotonuous counter for age marker.
	 */
	public final void setClock(long aClock) {
		// The clock only stamps entries. Ranking assumes callers pass non-decreasing values.
		clock = aClock;
	}

	
	/**
	 * Load the result cache from a stream with saved entries.
	 * @param in Stream to read data from
	 * @throws IOException If reading data failed.
	 */
	public final void load(final DataInputStream in) throws IOException {
		// Replaces all current entries. The record layout must match save() and the stream
		// constructor of CacheEntry.
		int iCount = in.readInt();
		entries.clear();
		for (int i = 0; i < iCount; i++) {
			final String key = in.readUTF();
			final CacheEntry entry = new CacheEntry(in);
			entries.put(key, entry);
		}
	}


	/**
	 * Save the result cache to a stream.
	 * @param out Stream to write data to.
	 * @throws IOException If writing data failed.
	 */
	public final void save(final DataOutputStream out) throws IOException {
		out.writeInt(entries.size());
		String key;
		CacheEntry entry;
		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry anEntry = (Map.Entry)it.next();
			key = (String)anEntry.getKey();
			entry = (CacheEntry)anEntry.getValue();
			out.writeUTF(key);
			out.writeInt(entry.hits);
			out.writeLong(entry.lastUsed);
			// The mode goes out as a single byte and is read back by in.read(), so mode ordinals
			// must stay below 256.
			out.write(entry.value.mode.ordinal());
			out.writeUTF(entry.value.value.toString());
		}
	}
	
}
