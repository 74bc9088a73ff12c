package network;

import java.net.InetAddress;

/**
 * This interface provides routing and storing utilities for the rest of the architecture.
 * Each network distribution must implement this class in order for the application to run.
 */
public interface NetworkStorage {
	/**
	 * Returns the factory used to generate IDs.
	 * @return GUID factory
	 */
	public GUIDFactory getGUIDFactory();
	
	/**
	 * Returns the factory used to create peers.
	 * @return Peer factory
	 */
	public PeerFactory getPeerFactory();
	
	/**
	 * Add a NetworkListener to receive notice of received messages
	 * @param listener NetworkListener
	 */
	public void addNetworkListener(NetworkListener listener);
	
	/**
	 * Whether or not the local peer is responsible for the point on the ring.
	 * @param point String
	 * @return true if so, false if not
	 */
	public boolean isLocalPeerResponsible(String point);
	
	/**
	 * Authenticate to the network space.
	 * @param addr InetAddress of local device
	 * @param port int port to listen for connections on
	 * @param bsport int port of bootstrap peer to join another network ring
	 * @param newRing whether the peer is joining this ring
	 * @param autonomous whether the peer is autonomous
	 * @param name String human friendly peer name
	 */
	public void run(InetAddress addr, int port, int bsport, boolean newRing, boolean autonomous, String name);
	
	/**
	 * Route a message to destination by iterating through ring-point hops...
	 * @param destination point on ring
	 * @param message String message to forward
	 */
	public void route(String destination, String message);
	
	/**
	 * Route the message to each specified point on the ring.
	 * @param pointGUIDs ring points
	 * @param message String message to forward
	 */
	public void route(String[] pointGUIDs, String message);
	
	/**
	 * Send a message directly to a peer, similar to UDP/TCP.
	 * @param peer Peer to send message to
	 * @param message message to send
	 */
	public void send(Peer peer, String message);

	/**
	 * Network shutdown function that simulates a clean leave from the space.
	 */
	public void shutdown();
}
