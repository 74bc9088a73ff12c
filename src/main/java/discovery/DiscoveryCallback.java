/*
 * Receives each batch of answers for an asynchronous query, matched by its query id.
 */
package discovery;

import java.io.Serializable;
import java.util.Set;

public interface DiscoveryCallback
{
  
  public void handleAnswer(String netName, String type, Set<Serializable> answer, String[] query,
      int queryId);
  
}
