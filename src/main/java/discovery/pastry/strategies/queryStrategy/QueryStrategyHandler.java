/*
 * Routes query term selection to one configured query strategy, held in a static array shared by
 * all handler instances. initialize must run before markTermsForQuerying,
 * performPostInitialization or getStatistics. It rejects any instance that is not a query strategy
 * and any count other than one.
 */
package discovery.pastry.strategies.queryStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.QueryMessage;
import discovery.pastry.strategies.StrategyHandler;

import org.apache.log4j.Logger;

public class QueryStrategyHandler implements StrategyHandler {

	/**
	 * Because the array is static, the last initialize call on any handler replaces the strategies
	 * for all of them; until then it is null.
	 */
	private static QueryStrategyInterface[] instances;

	private static final Logger LOG = Logger
			.getLogger(QueryStrategyHandler.class.getName());

	public static String[] markTermsForQuerying(QueryMessage msg,
			TermStatisticsStore<String> data) {
		// Any other count reaches the else branch, where an AssertionError surfaces first if
		// assertions are enabled and the Error otherwise.
		if (instances.length == 1) {
			return instances[0].markTermsForQuery(msg, data);
		} else {
			assert false;
			throw new Error("Unimplemented Method");
		}
	}

	public QueryStrategyHandler() {
		// do nothing
	}

	@Override
	public void initialize(Object[] strategyInstances) {

		instances = new QueryStrategyInterface[strategyInstances.length];
		try {
			for (int i = 0; i < instances.length; i++) {
				instances[i] = (QueryStrategyInterface) strategyInstances[i];
			}

		} catch (ClassCastException e) {
			LOG.error(this.getClass()
					+ " initialized with invalid instances");
			throw new Error(this.getClass()
					+ " initialized with invalid instances");
		}

		if (instances.length != 1)
			throw new IllegalArgumentException(
					"Forwarding with more than one strategy not implemented");
	}

	@Override
	public boolean isInitialized() {
		if (instances != null)
			return true;
		return false;
	}

	/**
	 * Passes the same term statistics store to each strategy in array order.
	 */
	public void performPostInitialization(TermStatisticsStore<String> termStats) {
		for (QueryStrategyInterface s : instances)
			s.performPostInitialization(termStats);
	}

	@Override
	public String getStatistics() {
		String ret = "Query Strategy\n";
		for (QueryStrategyInterface s : instances)
			ret += s.getStatistics() +  "\n";
		return ret;
	}

	

}
