package network;

/**
 * Provides a representation for other nodes in the space.
 */
public interface Peer {

	/**
	 * Gets the peer's IP Address
	 */
	public String getPeerIP();
	
	/**
	 * Gets the peer's GUID
	 */
	public String getPeerGUID();
	
	/**
	 * Gets the peer's Port
	 */
	public String getPeerPort();

}
