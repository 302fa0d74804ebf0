package com.mj.reflect;

import java.util.Collections;
import java.util.List;

/** The entries of one named group, run in list order. A group present in a table is non-empty. */
public class MethodGroup {

	private final List<MethodEntry> entries;

	public MethodGroup(List<MethodEntry> entries) {
		this.entries = Collections.unmodifiableList(entries);
	}

	public List<MethodEntry> getEntries() {
		return entries;
	}
}
