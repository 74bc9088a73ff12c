/*
 * Starts one three-node ring for the whole class and records what its listeners see in a shared
 * list. Items are recorded as "node:item" and queries as "node:queryId", while asynchronous
 * answers go to a second list. The ring and both lists live across tests, so each test publishes
 * its own item and waits on events named after it. publish places an item on node 1 through a term
 * node 1 is responsible for, so node 2's queries must be answered remotely.
 */
package discovery.pastry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import discovery.DiscoveryCallback;
import discovery.InsertListener;
import discovery.QueryListener;
import discovery.pastry.strategies.StrategyInitializer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import network.impl.pastry.PastryOverlay;

import org.junit.BeforeClass;
import org.junit.Test;

public class PastryDiscoveryServiceTest {

	/**
	 * Node i listens on PORT + i, and every node joins through PORT. These ports differ from those
	 * of the other ring tests.
	 */
	private static final int PORT = 9301;

	private static final String TYPE = "album";

	private static final PastryOverlay[] overlays = new PastryOverlay[3];

	private static final PastryDiscoveryServiceImpl[] nodes = new PastryDiscoveryServiceImpl[3];

	/** "node:item" for each item stored, "node:queryId" for each query answered */
	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Synchronized lists, because listeners and callbacks are called from node threads while the
	 * test thread reads.
	 */
	private static final List<Set<Serializable>> answers = Collections.synchronizedList(new ArrayList<Set<Serializable>>());

	/**
	 * The callback keeps only the answer set, so tests recognise answers by content, not by query
	 * id.
	 */
	private static final DiscoveryCallback callback = new DiscoveryCallback() {
		public void handleAnswer(String netName, String type, Set<Serializable> answer, String[] query, int queryId) {
			answers.add(answer);
		}
	};

	@BeforeClass
	public static void startRing() throws Exception {
		// The file is resolved against the working directory and loaded before the nodes start.
		StrategyInitializer.initStrategiesFromFile(new File("strategies.txt"));
		for (int i = 0; i < nodes.length; i++) {
			final int n = i;
			overlays[i] = new PastryOverlay("127.0.0.1", PORT, PORT + i);
			nodes[i] = new PastryDiscoveryServiceImpl(overlays[i]);
			nodes[i].addInsertListener(new InsertListener() {
				public void newItem(String[] terms, String type, Object id) {
					events.add(n + ":" + id);
				}
			});
			nodes[i].addQueryListener(new QueryListener() {
				public void newQuery(String type, String[] terms, int threshold, int queryId) {
					events.add(n + ":" + queryId);
				}
			});
		}
	}

	/**
	 * Polls up to 50 times, 100 ms apart (about five seconds), then asserts once more, so a
	 * condition that never holds fails the test.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 50 && !condition.call(); i++)
			Thread.sleep(100);
		assertTrue(condition.call());
	}

	/**
	 * Publishes the item on node 0 under one term that node 1 is responsible for, so that node 2
	 * holds nothing, and waits for the replica.
	 */
	private static String publish(final String item) throws Exception {
		// Tries item + "0", item + "1" and so on until node 1 is responsible for the key, for
		// example "Kind of Blue0".
		String term = null;
		for (int k = 0; term == null; k++)
			if (overlays[1].isLocalPeerResponsible(item + k))
				term = item + k;
		nodes[0].insertRemote(item, new String[] { term }, TYPE, System.currentTimeMillis() + 60000);
		// The item is on node 1 once node 1's insert listener has recorded it.
		await(() -> events.contains("1:" + item));
		return term;
	}

	@Test
	public void insertRemoteStoresLocallyAndOnTheResponsibleNode() throws Exception {
		String term = publish("Kind of Blue");

		// insertRemote also stores the item on the publishing node itself, which fires node 0's
		// listener.
		assertTrue(events.contains("0:Kind of Blue"));
		assertFalse(events.contains("2:Kind of Blue"));
		assertEquals(Collections.singleton("Kind of Blue"), nodes[1].getLocal(TYPE, new String[] { term }, 10));
	}

	@Test
	public void getLocalAnswersFromTheLocalStoreOfTheType() throws Exception {
		nodes[2].insertRemote("Blue Train", new String[] { "hardbop", "saxophone" }, TYPE, System.currentTimeMillis() + 60000);

		// No wait before this check: the item must already be in node 2's local store when
		// insertRemote returns. Term order does not matter.
		assertEquals(Collections.singleton("Blue Train"), nodes[2].getLocal(TYPE, new String[] { "saxophone", "hardbop" }, 10));
		assertEquals(Collections.emptySet(), nodes[2].getLocal("book", new String[] { "hardbop" }, 10));
	}

	@Test
	public void getRemoteSynchronousGathersTheAnswersOfOtherNodes() throws Exception {
		String term = publish("Moanin'");

		assertEquals(Collections.singleton("Moanin'"), nodes[2].getRemoteSynchronous(new String[] { term }, TYPE, 1000, 10));
		// A term that nobody holds gives an empty set once the 300 ms timeout runs out.
		assertEquals(Collections.emptySet(), nodes[2].getRemoteSynchronous(new String[] { "nothing" }, TYPE, 300, 10));
	}

	@Test
	public void getRemoteAsynchronousCallsBackWithEachAnswer() throws Exception {
		String term = publish("Giant Steps");

		// The Set overload of the query, with a 5000 ms timeout.
		nodes[2].getRemoteAsynchronous(Collections.singleton(term), TYPE, callback, 5000, 10);

		await(() -> answers.contains(Collections.singleton("Giant Steps")));
	}

	@Test
	public void queryListenersHearOfTheQueriesTheirNodeAnswers() throws Exception {
		String term = publish("Time Out");

		// This overload takes the query id, 4242, as its last argument, so the test can look for
		// it in the events.
		nodes[2].getRemoteAsynchronous(new String[] { term }, TYPE, callback, 5000, 10, 4242);

		await(() -> events.contains("1:4242"));
		// Node 1, which holds the term, reports the query; node 2, which asked it, does not.
		assertFalse(events.contains("2:4242"));
	}

	@Test
	public void answersAfterTheTimeoutAreDropped() throws Exception {
		String term = publish("Mingus Ah Um");
		// Clears answers left by earlier tests so that only this query's answers are counted.
		answers.clear();

		// A timeout of -1 has expired before any answer can arrive, so every answer is dropped and
		// the callback never runs.
		nodes[2].getRemoteAsynchronous(new String[] { term }, TYPE, callback, -1, 10);

		Thread.sleep(500);
		assertEquals(0, answers.size());
	}

	@Test
	public void harmlessMistakesAreRefused() throws Exception {
		long expiration = System.currentTimeMillis() + 60000;
		// An empty term list, a null type and a null item are each refused without error. String
		// concatenation records a null item as "0:null".
		nodes[0].insertRemote("no terms", new String[0], TYPE, expiration);
		nodes[0].insertRemote("no type", new String[] { "x" }, null, expiration);
		nodes[0].insertRemote(null, new String[] { "x" }, TYPE, expiration);
		Thread.sleep(300);
		assertFalse(events.contains("0:no terms") || events.contains("0:no type") || events.contains("0:null"));

		// For invalid arguments, getLocal returns null and every getRemoteAsynchronous overload
		// returns -1.
		assertNull(nodes[0].getLocal(TYPE, new String[0], 10));
		assertNull(nodes[0].getLocal(null, new String[] { "x" }, 10));
		assertEquals(-1, nodes[0].getRemoteAsynchronous(new String[0], TYPE, callback, 100, 10));
		assertEquals(-1, nodes[0].getRemoteAsynchronous((String[]) null, TYPE, callback, 100, 10, 7));
		assertEquals(-1, nodes[0].getRemoteAsynchronous((Set<String>) null, TYPE, callback, 100, 10));
		assertEquals(-1, nodes[0].getRemoteAsynchronous(new String[] { "x" }, null, callback, 100, 10));
	}
}
