/*
 * Told when this node answers a query with at least one local result.
 */
package discovery;

public interface QueryListener {

	public void newQuery(String type, String[] terms, int threshold, int queryId);

}
