/*
 * Per-message state recording which terms, by index, were already chosen or excluded.
 */
package discovery.pastry.strategies.replicationStrategy;

import util.Util;

class RarestReplicationStrategyCookie implements ReplicationStrategyCookie {

	private static final long serialVersionUID = -5528397039679677245L;

	/**
	 * Indexes match the term array given to the constructor, and all start false.
	 */
	boolean[] usedTerms;

	RarestReplicationStrategyCookie(String[] termArray) {
		usedTerms = new boolean[termArray.length];
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("Forwarded Indexes: ").append(Util.formatArray(usedTerms));

		return sb.toString();
	}

}
