/*
 * Read-only view of per-term item counts, co-occurrence counts and total items.
 */
package dataStructures;

public interface TermStatisticsStore<M>{

	public int getFrequency(final M topic);

	public int getCoOccurencies(final M topic1, final M topic2);
	
	public int getNumberOfItems();
	
}
