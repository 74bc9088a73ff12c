/*
 * Overlay message carrying a query's terms, item type, remaining result budget, querying node and
 * query id. Nodes receiving it lower the budget by the results they sent back, and forwarding
 * stops once it reaches zero or below.
 */
package discovery.pastry;

import discovery.pastry.strategies.queryStrategy.QueryStrategyCookie;

import network.impl.pastry.PastryOverlay;

import rice.pastry.NodeHandle;
import rice.pastry.messaging.Message;

import util.Util;

/**
 * Handles the querymessage in the discovery network
 * 
 */
public class QueryMessage extends Message {

	private static final long serialVersionUID = 5221956162100088556L;

	private String[] terms;

	private String type;

	/**
	 * Remaining number of results wanted; changed through setResultThreshold by receiving nodes,
	 * e.g. 10 minus 4 local hits leaves 6.
	 */
	private int resultThreshold;

	/**
	 * Handle to which each answering node sends its QueryResponseMessage directly.
	 */
	private NodeHandle querier;

	private int queryId;
	
	/**
	 * Not set by the constructor, so it stays null until other code assigns it; toString prints
	 * it.
	 */
	public QueryStrategyCookie strategyCookie;

	public QueryMessage(final String[] terms, final String type, final int resultThreshold,
			final NodeHandle querier, final int queryId) {

		super(PastryOverlay.ADDRESS);
		this.terms = terms;
		this.resultThreshold = resultThreshold;
		this.type = type;
		this.querier = querier;
		this.queryId = queryId;

	}

	public String[] getTerms() {
		return terms;
	}

	public int getResultThreshold() {
		return resultThreshold;
	}

	public NodeHandle getQuerier() {
		return querier;
	}

	public String getType() {
		return type;
	}

	public int getQueryId() {
		return queryId;
	}

	public void setResultThreshold(final int threshold) {
		resultThreshold = threshold;
	}

	public String toString() {

		return "QueryMessage" + "\nFrom = " + super.getSenderId() + " " + "Querier = " + querier.getNodeId() + " "
				+ "Terms = " + Util.formatArray(terms) + " " + "StrategyCookie = " + strategyCookie;
	}

}
