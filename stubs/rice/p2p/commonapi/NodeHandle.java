/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.p2p.commonapi;

import java.io.IOException;
import java.io.Serializable;

import rice.p2p.commonapi.rawserialization.OutputBuffer;

/**
 * A reference to a node of the ring.
 */
public abstract class NodeHandle implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract boolean checkLiveness();

	public abstract Id getId();

	public abstract boolean isAlive();

	public abstract int proximity();

	public abstract void serialize(OutputBuffer buf) throws IOException;
}
