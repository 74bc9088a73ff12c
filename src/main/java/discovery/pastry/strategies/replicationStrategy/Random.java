package discovery.pastry.strategies.replicationStrategy;

import cern.jet.random.sampling.RandomSampler;

import dataStructures.TermStatisticsStore;

import discovery.pastry.IndexPropagationMessage;

/**
 * This class implements a random allocation strategy, which allocates a maximum
 * number of <i>k</i> randomly chosen topics to each node that receives a
 * forward.
 * 
 */
public class Random implements ReplicationStrategyInterface {

	private int maximumTopicsToRegister;

	private int selected = 0;
	private int notselected = 0;

	public Random(int maxTopics) {
		maximumTopicsToRegister = maxTopics;
	}

	@Override
	public String[] markTermsForReplication(IndexPropagationMessage msg, TermStatisticsStore<String> statStore) {

		// OK, our policy is mostly stateless. We'll just use this to keep track
		// of whether we've already done our work or not
		if (msg.strategyCookie != null)
			return new String[0];

		// The cookie is set before choosing, so a message yields at most one selection.
		msg.strategyCookie = new NoForwardReplicationStrategyCookie();

		String[] terms = msg.getTerms();

		// When the terms fit, all of them are returned in their original order and nothing counts
		// as not selected.
		if (terms.length <= maximumTopicsToRegister) {
			selected += terms.length;
			return terms;
		}

		// draw a random sample of term indexes
		String[] ret = new String[maximumTopicsToRegister];
		long[] sample = new long[maximumTopicsToRegister];
		// Draws maximumTopicsToRegister distinct indexes from 0 to terms.length-1. With 10 terms
		// and a maximum of 3, 3 are selected and 7 are counted as not selected.
		RandomSampler.sample(maximumTopicsToRegister, // to
																				// select
				terms.length, // from a population of size
				maximumTopicsToRegister, // number to draw in this call
				0, // lowest population value
				sample, // selected elements will go here,
				0, // fromIndex
				null); // default random generator

		for (int i = 0; i < sample.length; i++)
			ret[i] = terms[(int) sample[i]];

		selected += ret.length;
		notselected += (terms.length - ret.length);

		return ret;
	}

	public void performPostInitialization(TermStatisticsStore<String> statStore) {

	}

	@Override
	public String getStatistics() {
		return "Selected " + selected + "\n" + "Not selected " + notselected;
	}

	@Override
	public void updateCookie(IndexPropagationMessage msg,
			TermStatisticsStore<String> data) {
		// do nothing		
	}

}
