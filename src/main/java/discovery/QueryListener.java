package discovery;

public interface QueryListener {

	public void newQuery(String query, String[] terms, int threshold, int queryId);

}
