/*
 * Runs the example with strategies.txt from the working directory and captures what it prints. It
 * then checks that the "jazz" line names two of the albums and that the "jazz hardbop" line holds
 * Moanin' and Blue Train in either order. It also checks that node 1 or node 2 stored an album,
 * that some node answered a query, and the query strategy's statistics.
 */
package discovery.pastry;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PastryDiscoveryExampleTest {

	@Test
	public void theExamplePublishesOnOneNodeAndFindsTheItemsFromAnother() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			PastryDiscoveryExample.main(new String[] { "strategies.txt" });
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();

		assertTrue(printed, printed.matches("(?s).*\njazz: \\[[^\n]*Kind of Blue.*"));
		assertTrue(printed, printed.matches("(?s).*\njazz: \\[[^\n]*Blue Train.*"));
		// [^\n]* keeps both titles on the same printed line, and the two patterns cover both
		// orders in which the set may print.
		assertTrue(printed, printed.matches("(?s).*\njazz hardbop: \\[[^\n]*Moanin'[^\n]*Blue Train[^\n]*\\]\n.*")
				|| printed.matches("(?s).*\njazz hardbop: \\[[^\n]*Blue Train[^\n]*Moanin'[^\n]*\\]\n.*"));
		assertTrue(printed, printed.matches("(?s).*node [12] stores album.*") && printed.contains("answers query"));
		// 3 equals the one term of the first query plus the two of the second.
		assertTrue(printed, printed.contains("Query Strategy\nSelected= 3"));
	}
}
