package com.sollavik.focus.director.settings;

/**
 * An entry with a rank, an enabled flag and a label, ordered by rank.
 *
 */

public class PriorityEntry implements Comparable {
  public Short rank = -1;
  public boolean enabled = false;
  public String label = "nothing";

  public PriorityEntry(Short rank, boolean enabled, String label) {
    this.rank = rank;
    this.enabled = enabled;
    this.label = label;
  }

  /**
   * Compares the ranks of this entry and another one.
   * 
   * @param other
   *          -- the other PriorityEntry to compare against ourselves.
   * @return 1 if our rank is greater, 0 if the ranks are equal, -1 otherwise.
   */
  public int compareWith(PriorityEntry other) {
    // Compares numeric short values, so two distinct Short objects with equal ranks give 0; a null
    // rank throws NullPointerException.
    return (rank > other.rank) ? 1 : (rank.shortValue() == other.rank.shortValue()) ? 0 : -1;
  }

  /**
   * Compares with another PriorityEntry by rank.
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object other) {
    // Throws ClassCastException when other is not a PriorityEntry.
    return this.compareWith((PriorityEntry) other);
  }

}
