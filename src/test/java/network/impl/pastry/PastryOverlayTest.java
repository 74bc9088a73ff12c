/*
 * Runs three overlays on loopback ports 9201 to 9203 whose listener records "enroute n" when node
 * n is asked whether to pass a message on and "received n" when node n gets it. The forward flag
 * is the listener's answer to the first, and each test starts with an empty event list and the
 * flag set to true. keyOf finds a key owned by exactly one node, so each test knows which node
 * must receive.
 */
package network.impl.pastry;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rice.pastry.Id;
import rice.pastry.NodeHandle;
import rice.pastry.messaging.Message;
import rice.pastry.routing.SendOptions;

public class PastryOverlayTest {

	private static final int PORT = 9201;

	private static final PastryOverlay[] nodes = new PastryOverlay[3];

	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Volatile because node threads read it while the test thread writes it.
	 */
	private static volatile boolean forward;

	@BeforeClass
	public static void startRing() {
		for (int i = 0; i < nodes.length; i++) {
			final int n = i;
			nodes[i] = new PastryOverlay("127.0.0.1", PORT, PORT + i);
			nodes[i].setPastryListener(new PastryListener() {
				public void messageReceived(Message msg) {
					events.add("received " + n);
				}

				public boolean messageEnRoute(Message msg, Id key, NodeHandle nextHop, SendOptions opt) {
					events.add("enroute " + n);
					return forward;
				}
			});
		}
	}

	@Before
	public void clear() {
		events.clear();
		forward = true;
	}

	/**
	 * A key that this node, and no other, is responsible for.
	 */
	static String keyOf(int node) {
		// Tries "key0", "key1" and so on. Each key tried must have exactly one responsible node,
		// and the first one owned by the asked node is returned.
		for (int k = 0;; k++) {
			int responsible = 0;
			for (PastryOverlay o : nodes)
				responsible += o.isLocalPeerResponsible("key" + k) ? 1 : 0;
			assertEquals("nodes responsible for key" + k, 1, responsible);
			if (nodes[node].isLocalPeerResponsible("key" + k))
				return "key" + k;
		}
	}

	private static void assertEvents(String... expected) throws InterruptedException {
		// Waits up to about five seconds for the expected number of events, then 200 ms more, so
		// an extra or late event makes the comparison fail.
		for (int i = 0; i < 50 && events.size() < expected.length; i++)
			Thread.sleep(100);
		Thread.sleep(200);
		assertEquals(Arrays.asList(expected), events);
	}

	@Test
	public void aRoutedMessageReachesTheResponsibleNodeThroughTheSender() throws Exception {
		// The sender's listener sees the message first, and node 1 receives it with no hop in
		// between.
		nodes[0].route(keyOf(1), new Message(PastryOverlay.ADDRESS));
		assertEvents("enroute 0", "received 1");
	}

	@Test
	public void eachKeyOfARouteIsDeliveredToItsNode() throws Exception {
		// The key of node 0 is delivered on the sender. The key of node 2 passes through the
		// sender's en-route check and then reaches node 2.
		nodes[0].route(new String[] { keyOf(0), keyOf(2) }, new Message(PastryOverlay.ADDRESS));
		assertEvents("received 0", "enroute 0", "received 2");
	}

	@Test
	public void aFalseFromMessageEnRouteStopsTheMessage() throws Exception {
		forward = false;
		// With forward false, node 0's en-route check stops the message, so nothing is received.
		nodes[0].route(keyOf(2), new Message(PastryOverlay.ADDRESS));
		assertEvents("enroute 0");
	}

	@Test
	public void sendDeliversStraightToTheNode() throws Exception {
		// send skips routing: no en-route event, only node 1's receipt.
		nodes[2].send(nodes[1].getNodeHandle(), new Message(PastryOverlay.ADDRESS));
		assertEvents("received 1");
	}
}
