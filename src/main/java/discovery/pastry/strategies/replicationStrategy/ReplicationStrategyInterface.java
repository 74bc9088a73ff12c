package discovery.pastry.strategies.replicationStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.IndexPropagationMessage;

/**
 * Implementations are built reflectively by StrategyInitializer. They need a public constructor
 * that takes the configured ints, doubles or double arrays.
 */
public interface ReplicationStrategyInterface {

	/**
	 * Selects the terms of the message that should be propagated. Notice that
	 * this method can see the cookie of the present message. The replication
	 * strategy has to resolve whether the current message has enough data to
	 * resolve the strategy.
	 * 
	 * @param msg
	 *            the IndexPropagation message
	 * @param data the term statistics
	 * @return a set of terms you choose to propagate the given document to a node
	 */
	public String[] markTermsForReplication(IndexPropagationMessage msg, TermStatisticsStore<String> data);

	/**
	 * Get any cookie stored in {@code msg} and update it according to {@code data}
	 * 
	 * @param msg the message object
	 * @param data termStatisticsStore
	 */
	public void updateCookie(IndexPropagationMessage msg, TermStatisticsStore<String> data);
	
	/**
	 * ReplicationStrategyHandler appends one result per strategy. An empty string is allowed.
	 */
	public String getStatistics();

}
