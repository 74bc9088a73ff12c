/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry.client;

import rice.pastry.Id;
import rice.pastry.NodeHandle;
import rice.pastry.PastryNode;
import rice.pastry.messaging.Message;
import rice.pastry.routing.SendOptions;

/**
 * An application on a node. It gets the messages whose address is its own.
 */
public abstract class PastryAppl {

	protected final PastryNode thePastryNode;

	/**
	 * The instance name and the deserializer are not needed: messages travel with Java
	 * serialization.
	 */
	public PastryAppl(PastryNode pn, String instance, int address, Object deserializer) {
		thePastryNode = pn;
	}

	public void register() {
		thePastryNode.register(this);
	}

	public abstract int getAddress();

	/**
	 * Called on the node closest to a routed message's key, and for each direct message.
	 */
	public abstract void messageForAppl(Message msg);

	/**
	 * Called on each node that passes the message on toward its key; false stops it.
	 */
	public boolean enrouteMessage(Message msg, Id key, NodeHandle nextHop, SendOptions opt) {
		return true;
	}

	public boolean isClosest(Id key) {
		return thePastryNode.closestMember(key) == thePastryNode.getLocalHandle();
	}

	public void routeMsg(Id key, Message msg, SendOptions opt) {
		thePastryNode.route(key, msg, opt);
	}

	public void routeMsgDirect(NodeHandle dest, Message msg, SendOptions opt) {
		thePastryNode.sendDirect(dest, msg);
	}

	public NodeHandle getNodeHandle() {
		return thePastryNode.getLocalHandle();
	}

	public Id getNodeId() {
		return thePastryNode.getLocalHandle().getNodeId();
	}
}
