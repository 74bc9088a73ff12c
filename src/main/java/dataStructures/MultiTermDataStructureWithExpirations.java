/*
 * Adds time-based expiry to the term index: each insert records an absolute expiration in
 * milliseconds, and items whose latest expiration has passed are removed before every query. Two
 * maps cooperate: expirations groups ids by a time at which they may expire, and itemExpirations
 * holds the latest expiration of each id. checkExpirations scans only the due groups and removes
 * an item only when its latest expiration is also past.
 */
package dataStructures;

import discovery.DiscoveryServiceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Data structure to hold a set of Strings and return a set that "hit" a query (set of strings). In
 * each data structure there is an expiration value that is used to "expire" records. The method
 * checkExpirations should be called periodically to remove expired items
 */
public class MultiTermDataStructureWithExpirations<T, M> extends MultiTermDataStructure<T, M> {

	/**
	 * Lifetime in milliseconds for inserts without an expiration, i.e. 100 seconds after
	 * insertion.
	 */
	private static final int DEFAULT_EXPIRATION = 100000;

	/**
	 * Expiration time to the ids inserted with it; an id re-added with another time appears under
	 * several keys.
	 */
	private SortedMap<Long, List<T>> expirations = Collections.synchronizedSortedMap(new TreeMap<Long, List<T>>());

	private Map<T, Long> itemExpirations = Collections.synchronizedMap(new HashMap<T, Long>());

	private static final Logger LOG = Logger.getLogger(MultiTermDataStructure.class.getName());

	public MultiTermDataStructureWithExpirations() {
		super();
	}

	/**
	 * Purging first keeps items whose latest expiration has passed out of the result.
	 */
	@Override
	public Set<T> getHits(final M[] topics, final int max) {
		checkExpirations();
		return super.getHits(topics, max);
	}

	public long getExpiration(final T id) {
		return itemExpirations.get(id);

	}

	public synchronized boolean addItem(final T id, final M[] topics, final long expiration)
			throws DiscoveryServiceException {
		// Checked before any map changes, so a rejected insert leaves no trace.
		if (expiration < System.currentTimeMillis()) {
			throw new DiscoveryServiceException("Tried to insert item that has already expired");
		}

		Long currentExp = itemExpirations.get(id);

		// Keep the latest expiration of an item
		if (currentExp != null) {
			// A later insert with an earlier expiration never shortens the item's life.
			if (expiration > currentExp)
				itemExpirations.put(id, expiration);
		} else {
			itemExpirations.put(id, expiration);
		}

		// For an existing id the base class keeps its original terms; only the expiration
		// bookkeeping changes.
		boolean exists = super.addItem(id, topics);
		List<T> l = expirations.get(expiration);

		if (l == null) {
			l = new LinkedList<T>();
			expirations.put(expiration, l);
		}
		// The id is filed under this expiration even when itemExpirations kept a later one;
		// checkExpirations then skips it when this time falls due.
		l.add(id);

		return exists;
	}

	@Override
	public synchronized boolean addItem(final T id, final M[] topics) throws DiscoveryServiceException {
		LOG.warn("NO EXPIRATION - USINGDEFAULT : " + DEFAULT_EXPIRATION);
		return addItem(id, topics, System.currentTimeMillis() + DEFAULT_EXPIRATION);
	}

	public synchronized void checkExpirations() {

		long currentTime = System.currentTimeMillis();
		// headMap is a live view of keys strictly before now, so clearing it afterwards deletes
		// those groups from expirations.
		SortedMap<Long, List<T>> suspectedExpiredItemsHeadMap = expirations.headMap(currentTime);
		for (List<T> s : suspectedExpiredItemsHeadMap.values()) {
			for (T suspectedExpiredItem : s) {
				Long expiration = itemExpirations.get(suspectedExpiredItem);
				// Example: an item filed under 1000 and 5000 has latest 5000; at now=2000 the 1000
				// group is cleared but the item stays until the 5000 group falls due.
				if (expiration != null && expiration < currentTime) {
					removeItem(suspectedExpiredItem);
					itemExpirations.remove(suspectedExpiredItem);
				}
			}
		}
		suspectedExpiredItemsHeadMap.clear();
	}

	/**
	 * Demo: inserts five items with lifetimes from 0 ms upward, waits one second so the
	 * shortest-lived are due, prints the cat hits, then prints the time before and after 100000
	 * two-term queries and the remaining cat frequency.
	 */
	public static void main(final String[] args) throws Exception {

		MultiTermDataStructureWithExpirations<String, String> v = new MultiTermDataStructureWithExpirations<String, String>();

		v.addItem("Blah", new String[] {"dog", "cat"}, 10000 + System.currentTimeMillis());
		v.addItem("Blaha", new String[] {"cat"}, 0 + System.currentTimeMillis());
		v.addItem("Blahha", new String[] {"dog"}, 100000000 + System.currentTimeMillis());
		v.addItem("Blahhha", new String[] {"dog", "cat"}, 1000000000 + System.currentTimeMillis());
		v.addItem("Blahhaha", new String[] {"dog", "cat", "mouse"}, 550 + System.currentTimeMillis());

		Thread.currentThread().sleep(1000);

		System.out.println(v.getHits(new String[] {"cat"}, 50000));
		System.out.println(System.currentTimeMillis());
		LinkedList l = new LinkedList();
		for (int i = 0; i < 100000; i++) {
			l.add(v.getHits(new String[] {"cat", "dog"}, 5000));
		}

		System.out.println(System.currentTimeMillis());

		System.out.println(v.getFrequency("cat"));
		l.clear();

	}

}
