package network;

import discovery.ID;

/**
 * This is the interface to be implemented by agents to listen for network messages and events.
 */
public interface NetworkListener {

	/**
	 * This method is called when a new message is received off the network.
	 * @param key ID this message is going to.
	 * @param message The message that was received.
	 * @param from Peer that sent the message
	 */
	public void newMessage(ID key, String message, Peer from);
}
