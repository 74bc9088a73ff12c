/*
 * Lets one object act both as a Pastry node handle and as the program's Peer, so it can be passed
 * wherever either type is expected.
 */
package network.impl.pastry;

import java.io.IOException;

import network.Peer;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.rawserialization.OutputBuffer;

/**
 * This implementation extends Pastry's NodeHandle.
 */
public class PeerImpl extends NodeHandle implements Peer {
	@Override
	public boolean checkLiveness() {
		return false;
	}

	@Override
	public Id getId() {
		return null;
	}

	@Override
	public boolean isAlive() {
		return false;
	}

	@Override
	public int proximity() {
		return 0;
	}

	@Override
	public void serialize(OutputBuffer buf) throws IOException {

	}

	/**
	 * The Peer getters return Strings, the same form in which PeerFactory.getPeer takes IP, GUID
	 * and port.
	 */
	@Override
	public String getPeerGUID() {
		return null;
	}
	
	@Override
	public String getPeerIP() {
		return null;
	}
	
	@Override
	public String getPeerPort() {
		return null;
	}
}
