package network.impl.pastry;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

import rice.environment.Environment;
import rice.p2p.commonapi.IdFactory;
import rice.pastry.Id;
import rice.pastry.NodeHandle;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;
import rice.pastry.client.PastryAppl;
import rice.pastry.dist.DistPastryNodeFactory;
import rice.pastry.messaging.Message;
import rice.pastry.routing.SendOptions;
import rice.pastry.standard.IPNodeIdFactory;

/**
 * This class runs the Pastry overlay and allows applications to run using the overlay
 * on a remote node.
 * Modified to allow direct routing of messages.
 */
public class PastryOverlay extends PastryAppl {
	private static final Logger LOG = Logger.getLogger(PastryOverlay.class.getName());
	private IdFactory idf;
	private PastryNode pn;
	private PastryListener listener;
	/**
	 * Every overlay uses this one application address; it is passed to the superclass and returned
	 * by getAddress.
	 */
	public static final int ADDRESS = 343564565;

	/**
	 * Constructor which sets up a PastryNode based on input bootstrap host
	 * on the specified port.
	 * 
	 * @param bshost Bootstrap host address
	 * @param bsport Bootstrap host port
	 * @param port Pastry node's listening port
	 */
	public PastryOverlay(String bshost, int bsport, int port) {
		this(getPN(port, bshost, bsport));
	}

	/**
	 * Gets a Pastry node to be used as an overlay.
	 * 
	 * @param port Port to be used by the node to communicate with other nodes in the space
	 * @param bshost Host to bootstrap with to join the ring
	 * @param bsport Port of the bootstrap node to join the ring
	 * @return Pastry node that is unregistered (please do a registration call next)
	 */
	private static PastryNode getPN(int port, String bshost, int bsport) {
		Environment env = new Environment();
		PastryNodeFactory factory = null;

		try {
			// The node id comes from the local host address and this port, so two nodes on one
			// host need different ports.
			factory = DistPastryNodeFactory.getFactory(new IPNodeIdFactory(InetAddress.getLocalHost(), port, env),
					DistPastryNodeFactory.PROTOCOL_DEFAULT, port, env);
		} catch (UnknownHostException e1) {
			throw new RuntimeException("Could not create a Pastry node factory on port " + port, e1);
		} catch (IOException e1) {
			throw new RuntimeException("Could not create a Pastry node factory on port " + port, e1);
		}

		InetSocketAddress addr = new InetSocketAddress(bshost, bsport);
		// The cast is needed because getNodeHandle exists only on DistPastryNodeFactory; the
		// handle names the bootstrap node at bshost:bsport.
		NodeHandle bshandle = ((DistPastryNodeFactory) factory).getNodeHandle(addr);
		// The new node joins the ring that the bootstrap handle belongs to, but the overlay is not
		// yet registered on it.
		return factory.newNode(bshandle);
	}

	/**
	 * Constructor which sets up an overlay using the given Pastry node pn.
	 * It also automatically registers itself to the Pastry node.
	 * 
	 * @param pn Pastry node to use for communicating with other peers
	 */
	public PastryOverlay(PastryNode pn) {
		super(pn, null, ADDRESS, null);
		// Registration uses the node given to the superclass; pn and idf are assigned only
		// afterwards.
		register();
		this.pn = pn;
		System.out.print("this.pn = " + this.pn);
		idf = pn.getIdFactory();
	}

	/**
	 * Gets the pastry node
	 * @return Pastry node
	 */
	public PastryNode getPastryNode() {
		return this.pn;
	}

	/**
	 * Implements isLocalPeerResponsible to find out whether the given peer
	 * is numerically the closest to an input id key using Pastry's built-in
	 * functionality.
	 * 
	 * @param key Id to be used for checking if the given peer is numerically closest
	 * @return Whether the given peer is numerically closest to the input id
	 */
	public boolean isLocalPeerResponsible(String key) {
		// buildId returns a common-API Id, so it is cast to the Pastry Id that isClosest takes.
		return super.isClosest(((Id) idf.buildId(key)));
	}
	
	/**
	 * Utilizes a Pastry message to be routed to destinations in the ring
	 * using Pastry's built-in message routing functionality.
	 * 
	 * @param key Destination Id key
	 * @param msg message to be routed
	 */
	public void route(String key, Message msg) {
		// These options differ from the default SendOptions used by send.
		super.routeMsg(((Id) idf.buildId(key)), msg, new SendOptions(false, false, true, true, false));
		return;
	}
	
	/**
	 * Utilizes a Pastry message to be routed to destinations in the ring
	 * using Pastry's built-in message routing functionality.
	 * 
	 * @param keys Destination Id keys
	 * @param msg message to be routed
	 */
	public void route(String[] keys, Message msg) {
		// The same Message object is routed once per key, so a repeated key is routed twice and an
		// empty array sends nothing.
		for(String s:keys)
			route(s, msg);
		return;
	}
	
	/**
	 * Message ID/address of the overlay.
	 * 
	 * @return numeric ID of the overlay. Overlay sends and receives messages from an application
	 * using this ID.
	 */
	public int getAddress() {
		return ADDRESS;
	}
	
	/**
	 * Implements the desired direct (not routed) sending of the message to the Peer
	 * 
	 * @param dest Peer to send the message to
	 * @param msg message to be sent
	 */
	public void send(final NodeHandle dest, final Message msg) {
		super.routeMsgDirect(dest, msg, new SendOptions());
	}
	
	@Override
	public void messageForAppl(final Message msg) {
		// A listener must be set through setPastryListener before messages arrive, because it is
		// called without a check.
		LOG.debug(getNodeId() + "got:\n" + msg.toString());
		listener.messageReceived(msg);
		return;
	}
	
	@Override
	public boolean enrouteMessage(Message msg, Id key, NodeHandle nextHop,
			SendOptions opt) {
		LOG.debug(getNodeId() + "got enroute:\n" + msg.toString());
		// The listener's return value decides whether Pastry keeps forwarding this message.
		return listener.messageEnRoute(msg, key, nextHop, opt);
	}
	
	/**
	 * Sets a listener to examine messages as they are being routed and
	 * received.
	 * 
	 * @param pastryListener listener to notify
	 */
	public void setPastryListener(PastryListener pastryListener) {
		this.listener = pastryListener;
		return;
	}
}
