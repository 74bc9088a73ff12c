/*
 * Carries a query's answer back over the Pastry overlay: a response type, a set of serializable
 * results, the original query terms and a numeric query id, all fixed at construction and only
 * read afterwards.
 */
package discovery.pastry;

import java.io.Serializable;
import java.util.Set;

import network.impl.pastry.PastryOverlay;

import rice.pastry.messaging.Message;

import util.Util;

public class QueryResponseMessage extends Message{

	private static final long serialVersionUID = 275601445190439476L;
	

	private Set<Serializable> responses;

	private String type;

	private int queryId;

	private String[] query;



	
	public QueryResponseMessage(String type,Set<Serializable> s, String[] query, int queryId) {
		// Every response uses the same PastryOverlay.ADDRESS constant, whatever its type or query.
		super(PastryOverlay.ADDRESS);
		responses = s;
		this.type= type;
		this.queryId = queryId;
		this.query = query;
	}

	public String getType() {
		return type;
	}
	
	public String [] getQuery(){
		return query;
	}
	
	
	public Set<Serializable> getResponses(){
		return responses;
	}

	public int getQueryId() {
		return queryId;
	}
	
	@Override
	public String toString(){
		// Prints the sender, formatted terms and results on separate lines; type and query id are
		// left out.
		return new StringBuilder("QueryResponseMessage\n")
		.append("From = ").append(super.getSenderId()).append("\n")
		.append("Terms = ").append(Util.formatArray(query)).append("\n")
		.append("Results = ").append(responses).toString();
	}
	
}
