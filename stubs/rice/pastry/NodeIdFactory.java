/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry;

/**
 * Chooses the id of a new node.
 */
public interface NodeIdFactory {

	public Id generateNodeId();
}
