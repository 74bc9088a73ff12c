/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.p2p.commonapi;

import java.io.Serializable;

/**
 * A point on the ring.
 */
public interface Id extends Serializable {
}
