/*
 * Checked exception for discovery failures, such as inserting an item whose expiration has already
 * passed.
 */
package discovery;

public class DiscoveryServiceException extends Exception {

	public DiscoveryServiceException() {
		super();
	}

	public DiscoveryServiceException(String string) {
		super(string);
	}

	public DiscoveryServiceException(Throwable throwable) {
		super(throwable);
	}

}
