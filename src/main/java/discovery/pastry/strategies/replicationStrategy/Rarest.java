package discovery.pastry.strategies.replicationStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.IndexPropagationMessage;

import java.util.logging.Logger;

/**
 * This strategy replicates only the rarest terms.
 * 
 */
public class Rarest implements ReplicationStrategyInterface {

	private int maxFreq;
	protected int starredBecauseOfMaxFreq = 0;
	protected int emptyReturns = 0;
	protected int nonemptyreturns = 0;

	private static final Logger LOG = Logger
			.getLogger(Rarest.class.getName());

	public Rarest(int maxFrequency) {
		maxFreq = maxFrequency;
	}

	@Override
	public void updateCookie(IndexPropagationMessage msg, TermStatisticsStore<String> data) {
		String[] terms;
		RarestReplicationStrategyCookie cookie = null;

		if (msg.strategyCookie != null
				&& msg.strategyCookie.getClass().isAssignableFrom(
						RarestReplicationStrategyCookie.class)) {
			terms = msg.getTerms();
			cookie = (RarestReplicationStrategyCookie) msg.strategyCookie;
		} else {
			LOG.warning("Incompatible or no cookie, ignoring");
			return;
		}

		// Terms above maxFreq are excluded without being returned.
		for (int i = 0; i < terms.length; i++) {
			if (!cookie.usedTerms[i]) { // term not used yet
				int frequency = data.getFrequency(terms[i]);

				// starred!!!
				if (frequency > maxFreq) {
					cookie.usedTerms[i] = true;
					starredBecauseOfMaxFreq++;
				}
			}
		}

	}

	/**
	 * Returns at most one term per call: the unused term with the lowest frequency not above
	 * maxFreq, with ties going to the earlier index. For frequencies [5, 2, 9] and maxFreq 4, the
	 * first call returns term 1 and stars terms 0 and 2. The next call returns an empty array.
	 */
	@Override
	public String[] markTermsForReplication(IndexPropagationMessage msg, TermStatisticsStore<String> data) {

		String[] terms = msg.getTerms();

		RarestReplicationStrategyCookie cookie = null;

		if (msg.strategyCookie == null) {
			cookie = new RarestReplicationStrategyCookie(terms);
			msg.strategyCookie = cookie;
		} else if (!msg.strategyCookie.getClass().isAssignableFrom(
				RarestReplicationStrategyCookie.class)) {
			LOG.warning("Incompatible cookie with strategy");
			return new String[0]; // it's not ours
		} else {
			cookie = (RarestReplicationStrategyCookie) msg.strategyCookie;
		}

		int minFreq = Integer.MAX_VALUE;
		int rarestIndex = -1;

		// usedTerms is indexed by position in msg.getTerms(), so the term array must keep its
		// length and order across calls.
		for (int i = 0; i < terms.length; i++) {
			if (!cookie.usedTerms[i]) { // term not used yet
				int frequency = data.getFrequency(terms[i]);
				if (frequency < minFreq && frequency <= maxFreq) {
					minFreq = frequency;
					rarestIndex = i;
				}

				// starred!!!
				if (frequency > maxFreq) {
					cookie.usedTerms[i] = true;
					starredBecauseOfMaxFreq++;
				}
			}
		}

		if (rarestIndex >= 0) {
			cookie.usedTerms[rarestIndex] = true;
			nonemptyreturns++;
			return new String[] { terms[rarestIndex] };
		} else {
			emptyReturns++;
			return new String[0]; // default case
		}
	}

	public void performPostInitialization(TermStatisticsStore<String> termStats) {
		
	}

	@Override
	public String getStatistics() {
		return "Empty returns= " + emptyReturns + "\n" + "Non-Empty returns= "
				+ nonemptyreturns + "\n" + "starred because of max freq= "
				+ starredBecauseOfMaxFreq + "\n";
	}

	/**
	 * Not part of ReplicationStrategyInterface.
	 */
	@SuppressWarnings("rawtypes")
	public Class getStrategyCookieClass() {
		return RarestReplicationStrategyCookie.class;
	}
}
