package discovery;

import java.io.Serializable;
import java.util.Set;

/**
 * Interface of the Discovery Overlay
 * 
 */
public interface DiscoveryService {

	public void addQueryListener(QueryListener l);

	public void addInsertListener(InsertListener l);

	/**
	 * Immediate response, using purely local resources.
	 */
	public Set<Serializable> getLocal(final String type, final String[] description, final int threshold);

	/**
	 * Asynchronyous querying of a remote overlay, with immediate return and results sent in a callback.
	 * Sends the callbacks to the specified DiscoveryCallback object. The service stores a map of query ids
	 * to Callbacks and will purge an entry if a query expires.
	 */
	public int getRemoteAsynchronous(final String[] description, final String type, final DiscoveryCallback callBack,
			final int timeout, final int maxResults, final int queryID);

	public int getRemoteAsynchronous(final String[] description, final String type, final DiscoveryCallback callBack,
			final int timeout, final int maxResults);

	public int getRemoteAsynchronous(final Set<String> description, final String type,
			final DiscoveryCallback callBack, final int timeout, final int maxResults);

	/**
	 * Queries the overlay and waits for the timeout to collect the results
	 * 
	 */
	public Set<Serializable> getRemoteSynchronous(final String[] description, final String type, final int timeout,
			final int maxResults);

	/**
	 * Synchronous storing of content in the overlay
	 * 
	 */
	public void insertRemote(final Serializable id, final String[] terms, final String type, final long expiration)
			throws DiscoveryServiceException;

}
