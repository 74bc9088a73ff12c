/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry.messaging;

import java.io.Serializable;

import rice.pastry.Id;

/**
 * A message for the application registered at its address on each node.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int destination;

	private Id senderId;

	public Message(int address) {
		destination = address;
	}

	public int getDestination() {
		return destination;
	}

	/**
	 * The id of the node that last sent this message.
	 */
	public Id getSenderId() {
		return senderId;
	}

	public void setSenderId(Id senderId) {
		this.senderId = senderId;
	}
}
