/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import rice.p2p.commonapi.rawserialization.OutputBuffer;

/**
 * A node's id and the loopback address it listens on.
 */
public class NodeHandle extends rice.p2p.commonapi.NodeHandle {

	private static final long serialVersionUID = 1L;

	private final Id nodeId;

	private final InetSocketAddress address;

	public NodeHandle(Id nodeId, InetSocketAddress address) {
		this.nodeId = nodeId;
		this.address = address;
	}

	public Id getNodeId() {
		return nodeId;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public Id getId() {
		return nodeId;
	}

	@Override
	public boolean checkLiveness() {
		try (Socket s = new Socket()) {
			s.connect(address, 1000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean isAlive() {
		return checkLiveness();
	}

	/**
	 * Every node of the stand-in runs on this machine, so all are equally near.
	 */
	@Override
	public int proximity() {
		return 0;
	}

	@Override
	public void serialize(OutputBuffer buf) throws IOException {
		throw new IOException("The stand-in sends handles with Java serialization only");
	}

	@Override
	public String toString() {
		return "[" + nodeId + " " + address + "]";
	}
}
