/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry.standard;

import java.nio.ByteBuffer;
import java.net.InetAddress;

import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.NodeIdFactory;

/**
 * The node id is the SHA-1 digest of the node's address and port.
 */
public class IPNodeIdFactory implements NodeIdFactory {

	private final Id nodeId;

	public IPNodeIdFactory(InetAddress address, int port, Environment env) {
		byte[] ip = address.getAddress();
		nodeId = Id.hash(ByteBuffer.allocate(ip.length + 4).put(ip).putInt(port).array());
	}

	@Override
	public Id generateNodeId() {
		return nodeId;
	}
}
