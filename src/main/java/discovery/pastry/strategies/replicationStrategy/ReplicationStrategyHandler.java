/*
 * Holds the configured replication strategies in a static array and hands term selection and
 * cookie updates to the single strategy, logging input and choice at debug level. initialize fills
 * the array from reflectively built instances and throws an Error if any of them is not a
 * replication strategy. The static methods need exactly one strategy and throw otherwise.
 */
package discovery.pastry.strategies.replicationStrategy;

import dataStructures.TermStatisticsStore;

import discovery.pastry.IndexPropagationMessage;
import discovery.pastry.strategies.StrategyHandler;

import org.apache.log4j.Logger;

import util.Util;

public class ReplicationStrategyHandler implements StrategyHandler{


	/**
	 * Static and shared across handler instances; each initialize call replaces it, and the static
	 * methods fail on null until one has run.
	 */
	private static ReplicationStrategyInterface[] instance ;
		
	private static final Logger LOG = Logger.getLogger(ReplicationStrategyHandler.class.getName());
	
	public static String[] markTermsForReplication(IndexPropagationMessage msg, TermStatisticsStore<String> statStore){
		if(instance.length == 1 ){
			LOG.debug("For input"+msg );
			String[] termsForReplication = instance[0].markTermsForReplication(msg, statStore);
			LOG.debug("chose for replication:"+Util.formatArray(termsForReplication));
			return termsForReplication;
		}
		else{
			LOG.error("Unimplemented for more than one policy");
			assert(false);
			throw new Error("Unimplemented Method");
		}
	}
	
	/**
	 * Lets the strategy refresh the message's cookie from the local statistics without choosing
	 * terms.
	 */
	public static void updateCookie(IndexPropagationMessage msg, TermStatisticsStore<String> statStore){
		if(instance.length == 1){
			instance[0].updateCookie(msg, statStore);
		}else{
			LOG.error("Unimplemented for more than one policy");
			assert(false);
			throw new Error("Unimplemented Method");
		}
	}
	
	
	public ReplicationStrategyHandler() {
		
	}
	
	@Override
	public void initialize(Object[] instances) {
		instance = new ReplicationStrategyInterface[instances.length];
		try{
			
			for(int i = 0; i< instances.length;i++)
				instance[i] = (ReplicationStrategyInterface) instances[i];
			
		}catch (ClassCastException e){
			LOG.error(this.getClass()+" initialized with invalid instances");
			throw new Error(this.getClass()+" initialized with invalid instances");
		}	
	}

	@Override
	public boolean isInitialized() {
		if(instance != null)
			return true;
		return false;

	}

	@Override
	public String getStatistics() {
		// Starts with a header line, then each strategy's statistics in array order, one per line.
		String ret = "Replication Strategy\n";
		for (ReplicationStrategyInterface s : instance)
			ret += s.getStatistics() + "\n";
		return ret;
	}

}
