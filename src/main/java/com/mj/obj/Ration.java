package com.mj.obj;

/**
 * One network entry of the rotation, ordered by the server-given {@code order}.
 */
public class Ration implements Comparable<Ration> {
	/** Network type number: the key of AdManager's type → class maps. */
	public int type;
	public String key;
	public String key2;
	public String name;
	public int testFlag;
	public int order;

	@Override
	public int compareTo(Ration other) {
		return Integer.compare(order, other.order);
	}

	@Override
	public String toString() {
		return name + "(" + type + ", order " + order + ")";
	}
}
