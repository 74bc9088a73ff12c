/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.p2p.commonapi.rawserialization;

/**
 * Target of a handle's raw serialization. The stand-in sends everything with Java serialization,
 * so nothing writes to it.
 */
public interface OutputBuffer {
}
