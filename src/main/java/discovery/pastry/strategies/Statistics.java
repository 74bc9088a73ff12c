/*
 * Declares an empty class with no fields or methods.
 */
package discovery.pastry.strategies;

public class Statistics {

}
