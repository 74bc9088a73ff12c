package discovery.pastry.strategies.queryStrategy;

import java.io.Serializable;

/**
 * Indicates a set of data that a query strategy can attach to a query message
 * to store query strategy specific data.
 * 
 */
public interface QueryStrategyCookie extends Serializable {

}
