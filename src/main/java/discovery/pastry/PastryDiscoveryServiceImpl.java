/*
 * Term-based discovery on a Pastry overlay: items of each type live in a per-type expiring term
 * index, and queries and index entries travel as routed messages toward terms picked by the query
 * and replication strategies. An insert stores the item locally, then routes an
 * IndexPropagationMessage; nodes en route keep a copy while they hold fewer than 100 items of that
 * type, and receivers store it and pass it on to the replication strategy again. Visited nodes
 * send any local hits straight back to the querier and lower the remaining threshold. Responses
 * reach the callback registered under their query id until its timeout passes; synchronous queries
 * use this object as callback.
 */
package discovery.pastry;

import dataStructures.MultiTermDataStructureWithExpirations;
import dataStructures.TermStatisticsStore;

import discovery.DiscoveryCallback;
import discovery.DiscoveryService;
import discovery.DiscoveryServiceException;
import discovery.InsertListener;
import discovery.QueryListener;
import discovery.pastry.strategies.queryStrategy.QueryStrategyHandler;
import discovery.pastry.strategies.replicationStrategy.ReplicationStrategyHandler;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import network.impl.pastry.PastryListener;
import network.impl.pastry.PastryOverlay;

import org.apache.log4j.Logger;

import rice.pastry.Id;
import rice.pastry.NodeHandle;
import rice.pastry.messaging.Message;
import rice.pastry.routing.SendOptions;

import util.Util;

public class PastryDiscoveryServiceImpl implements PastryListener, DiscoveryCallback, DiscoveryService {

	/**
	 * Once a node holds this many items of a type, it stops keeping copies of index entries that
	 * only pass through it; receivers still store them.
	 */
	private static final int NUMBEROFITEMSTOSTOPENROUTEREPLICATION = 100;

	private static final Logger LOG = Logger.getLogger(PastryDiscoveryServiceImpl.class.getName());

	private Vector<InsertListener> insertListeners;

	private Vector<QueryListener> queryListeners;

	protected PastryOverlay network;
	/**
	 * Next query id; read and incremented under this object's lock by the five-argument
	 * getRemoteAsynchronous.
	 */
	protected int queryid;

	/**
	 * Answers collected by handleAnswer for queries this node runs synchronously, keyed by query
	 * id.
	 */
	protected Map<Integer, Set<Serializable>> currentSynchronousQueries;
	/**
	 * Callback per pending query id, removed by checkTimeouts once its deadline has passed.
	 */
	protected Map<Integer, DiscoveryCallback> currentQueryCallbacks;
	/**
	 * Absolute deadline in milliseconds mapped to the query id it belongs to.
	 */
	protected SortedMap<Long, Integer> timeouts;

	/**
	 * Term stores of the locally held items, one per item type
	 */
	protected Map<String, MultiTermDataStructureWithExpirations<Serializable, String>> dataStructures;

	public PastryDiscoveryServiceImpl(final PastryOverlay n) {

		network = n;
		// Registers this object, whose messageEnRoute and messageReceived implement
		// PastryListener, with the overlay.
		n.setPastryListener(this);

		currentQueryCallbacks = new ConcurrentHashMap<Integer, DiscoveryCallback>();
		timeouts = Collections.synchronizedSortedMap(new TreeMap<Long, Integer>());
		currentSynchronousQueries = new ConcurrentHashMap<Integer, Set<Serializable>>();
		dataStructures = new ConcurrentHashMap<String, MultiTermDataStructureWithExpirations<Serializable, String>>();
		insertListeners = new Vector<InsertListener>(1);
		queryListeners = new Vector<QueryListener>(1);

	}

	public void addQueryListener(final QueryListener l) {
		queryListeners.add(l);
	}

	public void addInsertListener(final InsertListener l) {
		insertListeners.add(l);
	}

	/**
	 * Returns null rather than an empty set for a null or empty description or a null type, and an
	 * empty set for an unknown type; threshold has no effect here because getHits only uses it for
	 * an empty term list.
	 */
	public Set<Serializable> getLocal(final String type, final String[] description, final int threshold) {

		if (description == null || description.length == 0 || type == null) {
			LOG.warn("Cannot query for null or empty description or null type");
			return null;
		}

		LOG.debug("Searching for " + type + " with description " + Util.formatArray(description));

		MultiTermDataStructureWithExpirations<Serializable, String> data = dataStructures.get(type);
		if (data != null)
			return data.getHits(description, threshold);
		else
			return Collections.emptySet();

	}

	/**
	 * Runs only when a response arrives, so stale callbacks remain until then; iterating holds the
	 * timeouts lock, which a synchronized map's view requires.
	 */
	protected void checkTimeouts() {

		synchronized (timeouts) {
			Iterator<Integer> it = timeouts.headMap(System.currentTimeMillis()).values().iterator();

			while (it.hasNext()) {
				currentQueryCallbacks.remove(it.next());
				// headMap is a view, so this also deletes the entry from timeouts.
				it.remove();
			}
		}

	}

	public int getRemoteAsynchronous(final Set<String> description, final String type, final DiscoveryCallback callBack,
			final int timeout, final int maxResults) {
		// A null set stays null so the array overload logs the warning and returns -1.
		return getRemoteAsynchronous(description == null ? null : description.toArray(new String[0]), type, callBack,
				timeout, maxResults);
	}

	public int getRemoteAsynchronous(final String[] description, final String type, final DiscoveryCallback callBack,
			final int timeout, final int maxResults) {
		int qid;
		synchronized (this) {
			// Post-increment under the lock gives concurrent callers distinct ids.
			qid = queryid++;
		}
		return getRemoteAsynchronous(description, type, callBack, timeout, maxResults, qid);
	}

	public int getRemoteAsynchronous(final String[] description, final String type, final DiscoveryCallback callBack,
			final int timeout, final int maxResults, final int queryID) {

		if (description == null || description.length == 0 || type == null) {
			LOG.warn("Cannot query for null or empty description or null type");
			// -1 marks rejected input; otherwise the caller's query id is returned.
			return -1;
		}

		LOG.debug("Remote search for " + type + " with description " + Util.formatArray(description));

		// Callback and deadline are registered before routing so an early response finds its
		// callback.
		currentQueryCallbacks.put(queryID, callBack);
		// Example: now=1000 and timeout=500 store deadline 1500.
		timeouts.put(System.currentTimeMillis() + timeout, queryID);

		QueryMessage msg = new QueryMessage(description, type, maxResults, network.getNodeHandle(), queryID);

		// May create an empty store for a type this node has never seen, via
		// getTermStatisticsStore.
		String[] destination = QueryStrategyHandler.markTermsForQuerying(msg, getTermStatisticsStore(type));

		network.route(destination, msg);

		return queryID;
	}

	public Set<Serializable> getRemoteSynchronous(final String[] description, final String type, final int timeout,
			final int maxResults) {

		// With this object as callback, answers arrive in currentSynchronousQueries through
		// handleAnswer.
		int quid = getRemoteAsynchronous(description, type, this, timeout, maxResults);

		try {
			// Blocks for the whole timeout even if enough answers arrive early.
			Thread.sleep(timeout);

		} catch (InterruptedException e) {
			LOG.error(e.toString());
		}

		// Removing the entry frees it; without any answer the local hits are returned instead,
		// which is null for invalid input.
		Set<Serializable> results = currentSynchronousQueries.remove(quid);
		if (results != null)
			return results;
		else
			return getLocal(type, description, maxResults);

	}

	public void handleAnswer(final String netName, final String type, final Set<Serializable> answers,
			final String[] query, final int queryID) {

		// The first answer for an id creates its set and later answers are merged into it.
		Set<Serializable> r = currentSynchronousQueries.get(queryID);
		if (r == null) {
			r = new HashSet<Serializable>();
			currentSynchronousQueries.put(queryID, r);
		}
		r.addAll(answers);
	}

	public void insertRemote(final Serializable id, final String[] description, final String type,
			final long expiration) throws DiscoveryServiceException {

		// Invalid input is only logged; nothing is thrown and nothing is routed.
		if (description == null || description.length == 0 || type == null || id == null) {
			LOG.warn("Cannot insert null or empty description or null type or null id");
			return;
		}

		// Stored locally first so this node can answer for the item, then handed to the
		// replication strategy for routing.
		insertLocal(description, type, id, expiration);

		IndexPropagationMessage msg = new IndexPropagationMessage(description, id, type, expiration);
		handleNewIndex(msg);
	
	}

	@SuppressWarnings("unchecked")
	protected void handleQuery(final QueryMessage msg) {

		// A threshold of zero or less means the querier already has enough results, so the query
		// goes no further.
		if (msg.getResultThreshold() > 0) {
			String[] termsToQuery = QueryStrategyHandler.markTermsForQuerying(msg,
					getTermStatisticsStore(msg.getType()));
			// An empty array means the strategy chose no further destination terms.
			if (termsToQuery.length > 0) {
				network.route(termsToQuery, msg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void handleNewIndex(final IndexPropagationMessage msg) {
		
		// The strategy picks which terms to route the entry on, given this node's statistics for
		// the type.
		String[] termsToForward = ReplicationStrategyHandler.markTermsForReplication(msg,
				getTermStatisticsStore(msg.getType()));
		network.route(termsToForward, msg);
	}

	private int sendLocalResults(final String[] terms, final NodeHandle origin, final int queryID,
			final int maxResults, final String type) {

		Set<Serializable> results = getLocal(type, Util.cleanStars(terms), maxResults);

		// Listeners and the querier are only contacted when there is at least one hit; the
		// response is sent directly to the querier's handle, not routed.
		if (results.size() > 0) {
			LOG.debug("Responding to " + origin + " with:\n" + results);
			Iterator<QueryListener> it = queryListeners.iterator();
			while (it.hasNext())
				it.next().newQuery(type, terms, maxResults, queryID);
			QueryResponseMessage qr = new QueryResponseMessage(type, results, terms, queryID);
			network.send(origin, qr);
		}

		// The count lets callers lower the remaining threshold or stop routing.
		return results.size();
	}

	protected void insertLocal(final String[] terms, final String type, final Serializable id, final long expiration) throws DiscoveryServiceException {

		LOG.debug("Adding " + type + " " + id + " with description " + Util.formatArray(terms));

		MultiTermDataStructureWithExpirations<Serializable, String> s = dataStructures.get(type);

		// We need to make it thread safe
		if (s == null) {
			// Re-checking under the map's lock makes threads inserting the first item of a type
			// share one store.
			synchronized (dataStructures) {
				if ((s = dataStructures.get(type)) == null) {
					s = new MultiTermDataStructureWithExpirations<Serializable, String>();
					dataStructures.put(type, s);
				}
			}
		}

		// An expired entry throws here; true means the id was already stored, so listeners are not
		// told again.
		boolean exists=s.addItem(id, terms, expiration);

		if (!exists) {
			Iterator<InsertListener> it = insertListeners.iterator();
			while (it.hasNext()) {
				InsertListener l = it.next();
				l.newItem(terms, type, id);
			}
		}

	}

	protected void handleQueryResponse(final String[] terms, final String type, final Set<Serializable> responses,
			final int queryID) {
		// Expired callbacks go first, so a late response to a timed-out query is logged instead of
		// delivered.
		checkTimeouts();

		DiscoveryCallback discoveryCallback = currentQueryCallbacks.get(queryID);

		if (discoveryCallback != null)
			discoveryCallback.handleAnswer("pastry", type, responses, terms, queryID);
		else
			LOG.debug("Received response, but query has expired quid=" + queryID);
	}

	/**
	 * Unknown types get an empty store, created the same way as in insertLocal, so strategies
	 * always receive a non-null store.
	 */
	public TermStatisticsStore<String> getTermStatisticsStore(final String type) {
		MultiTermDataStructureWithExpirations<Serializable, String> stats = dataStructures.get(type);

		if (stats == null) {
			synchronized (dataStructures) {
				if ((stats = dataStructures.get(type)) == null) {
					stats = new MultiTermDataStructureWithExpirations<Serializable, String>();
					dataStructures.put(type, stats);
				}
			}
		}

		return stats;

	}

	/**
	 * Handles messages passing through this node toward a destination; false is returned only for
	 * a query whose remaining threshold the local hits already meet.
	 */
	public boolean messageEnRoute(final Message msg, final Id key, final NodeHandle nextHop,
			final SendOptions opt) {

		if (QueryMessage.class.isAssignableFrom(msg.getClass())) {
			QueryMessage qm = (QueryMessage) msg;

			// Unlike messageReceived, the threshold is not lowered here, so later hops still ask
			// for the full count.
			int resultsSent = sendLocalResults(qm.getTerms(), qm.getQuerier(), qm.getQueryId(), qm
					.getResultThreshold(), qm.getType());

			// Stop routing once enough results have been sent
			if (qm.getResultThreshold() <= resultsSent) {
				return false;
			}
			
			
		} else if (QueryResponseMessage.class.isAssignableFrom(msg.getClass())) {
			LOG
					.warn("Caught a QueryResponseMessage enroute. Query responses should be direct messages");

		} else if (IndexPropagationMessage.class.isAssignableFrom(msg.getClass())) {

			IndexPropagationMessage ip = (IndexPropagationMessage) msg;
			
			MultiTermDataStructureWithExpirations<Serializable, String> localData = dataStructures.get(ip.type);
			
			// Nodes with fewer than 100 items of this type keep a copy of passing entries; busier
			// nodes only forward them.
			if (localData == null || localData.getNumberOfItems() < NUMBEROFITEMSTOSTOPENROUTEREPLICATION)
				try {
					insertLocal(ip.getTerms(), ip.getType(), ip.getItemId(), ip.expiration);
				} catch (DiscoveryServiceException e) {
					LOG.warn("DiscoException",e);
				}

			// The cookie is updated with this node's statistics whether or not the entry was
			// stored here.
			ReplicationStrategyHandler.updateCookie(ip, getTermStatisticsStore(ip.getType()));
		} else {
			LOG.error("Received unknown message type:" + msg);
		}

		return true;
	}

	public void messageReceived(final Message msg) {

		if (QueryMessage.class.isAssignableFrom(msg.getClass())) {

			QueryMessage qm = (QueryMessage) msg;

			int resultsSent = sendLocalResults(qm.getTerms(), qm.getQuerier(), qm.getQueryId(), qm
					.getResultThreshold(), qm.getType());

			// Example: 10 wanted and 4 sent leaves 6, and handleQuery forwards only while the
			// value stays positive.
			int newThreshold = qm.getResultThreshold() - resultsSent;
			qm.setResultThreshold(newThreshold);

			handleQuery(qm);

		} else if (QueryResponseMessage.class.isAssignableFrom(msg.getClass())) {
			QueryResponseMessage qr = (QueryResponseMessage) msg;
			// Responses come as direct messages and go to the callback registered for their query
			// id.
			handleQueryResponse(qr.getQuery(), qr.getType(), qr.getResponses(), qr.getQueryId());

		} else if (IndexPropagationMessage.class.isAssignableFrom(msg.getClass())) {

			IndexPropagationMessage ip = (IndexPropagationMessage) msg;
			try {
				// A failed insert, such as an already expired entry, is logged and the entry is
				// still passed on.
				insertLocal(ip.getTerms(), ip.getType(), ip.getItemId(), ip.expiration);
			} catch (DiscoveryServiceException e) {
				LOG.warn("DiscoException",e);
			}

			handleNewIndex(ip);
		} else {
			LOG.error("Received unknown message type:" + msg);
		}

	}

}
