/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.p2p.commonapi;

/**
 * Turns names into points on the ring.
 */
public interface IdFactory {

	public Id buildId(String material);
}
