package discovery.pastry.strategies.replicationStrategy;

import java.io.Serializable;

/**
 * Strategy specific data attached to a propagation message, e.g. which terms
 * have already been used for replication.
 * 
 */
public interface ReplicationStrategyCookie extends Serializable {

}
