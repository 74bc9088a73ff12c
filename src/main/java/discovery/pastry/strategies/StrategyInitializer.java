/*
 * Builds strategy handlers from a configuration file and keeps them in a static list whose
 * statistics can be joined into one text. Each significant line reads handlerClass-Spec:Spec,
 * where a spec is a strategy class with optional parenthesised arguments. Every spec is
 * instantiated by reflection, and the resulting array goes to a fresh handler's initialize. If the
 * file is missing, the All replication and All query strategies are set up instead.
 */
package discovery.pastry.strategies;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Vector;

import org.apache.log4j.Logger;

public class StrategyInitializer {

	private static final Logger LOG = Logger
			.getLogger(StrategyInitializer.class.getName());

	/**
	 * Repeated loads append further handlers rather than replacing earlier ones.
	 */
	private static Vector<StrategyHandler> strategies = new Vector<StrategyHandler>();

	/**
	 * Joins each handler's statistics in registration order, one per line, and gives an empty
	 * string when none are registered.
	 */
	public static String getStatistics(){
		String stats = "";
		for (StrategyHandler s : strategies){
			stats += s.getStatistics() +"\n";
		}
		return stats;
	}
	
	public static void initStrategiesFromFile(File strategiesFile)
			throws IOException {

		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(strategiesFile));
		} catch (FileNotFoundException e) {
			LOG.warn("Did not find strategy file. Using 'All' by default");

			//initialize replication to all replication strategy
			strategies.add(StrategyInitializer
					.initializeStrategy(
							new String[] { "discovery.pastry.strategies.replicationStrategy.All" },
							"discovery.pastry.strategies.replicationStrategy.ReplicationStrategyHandler"));

			//initialize query to all strategy.
			strategies
					.add(StrategyInitializer
							.initializeStrategy(
									new String[] { "discovery.pastry.strategies.queryStrategy.All" },
									"discovery.pastry.strategies.queryStrategy.QueryStrategyHandler"));
			// No reader was opened on this path, so nothing needs closing.
			return;
		}

		try {
			String strategy = getNextStrategy(reader);
			while (strategy != null) {
				// For 'H-A(3):B' the handler is H and the specs are 'A(3)' and 'B'; text after a
				// second dash is ignored.
				String[] fields = strategy.split("-");

				String[] strategyStrings = fields[1].split(":");
				strategies.add(StrategyInitializer.initializeStrategy(
						strategyStrings, fields[0]));

				strategy = getNextStrategy(reader);
			}
		} finally {
			reader.close();
		}

	}

	private static String getNextStrategy(BufferedReader reader)
			throws IOException {
		String nextLine = reader.readLine();

		// Skips blank lines and lines beginning with // or !, but the // and ! checks use the
		// untrimmed line.
		while (nextLine != null
				&& (nextLine.trim().equals("") || nextLine.startsWith("//") || nextLine
						.startsWith("!"))) {
			nextLine = reader.readLine();
		}

		return nextLine;

	}

	public static StrategyHandler initializeStrategy(
			String[] strategyStrings, String handlerClass) {

		Object[] instance = new Object[strategyStrings.length];

		for (int i = 0; i < strategyStrings.length; i++) {
			// For example, 'A(1,2.5)' splits into 'A' and '1,2.5'.
			String[] fields = strategyStrings[i].split("[()]"); // class name,
																		// then the
																		// arguments
																		// in
																		// parentheses
			String className = fields[0];
			String[] args = new String[0]; // it is always possible that it will
											// not be there

			if (fields.length > 1)
				args = fields[1].split(",");

			Object[] nargs = new Object[args.length];

			for (int j = 0; j < args.length; j++) {

				if (args[j].trim().startsWith("[")){ 
					// Non-numeric characters separate values, so ' [0.5;2]' gives '', '0.5', '2',
					// and the leading empty string is why the array has nums.length-1 slots.
					// Arguments were already split on commas, so array elements need another
					// separator.
					String[] nums = args[j].split("[^0-9'.']+");
					double[] tableArgs = new double[nums.length-1];
					int count = 0;
					for (int k = 0; k < nums.length; k++) {
						if (!nums[k].equals("")) {
							tableArgs[count] = Double.parseDouble(nums[k]);
							count++;
						}

					}
					nargs[j] = tableArgs;
				} else {

					try {
						// The value becomes an Integer if it parses as one, else a Double; text
						// that is neither throws NumberFormatException out of this method.
						nargs[j] = new Integer(args[j].trim());
					} catch (NumberFormatException nfe) {
						nargs[j] = new Double(args[j].trim());
					}

				}

			}

			Constructor[] constructors = null;
			try {
				constructors = Class.forName(className).getConstructors();
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
				System.exit(2);
			}

			// find appropriate constructor
			for (int j = 0; j < constructors.length; j++) {
				try {
					instance[i] = constructors[j].newInstance(nargs);
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Like a missing class, a spec that no constructor accepts ends the JVM with status 2.
			if (instance[i] == null) {
				LOG.error("Could not instantiate policy "
						+ strategyStrings[i] + " exiting..");
				System.exit(2);
			}

		}

		try {
			StrategyHandler s = (StrategyHandler) (Class.forName(handlerClass))
					.newInstance();

			s.initialize(instance);
			return s;
		} catch (ClassNotFoundException e) {
			LOG.error(e.toString());
			throw new Error("Could not initialize class. " + e);
		} catch (InstantiationException e) {
			LOG.error(e.toString());
			throw new Error("Could not initialize class. " + e);
		} catch (IllegalAccessException e) {
			LOG.error(e.toString());
			throw new Error("Could not initialize class. " + e);
		}
	}
}
