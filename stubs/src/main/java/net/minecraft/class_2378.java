// Stand-in for Minecraft's defaulted Registry (class_2378): ids mapped to entries, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class class_2378<T> {
	private final Map<class_2960, T> entries = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new LinkedHashMap<>();
	private final class_2960 defaultId;

	class_2378(class_2960 defaultId) {
		this.defaultId = defaultId;
	}

	T register(String path, T entry) {
		class_2960 id = class_2960.method_60655("minecraft", path);
		entries.put(id, entry);
		ids.put(entry, id);
		return entry;
	}

	/** The entry with that id, or the default entry when none has it. */
	public T method_63535(class_2960 id) {
		return entries.getOrDefault(id, entries.get(defaultId));
	}

	public class_2960 method_10221(T entry) {
		return ids.get(entry);
	}

	public Stream<T> method_10220() {
		return entries.values().stream();
	}
}
