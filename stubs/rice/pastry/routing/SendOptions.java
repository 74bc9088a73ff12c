/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry.routing;

import java.io.Serializable;

/**
 * Options of a send. The stand-in routes every message the same way, so none are kept.
 */
public class SendOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	public SendOptions() {
	}

	public SendOptions(boolean first, boolean second, boolean third, boolean fourth, boolean fifth) {
	}
}
