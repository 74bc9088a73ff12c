/*
 * Stateless marker cookie that query strategies attach to a message to record that its terms were
 * already handled.
 */
package discovery.pastry.strategies.queryStrategy;

public class NoForwardQueryStrategyCookie implements QueryStrategyCookie{

	private static final long serialVersionUID = 3324550699959323148L;

	public NoForwardQueryStrategyCookie() {
		
	}

	@Override
	public String toString(){
		return "NoForwardQueryStrategyCookie";
	}
	
	

}
