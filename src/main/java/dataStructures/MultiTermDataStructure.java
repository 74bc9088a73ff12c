/*
 * Keeps an inverted index from terms to item ids, the term list of each id and a count per term,
 * and answers conjunctive queries by intersecting the id sets of all query terms. addItem fills
 * all three maps, removeItem undoes it through the stored term list, and the statistics methods
 * read the counts and sets. The maps are synchronized wrappers, while the per-term sets are plain
 * HashSets guarded by locking on the set itself.
 */
package dataStructures;

import discovery.DiscoveryServiceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import util.Util;

public class MultiTermDataStructure<T, M> implements TermStatisticsStore<M> {

	/**
	 * Term to ids of the items listing it; each set is locked on itself when getHits, addItem or
	 * removeItem touches it.
	 */
	protected Map<M, Set<T>> termToDoc;

	protected Map<T, M[]> docToTerm;

	/**
	 * Number of added items per term; a term repeated within one item's array is counted once per
	 * repetition.
	 */
	protected Map<M, Integer> termFrequencies;

	private static final Logger LOG = Logger.getLogger(MultiTermDataStructure.class.getName());

	public MultiTermDataStructure() {
		termToDoc = Collections.synchronizedMap(new HashMap<M, Set<T>>());
		docToTerm = Collections.synchronizedMap(new HashMap<T, M[]>());
		termFrequencies = Collections.synchronizedMap(new HashMap<M, Integer>());
	}

	public int getFrequency(final M topic) {
		Integer r = termFrequencies.get(topic);
		if (r != null)
			return r;
		return 0;
	}

	/**
	 * Counts items listing both terms by walking the smaller set and probing the larger, e.g.
	 * sizes 3 and 40 cost 3 lookups; an unknown term gives 0.
	 */
	public int getCoOccurencies(final M topic1, final M topic2) {
		Set<T> first = termToDoc.get(topic1);
		Set<T> second = termToDoc.get(topic2);
		if (first == null || second == null)
			return 0;

		// Iterate over the smaller set
		if (first.size() > second.size()) {
			first = second;
			second = termToDoc.get(topic1);
		}

		int n = 0;

		for (T doc : first)
			if (second.contains(doc))
				n++;
		return n;
	}

	/**
	 * With no topics, returns up to threshold arbitrary stored ids; otherwise threshold is ignored
	 * and every id listing all topics is returned.
	 */
	public Set<T> getHits(M[] topics, final int threshold) {
		if (topics.length == 0) {
			HashSet<T> ret = new HashSet<T>();
			Iterator<T> it = docToTerm.keySet().iterator();
			for (int i = 0; i < threshold && it.hasNext(); i++)
				ret.add(it.next());
			return ret;
		}

		LOG.debug("Querying for:" + Util.formatArray(topics));
		Integer freq;

		Vector<IntEntry<M>> v = new Vector<IntEntry<M>>(topics.length);
		for (int i = 0; i < topics.length; i++) {

			freq = termFrequencies.get(topics[i]);
			// A term no item has ever listed makes the whole conjunction empty.
			if (freq == null)
				return Collections.emptySet();

			IntEntry<M> entry = new IntEntry<M>(freq, topics[i]);
			v.add(entry);
		}

		// Start intersecting from the least frequent term
		Collections.sort(v);

		// After sorting ascending by frequency, e.g. cat=2 and dog=5, the result starts from cat's
		// two ids and retainAll with dog's set can only shrink it.
		Iterator<IntEntry<M>> it = v.iterator();

		Set<T> t, firstCopy;

		t = termToDoc.get(it.next().entry);

		synchronized (t) {
			// Copying under the set's lock keeps the returned set independent of later inserts and
			// removals.
			firstCopy = new HashSet<T>(t);
		}

		while (it.hasNext()) {
			t = termToDoc.get(it.next().entry);
			synchronized (t) {
				firstCopy.retainAll(t);
			}

			if (firstCopy.size() == 0)
				return Collections.emptySet();
		}

		LOG.debug("Query " + Util.formatArray(topics) + " returned " + firstCopy.size() + " results ");
		return firstCopy;
	}

	public synchronized boolean addItem(final T id, final M[] topics) throws DiscoveryServiceException {
		// An id already present returns true without changing its stored terms; false means it was
		// newly added.
		if (docToTerm.get(id) != null) // Already exists
			return true;

		LOG.debug("Adding " + id.toString() + " with topics " + Util.formatArray(topics));

		Integer freq;
		// Store new values in map
		for (M t : topics) {

			// Frequencies
			freq = termFrequencies.get(t);
			if (freq == null) {
				termFrequencies.put(t, 1);
				Set<T> h = new HashSet();
				h.add(id);
				termToDoc.put(t, h);
			} else {
				termFrequencies.put(t, freq.intValue() + 1);

				// Hits
				Set<T> set = termToDoc.get(t);
				// Existing sets may be read by getHits at the same time, so they are changed under
				// their own lock.
				synchronized (set) {
					set.add(id);
				}

			}
		}

		docToTerm.put(id, topics);
		return false;
	}

	public boolean removeItem(final T id) {

		LOG.debug("Removing " + id.toString());

		// Removing from docToTerm first makes a second removal of the same id return false without
		// touching the counts.
		M[] terms = docToTerm.remove(id);

		if (terms == null)
			return false;

		for (M s : terms) {

			Set<T> set = termToDoc.get(s);

			synchronized (set) {
				set.remove(id);
			}

			// Counts are decremented, but terms reaching zero and their empty sets stay in the
			// maps.
			termFrequencies.put(s, termFrequencies.get(s) - 1);
		}

		return true;
	}

	public M[] getItemTerms(final T id) {
		return docToTerm.get(id);
	}

	public int getNumberOfItems() {
		return docToTerm.size();
	}

}
