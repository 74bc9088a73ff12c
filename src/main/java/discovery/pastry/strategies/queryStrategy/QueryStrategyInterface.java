/*
 * Contract for query strategies: choose a query message's terms from term statistics, take
 * statistics after setup and report counters as text.
 */
package discovery.pastry.strategies.queryStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.QueryMessage;

public interface QueryStrategyInterface {

	public void performPostInitialization(TermStatisticsStore<String> termStats);

	public String getStatistics();

	public String[] markTermsForQuery(QueryMessage msg,	TermStatisticsStore<String> data);

}
