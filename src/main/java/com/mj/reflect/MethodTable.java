/*
 * Parses one network's method table from its JSON config object into two unmodifiable maps: named
 * groups of entries, and plain string names. fromJson builds each group by handing every array
 * element to MethodEntry.fromJson in array order, then passes fresh maps to the constructor. A
 * table with no "groups" or no "names" object gets an empty map for it.
 */
package com.mj.reflect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One network's method table from the config: groups keyed "net.Class[.method]" and the names map
 * (listener key "net.callback" -> the SDK's callback method name).
 */
public class MethodTable {

	private final Map<String, MethodGroup> groups;
	private final Map<String, String> names;

	public MethodTable(Map<String, MethodGroup> groups, Map<String, String> names) {
		this.groups = Collections.unmodifiableMap(groups);
		this.names = Collections.unmodifiableMap(names);
	}

	/** {"groups":{"name":[ENTRY,...]}, "names":{"key":"method"}}; an empty group is left out. */
	public static MethodTable fromJson(JSONObject o) throws JSONException {
		Map<String, MethodGroup> groups = new HashMap<String, MethodGroup>();
		JSONObject g = o.optJSONObject("groups");
		// The iterator is null when "groups" is absent, so the loop condition ends at once and no
		// group is added.
		for (Iterator<String> it = g == null ? null : g.keys(); it != null && it.hasNext();) {
			String name = it.next();
			JSONArray a = g.getJSONArray(name);
			List<MethodEntry> entries = new ArrayList<MethodEntry>();
			for (int i = 0; i < a.length(); i++) {
				entries.add(MethodEntry.fromJson(a.getJSONObject(i)));
			}
			// Empty arrays are dropped, so getGroups().get(name) returning null covers both a
			// missing and an empty group.
			if (!entries.isEmpty()) {
				groups.put(name, new MethodGroup(entries));
			}
		}
		Map<String, String> names = new HashMap<String, String>();
		JSONObject n = o.optJSONObject("names");
		// Same null-iterator guard as for groups: an absent "names" object leaves the map empty.
		for (Iterator<String> it = n == null ? null : n.keys(); it != null && it.hasNext();) {
			String key = it.next();
			names.put(key, n.getString(key));
		}
		return new MethodTable(groups, names);
	}

	public Map<String, MethodGroup> getGroups() {
		return groups;
	}

	public Map<String, String> getNames() {
		return names;
	}
}
