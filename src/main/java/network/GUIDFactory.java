package network;

import discovery.ID;

/**
 * Describes a factory to generate IDs for storing and retrieving
 * information on the network ring.
 */
public interface GUIDFactory {

	/**
	 * Gets a new ID.
	 * @return ID
	 */
	public ID getNewID();
}
