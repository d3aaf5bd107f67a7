/*
 * Calls public methods on a target object by name through reflection, and queues calls made before
 * a target is set. The queue holds one entry per method name, so a later call with the same name
 * replaces the earlier arguments. The no-argument invoke() replays the queue once setObj has
 * supplied a target, then clears it.
 */
package com.mimeza.config;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodExecutor {

	private Object obj;
	/**
	 * HashMap, so replay order is unspecified.
	 */
	private Map<String, Pair> mapping;

	class Pair {
		public Class<?>[] types;
		public Object[] args;

		public Pair(Class<?>[] types, Object[] args) {
			this.types = types;
			this.args = args;
		}
	}

	public MethodExecutor() {
		mapping = new HashMap<String, Pair>();
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void invoke() {
		for (String name : mapping.keySet()) {
			Pair pair = mapping.get(name);
			invoke(name, pair.types, pair.args);
		}
		mapping.clear();
	}

	public boolean invoke(String name) {
		return invoke(name, new Class[0], new Object[0]);
	}

	public boolean invoke(String name, Class<?> type, Object obj) {
		return invoke(name, new Class[] { type }, new Object[] { obj });
	}

	public boolean invoke(String name, Class<?>[] types, Object[] args) {
		boolean result = false;
		if (obj == null) {
			Pair pair = new Pair(types, args);
			mapping.put(name, pair);
		} else {
			try {
				// getMethod matches only public methods with exactly these parameter types, so a
				// primitive parameter needs int.class and the like; any failure is printed and
				// returns false.
				Method method = obj.getClass().getMethod(name, types);
				method.invoke(obj, args);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Object getInvoke(String name) {
		return getInvoke(name, new Class[0], new Object[0]);
	}

	public Object getInvoke(String name, Class<?> type, Object obj) {
		return getInvoke(name, new Class[] { type }, new Object[] { obj });
	}

	public Object getInvoke(String name, Class<?>[] types, Object[] args) {
		// Returns null both when the call is queued and when it fails; a replayed call's return
		// value is discarded.
		Object result = null;
		if (obj == null) {
			Pair pair = new Pair(types, args);
			mapping.put(name, pair);
		} else {
			try {
				Method method = obj.getClass().getMethod(name, types);
				result = method.invoke(obj, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
