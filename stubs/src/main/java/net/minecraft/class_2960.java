// Stand-in for Minecraft's Identifier (class_2960): a namespace and a path, printed as "namespace:path".
package net.minecraft;

import java.util.regex.Pattern;

public final class class_2960 {
	private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
	private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/** Builds an id from its two parts; an invalid part throws, as the game's does. */
	public static class_2960 method_60655(String namespace, String path) {
		class_2960 id = of(namespace, path);
		if (id == null) {
			throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
		}
		return id;
	}

	/** Parses "namespace:path" or a bare path in the minecraft namespace; null when invalid. */
	public static class_2960 method_12829(String text) {
		if (text == null) {
			return null;
		}
		int colon = text.indexOf(':');
		return colon < 0 ? of("minecraft", text) : of(text.substring(0, colon), text.substring(colon + 1));
	}

	private static class_2960 of(String namespace, String path) {
		return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches() ? new class_2960(namespace, path) : null;
	}

	public String method_12836() {
		return namespace;
	}

	public String method_12832() {
		return path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
