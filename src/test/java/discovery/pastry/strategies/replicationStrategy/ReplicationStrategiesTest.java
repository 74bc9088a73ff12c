/*
 * Checks the replication strategies and the query strategy All against a small store. Each
 * strategy hands a message's terms out only once. A second call for the same message returns
 * nothing, and each strategy counts what it did in its statistics.
 */
package discovery.pastry.strategies.replicationStrategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dataStructures.MultiTermDataStructure;

import discovery.pastry.IndexPropagationMessage;
import discovery.pastry.QueryMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ReplicationStrategiesTest {

	private static IndexPropagationMessage message(String... terms) {
		return new IndexPropagationMessage(terms, "item", "type", 0);
	}

	/**
	 * Frequencies: common 3, mid 2, rare 1.
	 */
	private static MultiTermDataStructure<String, String> store() throws Exception {
		MultiTermDataStructure<String, String> s = new MultiTermDataStructure<String, String>();
		s.addItem("1", new String[] { "common", "mid", "rare" });
		s.addItem("2", new String[] { "common", "mid" });
		s.addItem("3", new String[] { "common" });
		return s;
	}

	@Test
	public void rarestGivesOneRarestTermACallAndStarsTheFrequentOnes() throws Exception {
		// With the store's frequencies, common 3, rare 1 and mid 2, Rarest(2) first returns
		// "rare", then "mid", then nothing. "common", at 3 above the 2, is never offered and is
		// counted once as starred.
		Rarest rarest = new Rarest(2);
		IndexPropagationMessage msg = message("common", "rare", "mid");
		MultiTermDataStructure<String, String> s = store();

		assertArrayEquals(new String[] { "rare" }, rarest.markTermsForReplication(msg, s));
		assertArrayEquals(new String[] { "mid" }, rarest.markTermsForReplication(msg, s));
		assertArrayEquals(new String[0], rarest.markTermsForReplication(msg, s));
		assertEquals("Empty returns= 1\nNon-Empty returns= 2\nstarred because of max freq= 1\n",
				rarest.getStatistics());
		// A message whose only term is too frequent gets nothing.
		assertArrayEquals(new String[0], rarest.markTermsForReplication(message("common"), s));

		IndexPropagationMessage other = message("other");
		// A message carrying this cookie gets no terms, even for a term not in the store.
		other.strategyCookie = new NoForwardReplicationStrategyCookie();
		assertArrayEquals(new String[0], rarest.markTermsForReplication(other, s));
	}

	@Test
	public void rarestCookieUpdateStarsTermsThatGrewTooFrequent() throws Exception {
		Rarest rarest = new Rarest(2);
		IndexPropagationMessage msg = message("mid", "rare");
		MultiTermDataStructure<String, String> s = store();
		assertArrayEquals(new String[] { "rare" }, rarest.markTermsForReplication(msg, s));

		// Item 4 raises the frequency of "mid" from 2 to 3, above the limit. updateCookie sees
		// that, so the next call returns nothing instead of "mid".
		s.addItem("4", new String[] { "mid" });
		rarest.updateCookie(msg, s);

		assertArrayEquals(new String[0], rarest.markTermsForReplication(msg, s));
	}

	@Test
	public void randomChoosesKDistinctTermsOnceAMessage() throws Exception {
		// The seed fixes the choice. It picks 2 distinct terms of a four-term message, then
		// nothing on a second call.
		Random random = new Random(2);
		IndexPropagationMessage msg = message("a", "b", "c", "d");

		List<String> chosen = Arrays.asList(random.markTermsForReplication(msg, store()));
		assertEquals(2, new HashSet<String>(chosen).size());
		assertTrue(Arrays.asList(msg.getTerms()).containsAll(chosen));
		assertArrayEquals(new String[0], random.markTermsForReplication(msg, store()));

		IndexPropagationMessage few = message("a", "b");
		// A message with no more terms than the count gets back its own array, not a copy.
		assertSame(few.getTerms(), random.markTermsForReplication(few, store()));
		// Selected counts 2 from each message, and not selected counts the 2 left out of the
		// first.
		assertEquals("Selected 4\nNot selected 2", random.getStatistics());
	}

	@Test
	public void allGivesEveryTermOnceAMessage() throws Exception {
		IndexPropagationMessage msg = message("a", "b");
		All all = new All();
		assertArrayEquals(new String[] { "a", "b" }, all.markTermsForReplication(msg, store()));
		assertArrayEquals(new String[0], all.markTermsForReplication(msg, store()));

		QueryMessage query = new QueryMessage(new String[] { "a", "b" }, "type", 10, null, 1);
		discovery.pastry.strategies.queryStrategy.All queryAll = new discovery.pastry.strategies.queryStrategy.All();
		assertArrayEquals(new String[] { "a", "b" }, queryAll.markTermsForQuery(query, store()));
		assertArrayEquals(new String[0], queryAll.markTermsForQuery(query, store()));
		// The count covers the two terms of the first query call only, since the second returned
		// none.
		assertEquals("Selected= 2", queryAll.getStatistics());
	}
}
