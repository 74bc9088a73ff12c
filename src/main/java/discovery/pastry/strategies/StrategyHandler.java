/*
 * Contract for handlers that receive reflectively built strategy instances, report readiness and
 * return statistics text.
 */
package discovery.pastry.strategies;

public interface StrategyHandler {


	public void initialize(Object[] o);
	
	public boolean isInitialized();
	

	public String getStatistics();
	
}
