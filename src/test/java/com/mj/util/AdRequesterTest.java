/*
 * Runs method-table entries through AdRequester against JDK classes only, so no ad SDK has to be
 * on the classpath. Each entry is built from JSON with a kind (constructor, static, instance or
 * proxy), a class, an optional method and argument slots. A test fills slots in the params map,
 * then checks either the value returned or what the call did to the target passed as the last
 * argument.
 */
package com.mj.util;

import static org.junit.Assert.*;

import com.mj.reflect.MethodEntry;
import com.mj.reflect.MethodTable;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The rules of a method-table entry run by AdRequester, on JDK classes. */
public class AdRequesterTest {
	/**
	 * Passed to every call so that the class names in the entries resolve on the test classpath.
	 */
	private final ClassLoader cl = getClass().getClassLoader();
	private final AdRequester requester = new AdRequester();
	/**
	 * Maps a slot number to an argument value; each arg's "slot" picks its value from here. JUnit
	 * builds a new instance for each test, so slots never carry over between tests.
	 */
	private final Map<Integer, Object> params = new HashMap<Integer, Object>();

	/** The first entry of group g in a table {"groups":{"g":[entryJson]}}. */
	private static MethodEntry entry(String entryJson) throws Exception {
		// Wraps the entry in a one-group table "g" and takes it back out, so each test only has to
		// spell out the entry itself.
		return MethodTable.fromJson(new JSONObject("{\"groups\":{\"g\":[" + entryJson + "]},\"names\":{\"k\":\"m\"}}"))
				.getGroups().get("g").getEntries().get(0);
	}

	@Test
	public void constructsAndCallsStaticAndInstanceMethodsWithSlotArguments() throws Exception {
		params.put(2, "abc");
		params.put(4, 42);
		// The last argument is the target. It is null here, and the constructor entry returns new
		// StringBuilder("abc") built from slot 2.
		Object sb = requester.invoke(cl, entry("{\"kind\":\"constructor\",\"class\":\"java.lang.StringBuilder\","
				+ "\"args\":[{\"slot\":2,\"type\":\"java.lang.String\"}]}"), params, null);
		assertEquals("abc", sb.toString());
		assertEquals("42", requester.invoke(cl, entry("{\"kind\":\"static\",\"class\":\"java.lang.String\","
				+ "\"method\":\"valueOf\",\"args\":[{\"slot\":4,\"type\":\"int\"}]}"), params, null));
		// The instance entry calls append(int) on the target sb, so slot 4 turns "abc" into
		// "abc42"; the return value is not checked.
		requester.invoke(cl, entry("{\"kind\":\"instance\",\"class\":\"java.lang.StringBuilder\",\"method\":\"append\","
				+ "\"args\":[{\"slot\":4,\"type\":\"int\"}]}"), params, sb);
		assertEquals("abc42", sb.toString());
		// a static entry runs whatever target it is given
		assertEquals("42", requester.invoke(cl, entry("{\"kind\":\"static\",\"class\":\"java.lang.String\","
				+ "\"method\":\"valueOf\",\"args\":[{\"slot\":4,\"type\":\"int\"}]}"), params, sb));
	}

	@Test
	public void proxyCarriesTheHandlerOfSlot10AndAnswersObjectMethodsItself() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// The proxy entry takes its handler from slot 10; this handler records the name of each
		// method it receives.
		params.put(10, (InvocationHandler) (p, m, a) -> {
			calls.add(m.getName());
			return null;
		});
		Runnable r = (Runnable) requester.invoke(cl, entry("{\"kind\":\"proxy\",\"class\":\"java.lang.Runnable\"}"),
				params, "proxy");
		r.run();
		// equals, hashCode and toString do not reach the handler: equals holds only for the proxy
		// itself, and calls ends up as just ["run"].
		assertTrue(r.equals(r));
		assertFalse(r.equals(new Object()));
		r.hashCode();
		r.toString();
		assertEquals(Arrays.asList("run"), calls);
	}

	@Test
	public void argumentTypedByName() throws Exception {
		params.put(7, new ArrayList<String>(Arrays.asList("a")));
		MethodEntry untyped = entry("{\"kind\":\"static\",\"class\":\"java.util.Collections\","
				+ "\"method\":\"unmodifiableCollection\",\"args\":[{\"slot\":7}]}");
		// untyped: the value's own class (ArrayList) has no such method; named: java.util.Collection
		try {
			requester.invokeWithType(cl, untyped, params, null);
			fail();
		} catch (NoSuchMethodException expected) {
		}
		// With "java.util.Collection" named as the parameter type, the lookup finds
		// unmodifiableCollection(Collection), and the view prints as "[a]".
		assertEquals("[a]", requester.invokeWithType(cl, untyped, params, "java.util.Collection").toString());

		Collection<Object> list = new ArrayList<Object>();
		// invokeMethod takes the target, the argument and its type name directly, so add(Object)
		// is matched on the list.
		AdRequester.invokeMethod(cl, entry("{\"kind\":\"instance\",\"class\":\"java.util.ArrayList\",\"method\":\"add\"}"),
				list, "x", "java.lang.Object");
		assertEquals(Arrays.asList("x"), list);

		// params has no slot 0 here; the test expects the set to hold the TimeUnit.SECONDS handed
		// to invokeWithEnum as a java.lang.Enum.
		Object set = requester.invokeWithEnum(cl, entry("{\"kind\":\"static\",\"class\":\"java.util.EnumSet\","
				+ "\"method\":\"of\",\"args\":[{\"slot\":0,\"type\":\"java.lang.Enum\"}]}"), params, null,
				TimeUnit.SECONDS, "java.lang.Enum");
		assertEquals(EnumSet.of(TimeUnit.SECONDS), set);
	}

	@Test
	public void missingClassMethodOrTargetThrowsTheReflectiveExceptions() throws Exception {
		try {
			// A class that cannot be loaded comes out as ClassNotFoundException rather than being
			// wrapped in another exception.
			requester.invoke(cl, entry("{\"kind\":\"constructor\",\"class\":\"no.such.Sdk\"}"), params, null);
			fail();
		} catch (ClassNotFoundException expected) {
		}
		try {
			requester.invoke(cl, entry("{\"kind\":\"static\",\"class\":\"java.lang.String\",\"method\":\"noSuch\"}"),
					params, null);
			fail();
		} catch (NoSuchMethodException expected) {
		}
		try { // an instance method without a target
			// A null target for an instance entry is expected to give NoSuchMethodException, not a
			// NullPointerException.
			requester.invoke(cl, entry("{\"kind\":\"instance\",\"class\":\"java.lang.String\",\"method\":\"length\"}"),
					params, null);
			fail();
		} catch (NoSuchMethodException expected) {
		}
	}
}
