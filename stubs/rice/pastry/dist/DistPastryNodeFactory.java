/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry.dist;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

import rice.environment.Environment;
import rice.pastry.NodeHandle;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;

/**
 * Creates nodes that talk over TCP on loopback.
 */
public class DistPastryNodeFactory extends PastryNodeFactory {

	public static final int PROTOCOL_DEFAULT = 0;

	private final NodeIdFactory nodeIdFactory;

	private final int port;

	private DistPastryNodeFactory(NodeIdFactory nodeIdFactory, int port) {
		this.nodeIdFactory = nodeIdFactory;
		this.port = port;
	}

	/**
	 * The stand-in has one protocol only, TCP, whatever protocol names.
	 */
	public static DistPastryNodeFactory getFactory(NodeIdFactory nodeIdFactory, int protocol, int port,
			Environment env) throws IOException {
		return new DistPastryNodeFactory(nodeIdFactory, port);
	}

	/**
	 * Asks the node listening at the address for its handle; null when nobody answers there.
	 */
	public NodeHandle getNodeHandle(InetSocketAddress address) {
		try {
			return (NodeHandle) PastryNode.request(address, PastryNode.HANDLE);
		} catch (IOException | ClassCastException e) {
			return null;
		}
	}

	/**
	 * Binds the port, then learns the ring from the bootstrap node and makes itself known to every
	 * member before it returns.
	 */
	@Override
	public PastryNode newNode(NodeHandle bootstrap) {
		try {
			PastryNode node = new PastryNode(nodeIdFactory.generateNodeId(), port);
			if (bootstrap != null)
				node.join(bootstrap);
			return node;
		} catch (IOException e) {
			throw new UncheckedIOException("Could not start a node on port " + port, e);
		}
	}
}
