/*
 * Overlay message carrying one item's terms, id, type and expiration, so that nodes on its route
 * and at its destinations can store the item locally. Its fields are public, and the discovery
 * service reads expiration directly. strategyCookie is not set by the constructor, so it stays
 * null until other code assigns it, and toString prints it together with the sender and terms.
 */
package discovery.pastry;

import discovery.pastry.strategies.replicationStrategy.ReplicationStrategyCookie;

import java.io.Serializable;

import network.impl.pastry.PastryOverlay;

import rice.pastry.messaging.Message;

import util.Util;

/**
 * Propagates a new index entry through the overlay
 * 
 */
public class IndexPropagationMessage extends Message {

	private static final long serialVersionUID = 1836812507933592610L;

	public String[] terms;

	public Serializable itemId;

	public ReplicationStrategyCookie strategyCookie;

	public String type;

	public long expiration;

	public IndexPropagationMessage(final String[] terms, final Serializable itemId, final String type,
			final long expiration) {

		super(PastryOverlay.ADDRESS);

		this.terms = terms;
		this.itemId = itemId;
		this.type = type;
		this.expiration = expiration;

	}

	public String[] getTerms() {
		return terms;
	}

	public Serializable getItemId() {
		return itemId;
	}

	public String getType() {
		return type;
	}

	public String toString() {
		return "IndexPropagationMessage" + "\nFrom = " + super.getSenderId() + "\n" + "Terms = "
				+ Util.formatArray(terms) + "\n" + "StrategyCookie = " + strategyCookie;
	}
	
	
}
