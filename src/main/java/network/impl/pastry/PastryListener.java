package network.impl.pastry;

import rice.pastry.Id;
import rice.pastry.NodeHandle;
import rice.pastry.messaging.Message;
import rice.pastry.routing.SendOptions;

/**
 * This interface declares the methods to be implemented by a class that wants
 * to intervene as a message is received or routed by a Pastry node.
 */
public interface PastryListener { 
	/**
	 * Called when a message has reached a PastryApplication on a node
	 * with the application id declared by the application. Messages
	 * may arrive depending on routing choices, or from direct send.
	 * 
	 * @param msg The message to be received.
	 */
    public void messageReceived(Message msg);

	/**
	 * Called when a message is enroute to some destination. A message is enroute
	 * if it cannot be directly sent to the application on the node, for example
	 * if the node is not the actual destination. Furthermore, since this
	 * message passed through the next hop, the current node is not responsible
	 * for the message's key. The node given will be closer when numerically
	 * compared to the given node ref with this node's ref.
	 * 
	 * Note that the returned value is only used when this method is called on the
	 * local node. 
	 * 
	 * @param msg The message being forwarded. 
	 * @param key The key. 
	 * @param nextHop Next hop.
	 * @param opt Options.
	 * @return Returns whether the message will be forwarded by Pastry.
	 */
	public boolean messageEnRoute(Message msg, Id key, NodeHandle nextHop, SendOptions opt);
}
