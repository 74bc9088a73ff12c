/*
 * Checks the multi-term store. A query hits only items holding every one of its terms, and the
 * frequency of a term counts the items holding it. Co-occurrences count items holding both terms,
 * and removing an item takes it out of hits and counts. The expiring variant refuses an insert
 * already past its expiration and leaves expired items out of query results, while re-adding an
 * item with a later expiration keeps it alive. The last test captures standard output around the
 * variant's main and checks the four lines it prints.
 */
package dataStructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import discovery.DiscoveryServiceException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MultiTermDataStructureTest {

	private static Set<String> set(String... items) {
		return new HashSet<String>(Arrays.asList(items));
	}

	/**
	 * Fixture counts: "a" is in 3 items, "b" in 2 (x and z) and "c" in 1 (z). So a and b co-occur
	 * twice, and a with c and b with c once each.
	 */
	private static MultiTermDataStructure<String, String> threeItems() throws DiscoveryServiceException {
		MultiTermDataStructure<String, String> s = new MultiTermDataStructure<String, String>();
		s.addItem("x", new String[] { "a", "b" });
		s.addItem("y", new String[] { "a" });
		s.addItem("z", new String[] { "a", "b", "c" });
		return s;
	}

	@Test
	public void hitsAreTheItemsHoldingEveryTermOfTheQuery() throws Exception {
		MultiTermDataStructure<String, String> s = threeItems();

		assertEquals(set("x", "z"), s.getHits(new String[] { "a", "b" }, 10));
		assertEquals(set(), s.getHits(new String[] { "a", "unknown" }, 10));
		// An empty query matches every item, and the limit of 2 caps the three possible hits at 2.
		assertEquals(2, s.getHits(new String[0], 2).size());
		assertEquals(3, s.getFrequency("a"));
		assertEquals(0, s.getFrequency("unknown"));
		// "c" co-occurs with "a" only in z (1), and "b" with "c" only in z (1), so the sum is 2.
		assertEquals(2, s.getCoOccurencies("c", "a") + s.getCoOccurencies("b", "c"));
		assertEquals(0, s.getCoOccurencies("a", "unknown"));
		assertEquals(3, s.getNumberOfItems());
		// Adding an item that is already stored returns true, and the unchanged frequency shows
		// the duplicate is not counted again.
		assertTrue("a known item is reported as existing", s.addItem("x", new String[] { "a" }));
		assertEquals(3, s.getFrequency("a"));
	}

	@Test
	public void removedItemsLeaveHitsAndCounts() throws Exception {
		MultiTermDataStructure<String, String> s = threeItems();

		assertTrue(s.removeItem("x"));
		// The second removal returns false because x is already gone.
		assertFalse(s.removeItem("x"));
		// The order of the query terms does not matter: "b", "a" finds the same item as "a", "b"
		// would.
		assertEquals(set("z"), s.getHits(new String[] { "b", "a" }, 10));
		// The frequency of "b" drops from 2 to 1, leaving only z.
		assertEquals(1, s.getFrequency("b"));
		assertEquals(2, s.getNumberOfItems());
	}

	@Test(expected = DiscoveryServiceException.class)
	public void anExpiredInsertIsRefused() throws Exception {
		// An expiration one millisecond in the past makes addItem throw.
		new MultiTermDataStructureWithExpirations<String, String>().addItem("x", new String[] { "a" },
				System.currentTimeMillis() - 1);
	}

	@Test
	public void expiredItemsDropOutWhenQueried() throws Exception {
		MultiTermDataStructureWithExpirations<String, String> s = new MultiTermDataStructureWithExpirations<String, String>();
		long now = System.currentTimeMillis();
		s.addItem("short", new String[] { "a" }, now + 100);
		s.addItem("renewed", new String[] { "a" }, now + 100);
		// The second add pushes the expiration of "renewed" to a minute ahead. After the 300 ms
		// sleep it survives, while "short", with 100 ms, does not.
		s.addItem("renewed", new String[] { "a" }, now + 60000);
		s.addItem("long", new String[] { "a", "b" }, now + 60000);
		Thread.sleep(300);

		assertEquals(set("renewed", "long"), s.getHits(new String[] { "a" }, 10));
		// After that query the frequency of "a" counts only the two live items.
		assertEquals(2, s.getFrequency("a"));
	}

	@Test
	public void mainPrintsTheHitsLeftAfterExpiry() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			MultiTermDataStructureWithExpirations.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break, so the check holds for either line separator.
		String[] lines = buffer.toString().split("\\R");

		// Four lines are expected: a two-element set in either order, two numbers where the second
		// is not smaller than the first, and "2".
		assertEquals(4, lines.length);
		assertTrue(lines[0], lines[0].equals("[Blah, Blahhha]") || lines[0].equals("[Blahhha, Blah]"));
		assertTrue(Long.parseLong(lines[2]) >= Long.parseLong(lines[1]));
		assertEquals("2", lines[3]);
	}
}
