/*
 * Replication strategy that returns all of a message's terms on the first call for that message
 * and marks it with a no-forward cookie. Any later call returns an empty array. It keeps no
 * statistics and ignores cookie updates.
 */
package discovery.pastry.strategies.replicationStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.IndexPropagationMessage;

/**
 * Replicates all terms, once per message.
 * 
 */
public class All implements ReplicationStrategyInterface {

	public All() {
	};

	@Override
	public String[] markTermsForReplication(IndexPropagationMessage msg, TermStatisticsStore<String> statStore) {

		if (msg.strategyCookie != null)
			return new String[0];
		
		msg.strategyCookie = new NoForwardReplicationStrategyCookie();
		return msg.getTerms();
	}


	@Override
	public void updateCookie(IndexPropagationMessage msg, TermStatisticsStore<String> data) {
		//do nothing

	}

	public void performPostInitialization(TermStatisticsStore<String> termStats) {
		
	}

	@Override
	public String getStatistics() {
		return "";
	}

}
