package com.mj.util;

import com.mj.reflect.MethodEntry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Runs one method-table entry by reflection. Arguments come from the params slots the entry names,
 * each with its declared type (an argument without a type takes the type of its value). A null
 * target constructs (kind "constructor") or calls a static method; the String "proxy" builds a
 * proxy of the entry's interface around the InvocationHandler in params slot 10; any other target
 * gets an instance call.
 */
public class AdRequester {

	public static final String PROXY = "proxy";
	public static final int HANDLER_SLOT = 10;

	public Object invoke(ClassLoader loader, MethodEntry entry, Map<Integer, Object> params, Object target)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (PROXY.equals(target)) {
			return newProxy(loader, loader.loadClass(entry.getClassName()),
					(InvocationHandler) params.get(HANDLER_SLOT));
		}
		return call(loader, entry, params, target, null, null, false);
	}

	/** As invoke with a null target; an argument with no declared type is typed typeName (null: its value's type). */
	public Object invokeWithType(ClassLoader loader, MethodEntry entry, Map<Integer, Object> params, String typeName)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		return call(loader, entry, params, null, typeName, null, false);
	}

	/** As invoke; the argument typed enumTypeName (or untyped) gets enumValue, which is appended when no argument is declared. */
	public Object invokeWithEnum(ClassLoader loader, MethodEntry entry, Map<Integer, Object> params, Object target,
			Object enumValue, String enumTypeName) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		return call(loader, entry, params, target, enumTypeName, enumValue, true);
	}

	/** entry's method with one argument of type argTypeName on target (null: static); a null arg detaches a listener. */
	public static Object invokeMethod(ClassLoader loader, MethodEntry entry, Object target, Object arg,
			String argTypeName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method m = loader.loadClass(entry.getClassName()).getMethod(entry.getMethodName(), typeOf(loader, argTypeName));
		return m.invoke(checkTarget(m, target), arg);
	}

	private static Object call(ClassLoader loader, MethodEntry entry, Map<Integer, Object> params, Object target,
			String typeName, Object enumValue, boolean withEnum) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		List<MethodEntry.Argument> declared = entry.getArguments();
		boolean appendEnum = withEnum && declared.isEmpty();
		int n = declared.size() + (appendEnum ? 1 : 0);
		Class<?>[] types = new Class<?>[n];
		Object[] values = new Object[n];
		for (int i = 0; i < declared.size(); i++) {
			MethodEntry.Argument a = declared.get(i);
			boolean isEnum = withEnum && (a.type == null || a.type.equals(typeName));
			values[i] = isEnum ? enumValue : params.get(a.slot);
			String type = a.type != null ? a.type : typeName;
			if (type != null) {
				types[i] = typeOf(loader, type);
			} else if (values[i] != null) {
				types[i] = values[i].getClass();
			} else {
				throw new ClassNotFoundException("no type for slot " + a.slot + " of " + entry.getMethodName());
			}
		}
		if (appendEnum) {
			types[n - 1] = typeOf(loader, typeName);
			values[n - 1] = enumValue;
		}
		Class<?> cls = loader.loadClass(entry.getClassName());
		if (target == null && MethodEntry.CONSTRUCTOR.equals(entry.getKind())) {
			return cls.getConstructor(types).newInstance(values);
		}
		Method m = cls.getMethod(entry.getMethodName(), types);
		return m.invoke(checkTarget(m, target), values);
	}

	private static Object checkTarget(Method m, Object target) throws NoSuchMethodException {
		if (target == null && !Modifier.isStatic(m.getModifiers())) {
			throw new NoSuchMethodException("no target for instance method " + m.getName());
		}
		return target;
	}

	static Class<?> typeOf(ClassLoader loader, String name) throws ClassNotFoundException {
		switch (name) {
		case "int": return int.class;
		case "long": return long.class;
		case "boolean": return boolean.class;
		case "float": return float.class;
		case "double": return double.class;
		case "byte": return byte.class;
		case "short": return short.class;
		case "char": return char.class;
		default: return Class.forName(name, false, loader);
		}
	}

	/** Object's own methods are answered here, so only the interface's callbacks reach the handler. */
	private static Object newProxy(ClassLoader loader, final Class<?> iface, final InvocationHandler handler) {
		return Proxy.newProxyInstance(loader, new Class<?>[] {iface}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					switch (method.getName()) {
					case "equals": return proxy == args[0];
					case "hashCode": return System.identityHashCode(proxy);
					default: return iface.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
					}
				}
				return handler.invoke(proxy, method, args);
			}
		});
	}
}
