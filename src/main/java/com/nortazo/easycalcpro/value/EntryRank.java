package com.nortazo.easycalcpro.value;

/**
 * Class to support ranking of cache entries.
 */
final class EntryRank implements Comparable {
	
	final String key;
	private final CacheEntry entry;
		
	public EntryRank(final CacheEntry anEntry, final String aKey) {
		entry = anEntry;
		// Halves the live cache entry itself, not a ranking copy, so the decay persists after
		// eviction.
		entry.hits = entry.hits >> 1;			// Half count numer of hits
		key = aKey;
	}

	@Override
	public final int compareTo(Object o) {
		EntryRank other = (EntryRank)o;
		int diff = entry.hits - other.entry.hits;
		// Orders by fewer hits first. On equal hits, the smaller (older) lastUsed comes first.
		return (diff == 0) ? ((int)(entry.lastUsed - other.entry.lastUsed)) : diff;
	}

}
