/*
 * Runs a three-node discovery ring on loopback as a demonstration. It loads the strategies from
 * the file named by the first argument, starts the nodes with listeners that print each item they
 * store and each query they answer, and publishes three albums from node 0. After a pause it
 * queries them from node 2 and prints the results and the strategy statistics. The example's test
 * reads and checks everything it prints.
 */
package discovery.pastry;

import discovery.InsertListener;
import discovery.QueryListener;
import discovery.pastry.strategies.StrategyInitializer;

import java.io.File;
import java.io.Serializable;
import java.util.Set;

import network.impl.pastry.PastryOverlay;

import util.Util;

/**
 * Starts three discovery nodes on loopback, publishes a few items on the first one and queries
 * them from the last one. The argument is the strategies file.
 */
public class PastryDiscoveryExample {

	/**
	 * Node i listens on FIRST_PORT + i (9101, 9102, 9103), and every node is given FIRST_PORT as
	 * the port to join through.
	 */
	private static final int FIRST_PORT = 9101;

	public static void main(final String[] args) throws Exception {

		// The first argument must be present. The strategies are loaded before any node is
		// created.
		StrategyInitializer.initStrategiesFromFile(new File(args[0]));

		PastryDiscoveryServiceImpl[] nodes = new PastryDiscoveryServiceImpl[3];
		for (int i = 0; i < nodes.length; i++) {
			// the first node names its own address, finds nobody there and starts the ring
			PastryOverlay overlay = new PastryOverlay("127.0.0.1", FIRST_PORT, FIRST_PORT + i);
			System.out.println(" started node " + i);
			final String name = "node " + i;
			nodes[i] = new PastryDiscoveryServiceImpl(overlay);
			nodes[i].addInsertListener(new InsertListener() {
				public void newItem(String[] terms, String type, Object id) {
					// Util.formatArray joins with pipes, so a node storing the first album prints
					// "node 1 stores album Kind of Blue [jazz|trumpet|modal]".
					System.out.println(name + " stores " + type + " " + id + " [" + Util.formatArray(terms) + "]");
				}
			});
			nodes[i].addQueryListener(new QueryListener() {
				public void newQuery(String type, String[] terms, int threshold, int queryId) {
					System.out.println(name + " answers query " + queryId + " for " + type + " ["
							+ Util.formatArray(terms) + "]");
				}
			});
		}

		// One hour ahead: 60 * 60 * 1000 = 3,600,000 ms, which fits in an int before it is added
		// to the long clock.
		long expiration = System.currentTimeMillis() + 60 * 60 * 1000;
		nodes[0].insertRemote("Kind of Blue", new String[] { "jazz", "trumpet", "modal" }, "album", expiration);
		nodes[0].insertRemote("Blue Train", new String[] { "jazz", "saxophone", "hardbop" }, "album", expiration);
		nodes[0].insertRemote("Moanin'", new String[] { "jazz", "hardbop", "drums" }, "album", expiration);
		// Gives the items a second to reach the nodes that store them before node 2 asks.
		Thread.sleep(1000);

		// A hit must hold every query term, so this query can match all three albums and the next
		// one only Blue Train and Moanin'.
		Set<Serializable> jazz = nodes[2].getRemoteSynchronous(new String[] { "jazz" }, "album", 1000, 10);
		System.out.println("jazz: " + jazz);
		Set<Serializable> hardbop = nodes[2].getRemoteSynchronous(new String[] { "jazz", "hardbop" }, "album", 1000,
				10);
		System.out.println("jazz hardbop: " + hardbop);

		System.out.println(StrategyInitializer.getStatistics());
	}
}
