/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rice.p2p.commonapi.IdFactory;
import rice.pastry.client.PastryAppl;
import rice.pastry.messaging.Message;
import rice.pastry.routing.SendOptions;

/**
 * A node of the ring. It listens on 127.0.0.1:port with one receiving thread, which makes every
 * call into the node's applications, and it knows every member of its ring, so a routed message
 * reaches the member closest to its key in one hop. Each request is one connection carrying one
 * serialized frame: the operation's name and its arguments.
 */
public class PastryNode {

	public static final String HANDLE = "handle";
	static final String JOIN = "join";
	static final String ROUTE = "route";
	static final String DIRECT = "direct";

	private final NodeHandle localHandle;

	private final ServerSocket server;

	private final Map<Id, NodeHandle> members = new ConcurrentHashMap<Id, NodeHandle>();

	private final Map<Integer, PastryAppl> applications = new ConcurrentHashMap<Integer, PastryAppl>();

	public PastryNode(Id nodeId, int port) throws IOException {
		server = new ServerSocket(port, 1000, InetAddress.getLoopbackAddress());
		localHandle = new NodeHandle(nodeId, new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		members.put(nodeId, localHandle);
		Thread receiver = new Thread(this::receive, "pastry-node-" + port);
		receiver.setDaemon(true);
		receiver.start();
	}

	public IdFactory getIdFactory() {
		return material -> Id.hash(material.getBytes(StandardCharsets.UTF_8));
	}

	public NodeHandle getLocalHandle() {
		return localHandle;
	}

	public void register(PastryAppl application) {
		applications.put(application.getAddress(), application);
	}

	/**
	 * The member numerically closest to the key; of two equally close, the lower id.
	 */
	public NodeHandle closestMember(Id key) {
		NodeHandle best = localHandle;
		for (NodeHandle h : members.values()) {
			int c = h.getNodeId().distance(key).compareTo(best.getNodeId().distance(key));
			if (c < 0 || (c == 0 && h.getNodeId().compareTo(best.getNodeId()) < 0))
				best = h;
		}
		return best;
	}

	/**
	 * Learns the ring's members from the bootstrap node, then makes itself known to each of them.
	 */
	@SuppressWarnings("unchecked")
	public void join(NodeHandle bootstrap) throws IOException {
		Collection<NodeHandle> ring = (Collection<NodeHandle>) request(bootstrap.getAddress(), JOIN, localHandle);
		for (NodeHandle h : ring) {
			if (members.putIfAbsent(h.getNodeId(), h) == null && !h.getNodeId().equals(bootstrap.getNodeId()))
				request(h.getAddress(), JOIN, localHandle);
		}
	}

	/**
	 * Sends a serialized copy of the message to this node's receiving thread, which routes it.
	 */
	public void route(Id key, Message msg, SendOptions opt) {
		send(localHandle, ROUTE, key, msg, opt);
	}

	/**
	 * Sends a serialized copy of the message straight to the application on the destination node.
	 */
	public void sendDirect(NodeHandle dest, Message msg) {
		send(dest, DIRECT, msg);
	}

	private void send(NodeHandle dest, Serializable... frame) {
		for (Serializable part : frame)
			if (part instanceof Message)
				((Message) part).setSenderId(localHandle.getNodeId());
		try (Socket s = new Socket(dest.getAddress().getAddress(), dest.getAddress().getPort())) {
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(frame);
			out.flush();
		} catch (IOException e) {
			System.err.println("Could not send to " + dest + ": " + e);
		}
	}

	/**
	 * Sends one frame to the node at the address and returns its answer.
	 */
	public static Object request(InetSocketAddress address, Serializable... frame) throws IOException {
		try (Socket s = new Socket()) {
			s.connect(address, 2000);
			s.setSoTimeout(5000);
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(frame);
			out.flush();
			return new ObjectInputStream(s.getInputStream()).readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	private void receive() {
		while (true) {
			try (Socket s = server.accept()) {
				Object[] frame = (Object[]) new ObjectInputStream(s.getInputStream()).readObject();
				Object answer = handle(frame);
				if (answer != null) {
					ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
					out.writeObject(answer);
					out.flush();
				}
			} catch (Exception e) {
				// a broken connection or a failing application must not stop the node
				e.printStackTrace();
			}
		}
	}

	private Object handle(Object[] frame) {
		switch ((String) frame[0]) {
		case HANDLE:
			return localHandle;
		case JOIN:
			NodeHandle joining = (NodeHandle) frame[1];
			members.put(joining.getNodeId(), joining);
			return new ArrayList<NodeHandle>(members.values());
		case ROUTE:
			Id key = (Id) frame[1];
			Message msg = (Message) frame[2];
			SendOptions opt = (SendOptions) frame[3];
			PastryAppl application = applications.get(msg.getDestination());
			NodeHandle next = closestMember(key);
			if (next == localHandle)
				application.messageForAppl(msg);
			else if (application.enrouteMessage(msg, key, next, opt))
				send(next, ROUTE, key, msg, opt);
			return null;
		case DIRECT:
			Message direct = (Message) frame[1];
			applications.get(direct.getDestination()).messageForAppl(direct);
			return null;
		default:
			throw new IllegalArgumentException("Unknown operation " + frame[0]);
		}
	}

	@Override
	public String toString() {
		return "PastryNode" + localHandle;
	}
}
