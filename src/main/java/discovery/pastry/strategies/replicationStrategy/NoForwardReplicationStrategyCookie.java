/*
 * Stateless marker cookie that replication strategies set on a propagation message once its terms
 * have been chosen.
 */
package discovery.pastry.strategies.replicationStrategy;

public class NoForwardReplicationStrategyCookie implements
		ReplicationStrategyCookie {

	private static final long serialVersionUID = -8060252815187621173L;

	public NoForwardReplicationStrategyCookie() {
		
	}

	@Override
	public String toString(){
		return "NoForwardReplicationStrategyCookie";
	}
	
}
