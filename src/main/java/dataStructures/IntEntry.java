package dataStructures;

/**
 * An entry whose first element is a integer
 * 
 */
class IntEntry<N> implements Comparable<IntEntry> {
  N entry;
  int m;

  public IntEntry(int m, N ni) {
    this.m = m;
    entry = ni;
  }

  public int compareTo(IntEntry other) {
    return this.m - other.m;
  }

}
