package de.dfki.mycbr.util;

public final class Pair<Type1, Type2> {
	
	private final static int HASH_CODE = 31;
	
	/**
	 * Cached hash code. Every change to first or second must be followed by hash(), or hashCode()
	 * goes stale and the pair is lost in hash-based collections.
	 */
	private int hash = 0;
	private Type1 first;
	private Type2 second;
	
	public Pair(Type1 f, Type2 s) {
		first = f;
		second = s;
		hash();
	}
	
	public Type1 getFirst() {
		return first;
	}
	
	public Type2 getSecond() {
		return second;
	}
	
	public void setFirst(Type1 f) {
		first = f;
		hash();
	}
	
	public void setSecond(Type2 s) {
		second = s;
		hash();
	}
	
	@Override
	public int hashCode() {
		return hash;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object oth) {
		boolean eq = true;
		if (this == oth) {
			eq = true;
		} else if (oth == null || !getClass().isInstance(oth)) {
			eq = false;
		} else {
			Pair<Type1, Type2> other = (Pair<Type1, Type2>) oth;
			// Two null parts count as equal.
			if ((first == null && other.first != null) ||
					(first != null && !first.equals(other.first))) {
				eq = false;
			} else if ((second == null && other.second != null) ||
					(second != null && !second.equals(other.second))) {
				eq = false;
			}
		}
		
		return eq;
	}
	
	@Override
	public String toString() {
		return "(" + first + "," + second + ")";
	}
	
	
	/*
	 * Computes the hash code by combining the hash codes of the two
	 * attributes. This method must be called when object is created or
	 * attribute values are replaced. The hash code stays valid as long
	 * as none of the attributes is mutable itself.
	 */
	private void hash() {
		hash = 0;
		// A null part adds 0. For example, hashes 2 and 5 give 31*2+5 = 67. Overflow wraps
		// silently.
		if (first != null) hash = (HASH_CODE * first.hashCode());
		if (second != null) hash += second.hashCode();
	}

}
