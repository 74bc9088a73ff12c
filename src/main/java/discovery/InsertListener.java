/*
 * Told when an item of a type is stored locally for the first time.
 */
package discovery;

public interface InsertListener {

	public void newItem(String[] terms, String type, Object id);

}
