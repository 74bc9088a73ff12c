/*
 * Checks how strategies are built from a file in which each line names a handler class, a dash and
 * a strategy class with arguments, with comment lines and a blank line mixed in. The tests cover a
 * missing file, which leaves every handler using All, and the parsing of integer, double and
 * bracketed table arguments. They also show which mistakes the handlers refuse, and when. The
 * handlers are called through static methods, so what one initialization sets is what the
 * following static calls use.
 */
package discovery.pastry.strategies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dataStructures.MultiTermDataStructure;
import dataStructures.TermStatisticsStore;

import discovery.pastry.IndexPropagationMessage;
import discovery.pastry.QueryMessage;
import discovery.pastry.strategies.queryStrategy.QueryStrategyHandler;
import discovery.pastry.strategies.replicationStrategy.All;
import discovery.pastry.strategies.replicationStrategy.ReplicationStrategyHandler;
import discovery.pastry.strategies.replicationStrategy.ReplicationStrategyInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StrategyInitializerTest {

	/**
	 * Package prefixes that turn class names into the fully qualified names the strategy lines
	 * need.
	 */
	private static final String REPLICATION = "discovery.pastry.strategies.replicationStrategy.";

	private static final String QUERY = "discovery.pastry.strategies.queryStrategy.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shows the arguments that it was built with as its statistics.
	 */
	public static class ArgumentsStrategy implements ReplicationStrategyInterface {

		private final String arguments;

		public ArgumentsStrategy(int count, double share, double[] table) {
			// For the arguments 3, 0.5 and [1.5 2] this gives "3 0.5 [1.5, 2.0]".
			arguments = count + " " + share + " " + Arrays.toString(table);
		}

		public String[] markTermsForReplication(IndexPropagationMessage msg, TermStatisticsStore<String> data) {
			return new String[0];
		}

		public void updateCookie(IndexPropagationMessage msg, TermStatisticsStore<String> data) {
		}

		public String getStatistics() {
			return arguments;
		}
	}

	private static IndexPropagationMessage message() {
		return new IndexPropagationMessage(new String[] { "a", "b" }, "item", "type", 0);
	}

	@Test
	public void buildsTheHandlersOfEachLineAndReportsTheirStatistics() throws Exception {
		File file = folder.newFile("strategies.txt");
		Files.write(file.toPath(), Arrays.asList("// comment", "! comment", "",
				REPLICATION + "ReplicationStrategyHandler-" + REPLICATION + "Rarest(1)",
				QUERY + "QueryStrategyHandler-" + QUERY + "All"));

		StrategyInitializer.initStrategiesFromFile(file);

		// In an empty store Rarest(1) returns a single term of the message, here "a".
		assertArrayEquals(new String[] { "a" }, ReplicationStrategyHandler.markTermsForReplication(message(),
				new MultiTermDataStructure<String, String>()));
		// The replication section comes before the query section. One non-empty return was made
		// and no query was selected, since no query ran.
		assertTrue(StrategyInitializer.getStatistics().endsWith("Replication Strategy\nEmpty returns= 0\n"
				+ "Non-Empty returns= 1\nstarred because of max freq= 0\n\n\nQuery Strategy\nSelected= 0\n\n"));
	}

	@Test
	public void aMissingFileFallsBackToAll() throws Exception {
		StrategyInitializer.initStrategiesFromFile(new File(folder.getRoot(), "missing.txt"));

		MultiTermDataStructure<String, String> store = new MultiTermDataStructure<String, String>();
		IndexPropagationMessage msg = message();
		assertArrayEquals(msg.getTerms(), ReplicationStrategyHandler.markTermsForReplication(msg, store));
		// A second call for the same message returns nothing: All hands each message's terms out
		// once.
		assertArrayEquals(new String[0], ReplicationStrategyHandler.markTermsForReplication(msg, store));
		QueryMessage query = new QueryMessage(new String[] { "a", "b" }, "type", 10, null, 1);
		assertArrayEquals(query.getTerms(), QueryStrategyHandler.markTermsForQuerying(query, store));
	}

	@Test
	public void parsesIntegersDoublesAndTables() {
		// Built straight from one strategy spec and a handler class name, without a file.
		StrategyHandler handler = StrategyInitializer.initializeStrategy(
				new String[] { ArgumentsStrategy.class.getName() + "(3, 0.5, [1.5 2])" },
				REPLICATION + "ReplicationStrategyHandler");

		// The table "[1.5 2]" is split on spaces into doubles, so 2 becomes 2.0, and the
		// statistics carry the handler's "Replication Strategy" heading.
		assertEquals("Replication Strategy\n3 0.5 [1.5, 2.0]\n", handler.getStatistics());
	}

	@Test(expected = IllegalArgumentException.class)
	public void theQueryHandlerRefusesTwoStrategies() {
		// The query handler refuses a second strategy at once with IllegalArgumentException.
		new QueryStrategyHandler().initialize(new Object[] { new discovery.pastry.strategies.queryStrategy.All(),
				new discovery.pastry.strategies.queryStrategy.All() });
	}

	@Test(expected = Error.class)
	public void theReplicationHandlerRefusesTwoStrategiesWhenUsed() {
		// The replication handler accepts two strategies here and fails with an Error only on
		// first use.
		new ReplicationStrategyHandler().initialize(new Object[] { new All(), new All() });
		ReplicationStrategyHandler.markTermsForReplication(message(), new MultiTermDataStructure<String, String>());
	}

	@Test(expected = Error.class)
	public void aHandlerRefusesWhatIsNotItsStrategy() {
		// A query strategy given to the replication handler fails with an Error during initialize.
		new ReplicationStrategyHandler().initialize(new Object[] { new discovery.pastry.strategies.queryStrategy.All() });
	}
}
