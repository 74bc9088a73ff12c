/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.environment;

/**
 * The node's environment. The stand-in keeps nothing in it: nodes use the system clock and
 * plain sockets.
 */
public class Environment {
}
