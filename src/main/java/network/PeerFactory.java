package network;

/**
 * Creates peer objects.
 */
public interface PeerFactory {
	/**
	 * Returns a peer that represents the local peer.
	 * @return Peer that represents the local peer
	 */
	public Peer getLocalPeer();
	
	/**
	 * Returns a peer of a remote peer.
	 * @param ip String IP address of peer
	 * @param guid String GUID of peer
	 * @param port String port of peer
	 * @return Peer with specified characteristics
	 */
	public Peer getPeer(String ip, String guid, String port);
	
}
