package com.mj.reflect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One reflective call from the server's method table: its kind (constructor, static, instance or
 * proxy), the class (for a proxy: the interface, which is also the listener setter's argument
 * type), the method name and the arguments, each a params slot with a declared type name.
 */
public class MethodEntry {

	public static final String CONSTRUCTOR = "constructor";

	/** One argument: the params slot its value comes from and its declared type (null = read from the value). */
	public static final class Argument {
		public final int slot;
		public final String type;

		public Argument(int slot, String type) {
			this.slot = slot;
			this.type = type;
		}
	}

	private final String kind;
	private final String className;
	private final String methodName;
	private final List<Argument> arguments;

	public MethodEntry(String kind, String className, String methodName, List<Argument> arguments) {
		this.kind = kind;
		this.className = className;
		this.methodName = methodName;
		this.arguments = Collections.unmodifiableList(new ArrayList<Argument>(arguments));
	}

	/** ENTRY = {"kind":..,"class":..,"method":..,"args":[{"slot":1,"type":"android.app.Activity"}]} */
	public static MethodEntry fromJson(JSONObject o) throws JSONException {
		List<Argument> args = new ArrayList<Argument>();
		JSONArray a = o.optJSONArray("args");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject arg = a.getJSONObject(i);
			args.add(new Argument(arg.getInt("slot"), arg.isNull("type") ? null : arg.optString("type", null)));
		}
		return new MethodEntry(o.getString("kind"), o.getString("class"), o.optString("method", null), args);
	}

	public String getKind() {
		return kind;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public List<Argument> getArguments() {
		return arguments;
	}
}
