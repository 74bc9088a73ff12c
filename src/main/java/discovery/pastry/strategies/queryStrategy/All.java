/*
 * Query strategy that marks all of a message's terms on the first call for that message and none
 * afterwards, keeping a running count of marked terms.
 */
package discovery.pastry.strategies.queryStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.QueryMessage;

public class All implements  QueryStrategyInterface{

	private int selected = 0;
	
	
	public All() {
		
	}

	@Override
	public String[] markTermsForQuery(QueryMessage msg,
			TermStatisticsStore<String> data) {
		
		//if the cookie is set, just terminate 
		if (msg.strategyCookie != null)	{
			return new String[0];
		}
		
		// Any non-null cookie, whatever its type, blocks further marking.
		msg.strategyCookie = new NoForwardQueryStrategyCookie();
		selected+= msg.getTerms().length;
		
		return msg.getTerms();
	}

	@Override
	public void performPostInitialization(TermStatisticsStore<String> data) {
		//do nothing
	}

	@Override
	public String getStatistics() {
		return ("Selected= "+selected);
	}

}
