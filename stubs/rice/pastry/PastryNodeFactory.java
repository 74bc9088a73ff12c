/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry;

/**
 * Creates the nodes of a ring.
 */
public abstract class PastryNodeFactory {

	/**
	 * Starts a node that joins the ring of the bootstrap handle, or a new ring when it is null.
	 */
	public abstract PastryNode newNode(NodeHandle bootstrap);
}
