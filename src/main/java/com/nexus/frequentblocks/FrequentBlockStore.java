/*
 * Keeps a client-side history of item selections for each named profile: a use count per item id,
 * a most-recent-first list, and counts of which items were picked within ten minutes of each
 * other. record feeds all three and calls save once ten unsaved changes have built up. topBlocks,
 * recentBlocks and suggestedBlocks read them back as RankedBlock lists. save writes to the
 * FrequentBlockDatabase when database() returns one, and writes a per-profile JSON file when it
 * returns null or throws; load moves JSON data into an empty database profile. Static helpers list
 * profiles and keep the locations and regions tied to them, and a readable JSON export can be
 * written and read back.
 */
package com.nexus.frequentblocks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class FrequentBlockStore {
	/**
	 * Pretty printing applies to both the fallback profile file and the readable export, since
	 * both are written through this instance.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * record calls save when dirtySelections reaches this value; remove and importReadableJson
	 * also raise the counter.
	 */
	private static final int SAVE_EVERY_SELECTIONS = 10;
	private static final int MAX_RECENT_BLOCKS = 48;
	/**
	 * The cap is enforced only in pruneCounts, which runs at each save, so the map can grow past
	 * it between saves.
	 */
	private static final int MAX_COUNTED_BLOCKS = 4096;
	/**
	 * Per-source and global caps that pruneAssociations applies before each save.
	 */
	private static final int MAX_ASSOCIATIONS_PER_SOURCE = 32;
	private static final int MAX_ASSOCIATION_EDGES = 16384;
	/**
	 * 600000 ms is ten minutes; two selections of different items are linked only if the second
	 * comes no later than this after the first.
	 */
	private static final long TRANSITION_WINDOW_MILLIS = 600000L;
	private final String profileName;
	private final Path path;
	/**
	 * Item id string to total selections; loaders clamp negatives to 0, and readers skip entries
	 * that are not positive.
	 */
	private final Map<String, Integer> counts;
	/**
	 * Most recent first, holds no duplicates, and holds at most MAX_RECENT_BLOCKS ids.
	 */
	private final List<String> recent;
	/**
	 * Source id to target id to count. record updates both directions, so the map is normally
	 * symmetric, but pruning and loading can leave one direction without the other.
	 */
	private final Map<String, Map<String, Integer>> associations;
	private String lastRecordedKey;
	/**
	 * Stays 0 after construction and import, so the first record afterwards never creates an
	 * association with the previous session's last item.
	 */
	private long lastRecordedAtMillis;
	/**
	 * Changes made since the last successful save; it resets only when a database or JSON write
	 * succeeds.
	 */
	private int dirtySelections;
	private FrequentBlockStore(String profileName, Path path, Map<String, Integer> counts, List<String> recent, Map<String, Map<String, Integer>> associations) {
		this.profileName = profileName;
		this.path = path;
		this.counts = counts;
		this.recent = recent;
		this.associations = associations;
		// Restores the suggestion source from the head of the recent list so that suggestedBlocks
		// works right after load.
		if (!recent.isEmpty()) {
			this.lastRecordedKey = recent.getFirst();
		}
	}

	public static FrequentBlockStore load() {
		return load("default");
	}

	/**
	 * The lookup order is: database data for the profile if any; otherwise the JSON file, which is
	 * copied into the database when it holds anything; otherwise the database's empty profile. Any
	 * exception in that chain, including a failed migration save, drops to the plain JSON load
	 * below.
	 */
	public static FrequentBlockStore load(String requestedProfileName) {
		// Normalizing first makes the database key and the file path agree for names that
		// normalize to the same profile.
		String profileName = FrequentBlockConfig.normalizeProfileName(requestedProfileName);
		Path path = pathForProfile(profileName);
		FrequentBlockDatabase database = database();
		if (database != null) {
			try {
				if (database.profileHasData(profileName)) {
					Snapshot snapshot = database.loadProfile(profileName);
					FrequentBlockDebugLog.logBasic("storage", "profile.load", profileName, null, "sqlite", null);
					return new FrequentBlockStore(profileName, path, snapshot.counts(), snapshot.recent(), snapshot.associations());
				}

				// Snapshot.isEmpty is true when the file is missing, empty or malformed, because
				// the loaders then return empty collections.
				Snapshot migrated = loadJsonSnapshot(path);
				if (!migrated.isEmpty()) {
					database.saveProfile(profileName, migrated);
					FrequentBlockDebugLog.logBasic("storage", "profile.migrate_json_to_sqlite", profileName, null, "ok", null);
					return new FrequentBlockStore(profileName, path, migrated.counts(), migrated.recent(), migrated.associations());
				}

				Snapshot empty = database.loadProfile(profileName);
				FrequentBlockDebugLog.logBasic("storage", "profile.load", profileName, null, "sqlite_empty", null);
				return new FrequentBlockStore(profileName, path, empty.counts(), empty.recent(), empty.associations());
			} catch (Exception ignored) {
				FrequentBlockDebugLog.logBasic("storage", "profile.load", profileName, null, "sqlite_failed", null);
			}
		}

		// The JSON path is outside the try. An unreadable or malformed file reads as no data.
		Snapshot snapshot = loadJsonSnapshot(path);
		FrequentBlockDebugLog.logBasic("storage", "profile.load", profileName, null, "json", null);
		return new FrequentBlockStore(profileName, path, snapshot.counts(), snapshot.recent(), snapshot.associations());
	}

	/**
	 * Merges names from the database and from the profiles directory into a set, so duplicates
	 * collapse. "default" is added up front because its file lives outside that directory and a
	 * scan would never find it.
	 */
	public static List<String> profileNames() {
		Set<String> profileSet = new LinkedHashSet<>();
		profileSet.add("default");

		FrequentBlockDatabase database = database();
		if (database != null) {
			try {
				// Database failures are swallowed, so the list can still be built from files
				// alone.
				database.profileNames().stream().map(FrequentBlockConfig::normalizeProfileName).forEach(profileSet::add);
			} catch (Exception ignored) {
			}
		}

		Path profilesDir = configDir().resolve("profiles");
		if (!Files.isDirectory(profilesDir)) {
			return sortedProfiles(profileSet);
		}

		try (Stream<Path> paths = Files.list(profilesDir)) {
			// Reverses pathForProfile: "My+Base.json" loses its suffix and decodes to "My Base".
			paths.filter(Files::isRegularFile)
					.map(path -> path.getFileName().toString())
					.filter(name -> name.endsWith(".json"))
					.map(name -> name.substring(0, name.length() - ".json".length()))
					.map(FrequentBlockStore::decodeProfileFilename)
					.map(FrequentBlockConfig::normalizeProfileName)
					.forEach(profileSet::add);
		} catch (IOException ignored) {
		}

		return sortedProfiles(profileSet);
	}

	/**
	 * Unlike the other region helpers, this passes profileName to the database without normalizing
	 * it.
	 */
	public static void ensureProfileLocation(String profileName, ProfileLocation location, int radius) {
		FrequentBlockDatabase database = database();
		if (database == null || location == null) {
			return;
		}

		try {
			database.ensureProfileLocation(profileName, location.worldKey(), location.dimensionKey(), location.x(), location.y(), location.z(), radius);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns null both when there is no database and when the lookup throws, so callers cannot
	 * tell "no region" from "failed".
	 */
	public static ProfileRegion profileRegion(String profileName) {
		FrequentBlockDatabase database = database();
		if (database == null) {
			return null;
		}

		try {
			return database.profileRegion(FrequentBlockConfig.normalizeProfileName(profileName));
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Returns true only when a database exists and the upsert does not throw.
	 */
	public static boolean saveProfileRegion(String profileName, ProfileRegion region) {
		FrequentBlockDatabase database = database();
		if (database == null || region == null) {
			return false;
		}

		try {
			database.upsertProfileRegion(FrequentBlockConfig.normalizeProfileName(profileName), region);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	public static boolean clearProfileRegion(String profileName) {
		FrequentBlockDatabase database = database();
		if (database == null) {
			return false;
		}

		try {
			database.deleteProfileRegion(FrequentBlockConfig.normalizeProfileName(profileName));
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Returns the normalized name of the closest profile location the database reports, or null
	 * when there is none, no database, or an error.
	 */
	public static String nearestProfile(ProfileLocation location) {
		FrequentBlockDatabase database = database();
		if (database == null || location == null) {
			return null;
		}

		try {
			FrequentBlockDatabase.LocationMatch match = database.nearestProfileLocation(location.worldKey(), location.dimensionKey(), location.x(), location.y(), location.z());
			return match == null ? null : FrequentBlockConfig.normalizeProfileName(match.profileName());
		} catch (Exception ignored) {
			return null;
		}
	}

	public String profileName() {
		return profileName;
	}

	public void record(class_2960 itemId) {
		record(itemId, System.currentTimeMillis());
	}

	/**
	 * Order matters: the association uses lastRecordedKey from before this call, and the key is
	 * updated only afterwards.
	 */
	public void record(class_2960 itemId, long nowMillis) {
		String key = itemId.toString();

		// Example: a last selection at 1000 ms and now = 601000 ms gives a gap of 600000, which is
		// within the window and links the two; now = 601001 does not. Selecting the same item
		// twice in a row never links it to itself.
		if (lastRecordedKey != null && !lastRecordedKey.equals(key) && lastRecordedAtMillis > 0L && nowMillis - lastRecordedAtMillis <= TRANSITION_WINDOW_MILLIS) {
			recordAssociation(lastRecordedKey, key);
		}
		counts.merge(key, 1, Integer::sum);

		// Remove-then-addFirst moves an existing id to the front instead of duplicating it; the
		// loop then trims the tail back to 48.
		recent.remove(key);
		recent.addFirst(key);
		while (recent.size() > MAX_RECENT_BLOCKS) {
			recent.removeLast();
		}

		lastRecordedKey = key;
		lastRecordedAtMillis = nowMillis;
		dirtySelections++;
		FrequentBlockDebugLog.logVerbose("selection", "selection.record", profileName, key, null, null, "ok", null);
		if (dirtySelections >= SAVE_EVERY_SELECTIONS) {
			save();
		}
	}

	/**
	 * Clears the id from every structure, including each other source's target map. Target maps
	 * left empty are dropped at the next save by pruneAssociations. The change only raises the
	 * dirty counter and is not saved here.
	 */
	public boolean remove(class_2960 itemId) {
		String key = itemId.toString();
		boolean changed = counts.remove(key) != null;
		// The call stays on the left of || so it runs even when changed is already true; the same
		// holds for the next two lines.
		changed = recent.removeIf(key::equals) || changed;
		changed = associations.remove(key) != null || changed;
		for (Map<String, Integer> nextCounts : associations.values()) {
			changed = nextCounts.remove(key) != null || changed;
		}
		if (changed) {
			dirtySelections++;
		}

		return changed;
	}

	/**
	 * Only positive counts are ranked. Ties on count are broken by id string so the order is
	 * stable, then the list is cut to limit.
	 */
	public List<RankedBlock> topBlocks(int limit) {
		return counts.entrySet().stream()
				.filter(entry -> entry.getValue() > 0)
				.map(this::toRankedBlock)
				.filter(block -> !block.stack().method_7960())
				.sorted(Comparator.comparingInt(RankedBlock::count).reversed()
						.thenComparing(block -> block.itemId().toString()))
				.limit(limit)
				.toList();
	}

	public List<RankedBlock> suggestedBlocks(int limit) {
		return suggestedBlocks(null, limit);
	}

	/**
	 * With no explicit source it falls back to suggestionSource. The result is the source's
	 * association targets, highest count first with ties broken by id.
	 */
	public List<RankedBlock> suggestedBlocks(class_2960 sourceId, int limit) {
		String source = sourceId == null ? suggestionSource() : sourceId.toString();
		if (limit <= 0 || source == null) {
			return List.of();
		}

		Map<String, Integer> candidates = associations.get(source);
		if (candidates == null || candidates.isEmpty()) {
			return List.of();
		}

		// The limit is applied before toRankedBlock and the method_7960 filter, so the result can
		// hold fewer than limit entries.
		return candidates.entrySet().stream()
				.filter(entry -> entry.getValue() > 0)
				.filter(entry -> !"minecraft:air".equals(entry.getKey()))
				.filter(entry -> !entry.getKey().equals(source))
				.sorted(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue)
						.reversed()
						.thenComparing(Map.Entry::getKey))
				.limit(limit)
				.map(this::toRankedBlock)
				.filter(block -> !block.stack().method_7960())
				.toList();
	}

	/**
	 * Pairs each recent id with its current count, or 0 if pruning or removal dropped the count.
	 */
	public List<RankedBlock> recentBlocks(int limit) {
		return recent.stream()
				.limit(limit)
				.map(key -> toRankedBlock(Map.entry(key, counts.getOrDefault(key, 0))))
				.filter(block -> !block.stack().method_7960())
				.toList();
	}

	/**
	 * Prunes first so that both backends store the capped data. The Snapshot is a copy, so the
	 * live maps may change during the write. On failure dirtySelections is kept, so the next
	 * record tries to save again.
	 */
	public void save() {
		prune();
		Snapshot snapshot = snapshot();
		FrequentBlockDatabase database = database();
		if (database != null) {
			try {
				database.saveProfile(profileName, snapshot);
				dirtySelections = 0;
				FrequentBlockDebugLog.logBasic("storage", "profile.save", profileName, null, "sqlite", null);
				return;
			} catch (Exception ignored) {
				FrequentBlockDebugLog.logBasic("storage", "profile.save", profileName, null, "sqlite_failed", null);
			}
		}

		if (saveJson(snapshot)) {
			dirtySelections = 0;
			FrequentBlockDebugLog.logBasic("storage", "profile.save", profileName, null, "json", null);
		} else {
			FrequentBlockDebugLog.logBasic("storage", "profile.save", profileName, null, "json_failed", null);
		}
	}

	/**
	 * Writes a file that differs from the storage format: only positive counts, plus associations
	 * as an array of unordered pairs with a count for each direction, built by
	 * readableAssociations.
	 */
	public boolean exportReadableJson() {
		try {
			Path exportPath = readableExportPath(profileName);
			Files.createDirectories(exportPath.getParent());

			JsonObject root = new JsonObject();
			root.addProperty("format", "frequent-block-picker-readable-export");
			root.addProperty("schemaVersion", 1);
			root.addProperty("profile", profileName);
			root.addProperty("exportedAt", Instant.now().toString());

			JsonObject countObject = new JsonObject();
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				if (entry.getValue() > 0) {
					countObject.addProperty(entry.getKey(), entry.getValue());
				}
			}
			root.add("counts", countObject);

			JsonArray recentArray = new JsonArray();
			for (String itemId : recent) {
				recentArray.add(itemId);
			}
			root.add("recent", recentArray);
			root.add("associations", readableAssociations());

			try (Writer writer = Files.newBufferedWriter(exportPath)) {
				GSON.toJson(root, writer);
			}

			FrequentBlockDebugLog.logBasic("storage", "profile.export_readable_json", profileName, null, "ok", null);
			return true;
		} catch (IOException ignored) {
			FrequentBlockDebugLog.logBasic("storage", "profile.export_readable_json", profileName, null, "failed", null);
			return false;
		}
	}

	/**
	 * Reads the file written by exportReadableJson from the same profile's path and rejects it
	 * unless the format marker matches. It then replaces the live data in place, because the
	 * fields are final, and saves at once.
	 */
	public boolean importReadableJson() {
		Path exportPath = readableExportPath(profileName);
		JsonObject root = readRoot(exportPath);
		if (root == null || !root.has("format") || !"frequent-block-picker-readable-export".equals(root.get("format").getAsString())) {
			FrequentBlockDebugLog.logBasic("storage", "profile.import_readable_json", profileName, null, "invalid", null);
			return false;
		}

		// All three parts are parsed before anything is cleared, so a parse that yields nothing
		// still replaces the data with empty collections, but no half-cleared state is left
		// between steps.
		Map<String, Integer> importedCounts = loadCounts(root);
		List<String> importedRecent = loadRecent(root);
		Map<String, Map<String, Integer>> importedAssociations = loadReadableAssociations(root);
		counts.clear();
		counts.putAll(importedCounts);
		recent.clear();
		recent.addAll(importedRecent);
		associations.clear();
		associations.putAll(importedAssociations);
		// The imported head becomes the suggestion source, while the zero timestamp keeps the next
		// record from linking to it.
		lastRecordedKey = recent.isEmpty() ? null : recent.getFirst();
		lastRecordedAtMillis = 0L;
		dirtySelections++;
		save();
		FrequentBlockDebugLog.logBasic("storage", "profile.import_readable_json", profileName, null, "ok", null);
		return true;
	}

	/**
	 * Writes the internal layout: counts as an object, associations as nested objects through
	 * toJsonObject, and recent as an array. The profile name is stored, but the loaders do not
	 * read it back.
	 */
	private boolean saveJson(Snapshot snapshot) {
		try {
			Files.createDirectories(path.getParent());
			JsonObject root = new JsonObject();
			JsonObject countObject = new JsonObject();
			// Unlike the export, zero counts are written here.
			for (Map.Entry<String, Integer> entry : snapshot.counts().entrySet()) {
				countObject.addProperty(entry.getKey(), entry.getValue());
			}
			root.add("counts", countObject);
			root.addProperty("profile", profileName);
			root.add("associations", toJsonObject(snapshot.associations()));

			JsonArray recentArray = new JsonArray();
			for (String itemId : snapshot.recent()) {
				recentArray.add(itemId);
			}
			root.add("recent", recentArray);

			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(root, writer);
			}
			return true;
		} catch (IOException ignored) {
			return false;
		}
	}

	/**
	 * The Snapshot constructor copies each collection, so this is a detached copy of the live
	 * state.
	 */
	private Snapshot snapshot() {
		return new Snapshot(counts, recent, associations);
	}

	private void prune() {
		pruneCounts();
		pruneAssociations();
	}

	/**
	 * Does nothing up to 4096 entries. Above that it keeps the 4096 highest positive counts, ties
	 * broken by id, and removes every other key. Example: with 4100 ids, the 4 lowest are dropped,
	 * along with any zero counts that fell below the cut.
	 */
	private void pruneCounts() {
		if (counts.size() <= MAX_COUNTED_BLOCKS) {
			return;
		}

		Set<String> keep = counts.entrySet().stream()
				.filter(entry -> entry.getValue() != null && entry.getValue() > 0)
				.sorted(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue)
						.reversed()
						.thenComparing(Map.Entry::getKey))
				.limit(MAX_COUNTED_BLOCKS)
				.map(Map.Entry::getKey)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		counts.keySet().removeIf(key -> !keep.contains(key));
	}

	/**
	 * Rebuilds the map from scratch on every save. Each source keeps its top 32 positive targets
	 * whose keys pass method_12829 and are not the source itself. All such edges are then ranked
	 * globally and cut to 16384. Either direction of a pair can fall out independently.
	 */
	private void pruneAssociations() {
		List<AssociationEdge> edges = new ArrayList<>();
		for (Map.Entry<String, Map<String, Integer>> sourceEntry : associations.entrySet()) {
			String source = sourceEntry.getKey();
			Map<String, Integer> targets = sourceEntry.getValue();
			// Sources whose key fails method_12829, or whose target map is null or empty, are
			// dropped entirely by the rebuild.
			if (class_2960.method_12829(source) == null || targets == null || targets.isEmpty()) {
				continue;
			}

			targets.entrySet().stream()
					.filter(entry -> class_2960.method_12829(entry.getKey()) != null)
					.filter(entry -> !source.equals(entry.getKey()))
					.filter(entry -> entry.getValue() != null && entry.getValue() > 0)
					.sorted(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue)
							.reversed()
							.thenComparing(Map.Entry::getKey))
					.limit(MAX_ASSOCIATIONS_PER_SOURCE)
					.map(entry -> new AssociationEdge(source, entry.getKey(), entry.getValue()))
					.forEach(edges::add);
		}

		edges = edges.stream()
				.sorted(Comparator.<AssociationEdge>comparingInt(AssociationEdge::count)
						.reversed()
						.thenComparing(AssociationEdge::source)
						.thenComparing(AssociationEdge::target))
				.limit(MAX_ASSOCIATION_EDGES)
				.toList();

		// Clearing and refilling the same map object keeps the final field's identity.
		associations.clear();
		for (AssociationEdge edge : edges) {
			associations.computeIfAbsent(edge.source(), ignored -> new HashMap<>()).put(edge.target(), edge.count());
		}
	}

	/**
	 * readRoot may return null; each loader then returns an empty collection.
	 */
	private static Snapshot loadJsonSnapshot(Path path) {
		JsonObject root = readRoot(path);
		return new Snapshot(loadCounts(root), loadRecent(root), loadAssociations(root));
	}

	/**
	 * Returns null for a missing file, an IOException or malformed JSON. Gson also returns null for
	 * an empty file.
	 * Callers treat null as "no data".
	 */
	private static JsonObject readRoot(Path path) {
		if (!Files.isRegularFile(path)) {
			return null;
		}

		try (Reader reader = Files.newBufferedReader(path)) {
			return GSON.fromJson(reader, JsonObject.class);
		} catch (IOException | JsonSyntaxException ignored) {
			return null;
		}
	}

	/**
	 * Skips keys that fail method_12829 and values that are not numbers; negative values are
	 * stored as 0.
	 */
	private static Map<String, Integer> loadCounts(JsonObject root) {
		Map<String, Integer> counts = new HashMap<>();
		if (root == null || !root.has("counts") || !root.get("counts").isJsonObject()) {
			return counts;
		}

		for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("counts").entrySet()) {
			if (class_2960.method_12829(entry.getKey()) != null
					&& entry.getValue().isJsonPrimitive()
					&& entry.getValue().getAsJsonPrimitive().isNumber()) {
				counts.put(entry.getKey(), Math.max(0, entry.getValue().getAsInt()));
			}
		}
		return counts;
	}

	/**
	 * Keeps file order, drops non-strings, invalid ids and repeats, and stops once 48 ids are
	 * collected.
	 */
	private static List<String> loadRecent(JsonObject root) {
		List<String> recent = new ArrayList<>();
		if (root == null || !root.has("recent") || !root.get("recent").isJsonArray()) {
			return recent;
		}

		for (JsonElement element : root.getAsJsonArray("recent")) {
			if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
				continue;
			}

			String itemId = element.getAsString();
			if (class_2960.method_12829(itemId) != null && !recent.contains(itemId)) {
				recent.add(itemId);
			}
			if (recent.size() >= MAX_RECENT_BLOCKS) {
				break;
			}
		}
		return recent;
	}

	/**
	 * Reads two layouts into one map. "associations" is taken as directed, and "transitions" is
	 * mirrored, so transitions {a:{b:3}} adds a→b 3 and b→a 3. When both are present, the counts
	 * are summed.
	 */
	private static Map<String, Map<String, Integer>> loadAssociations(JsonObject root) {
		Map<String, Map<String, Integer>> loaded = new HashMap<>();
		if (root == null) {
			return loaded;
		}

		if (root.has("associations") && root.get("associations").isJsonObject()) {
			loadAssociationObject(loaded, root.getAsJsonObject("associations"), false);
		}

		if (root.has("transitions") && root.get("transitions").isJsonObject()) {
			loadAssociationObject(loaded, root.getAsJsonObject("transitions"), true);
		}

		return loaded;
	}

	/**
	 * Each array element is one unordered pair. fromTo is added as from→to and toFrom as to→from,
	 * so an export read back restores both directions.
	 */
	private static Map<String, Map<String, Integer>> loadReadableAssociations(JsonObject root) {
		Map<String, Map<String, Integer>> loaded = new HashMap<>();
		if (root == null || !root.has("associations") || !root.get("associations").isJsonArray()) {
			return loaded;
		}

		for (JsonElement element : root.getAsJsonArray("associations")) {
			if (!element.isJsonObject()) {
				continue;
			}

			JsonObject edge = element.getAsJsonObject();
			if (!edge.has("from") || !edge.has("to")) {
				continue;
			}

			String from = edge.get("from").getAsString();
			String to = edge.get("to").getAsString();
			// Self-pairs and ids that fail method_12829 are skipped, matching the rule in
			// recordAssociation.
			if (class_2960.method_12829(from) == null || class_2960.method_12829(to) == null || from.equals(to)) {
				continue;
			}

			int fromTo = readableCount(edge, "fromTo");
			int toFrom = readableCount(edge, "toFrom");
			if (fromTo > 0) {
				addAssociationCount(loaded, from, to, fromTo);
			}
			if (toFrom > 0) {
				addAssociationCount(loaded, to, from, toFrom);
			}
		}

		return loaded;
	}

	/**
	 * Returns 0 for a missing or non-numeric field and clamps negatives to 0; callers treat 0 as
	 * "no edge".
	 */
	private static int readableCount(JsonObject edge, String key) {
		if (!edge.has(key) || !edge.get(key).isJsonPrimitive() || !edge.get(key).getAsJsonPrimitive().isNumber()) {
			return 0;
		}

		return Math.max(0, edge.get(key).getAsInt());
	}

	/**
	 * When mirror is true, each parsed count is also added in the reverse direction.
	 */
	private static void loadAssociationObject(Map<String, Map<String, Integer>> loaded, JsonObject associationObject, boolean mirror) {
		for (Map.Entry<String, JsonElement> entry : associationObject.entrySet()) {
			if (class_2960.method_12829(entry.getKey()) == null || !entry.getValue().isJsonObject()) {
				continue;
			}

			for (Map.Entry<String, JsonElement> nextEntry : entry.getValue().getAsJsonObject().entrySet()) {
				if (class_2960.method_12829(nextEntry.getKey()) == null
						|| !nextEntry.getValue().isJsonPrimitive()
						|| !nextEntry.getValue().getAsJsonPrimitive().isNumber()) {
					continue;
				}

				int count = Math.max(0, nextEntry.getValue().getAsInt());
				if (count <= 0) {
					continue;
				}

				addAssociationCount(loaded, entry.getKey(), nextEntry.getKey(), count);
				if (mirror) {
					addAssociationCount(loaded, nextEntry.getKey(), entry.getKey(), count);
				}
			}
		}
	}

	/**
	 * Merging with sum makes repeated pairs accumulate instead of overwrite.
	 */
	private static void addAssociationCount(Map<String, Map<String, Integer>> target, String first, String second, int count) {
		if (first.equals(second)) {
			return;
		}

		target.computeIfAbsent(first, ignored -> new HashMap<>()).merge(second, count, Integer::sum);
	}

	/**
	 * Increments both directions by 1, which is what keeps the live map symmetric between prunes.
	 */
	private void recordAssociation(String first, String second) {
		if (first.equals(second)) {
			return;
		}

		associations.computeIfAbsent(first, ignored -> new HashMap<>()).merge(second, 1, Integer::sum);
		associations.computeIfAbsent(second, ignored -> new HashMap<>()).merge(first, 1, Integer::sum);
		FrequentBlockDebugLog.logVerbose("selection", "association.increment", profileName, null, first, second, "ok", null);
	}

	/**
	 * Prefers the last recorded id if it still passes method_12829, then the head of the recent
	 * list, and returns null when both are unavailable, which makes suggestedBlocks return an
	 * empty list.
	 */
	private String suggestionSource() {
		if (lastRecordedKey != null && class_2960.method_12829(lastRecordedKey) != null) {
			return lastRecordedKey;
		}

		if (!recent.isEmpty()) {
			return recent.getFirst();
		}

		return null;
	}

	/**
	 * Drops non-positive targets and then any source left with no targets, so the JSON holds only
	 * positive edges.
	 */
	private static JsonObject toJsonObject(Map<String, Map<String, Integer>> values) {
		JsonObject root = new JsonObject();
		for (Map.Entry<String, Map<String, Integer>> entry : values.entrySet()) {
			JsonObject child = new JsonObject();
			for (Map.Entry<String, Integer> childEntry : entry.getValue().entrySet()) {
				if (childEntry.getValue() > 0) {
					child.addProperty(childEntry.getKey(), childEntry.getValue());
				}
			}

			if (!child.isEmpty()) {
				root.add(entry.getKey(), child);
			}
		}
		return root;
	}

	/**
	 * Emits each unordered pair once. The two ids are put in compareTo order and joined with a
	 * newline into a key for the seen set. Example: a→b 2 and b→a 5 produce a single edge {from a,
	 * to b, fromTo 2, toFrom 5}, whichever direction is met first.
	 */
	private JsonArray readableAssociations() {
		JsonArray edges = new JsonArray();
		Set<String> seen = new LinkedHashSet<>();
		for (Map.Entry<String, Map<String, Integer>> sourceEntry : associations.entrySet()) {
			String source = sourceEntry.getKey();
			for (Map.Entry<String, Integer> targetEntry : sourceEntry.getValue().entrySet()) {
				String target = targetEntry.getKey();
				if (source.equals(target)) {
					continue;
				}

				String first = source.compareTo(target) <= 0 ? source : target;
				String second = source.compareTo(target) <= 0 ? target : source;
				String pairKey = first + "\n" + second;
				if (!seen.add(pairKey)) {
					continue;
				}

				int firstToSecond = associations.getOrDefault(first, Map.of()).getOrDefault(second, 0);
				int secondToFirst = associations.getOrDefault(second, Map.of()).getOrDefault(first, 0);
				// A pair whose counts are both zero or negative is left out of the export.
				if (firstToSecond <= 0 && secondToFirst <= 0) {
					continue;
				}

				JsonObject edge = new JsonObject();
				edge.addProperty("from", first);
				edge.addProperty("to", second);
				edge.addProperty("fromTo", firstToSecond);
				edge.addProperty("toFrom", secondToFirst);
				edges.add(edge);
			}
		}
		return edges;
	}

	private static Path configDir() {
		return FabricLoader.getInstance().getConfigDir().resolve("frequent-block-picker");
	}

	/**
	 * Every storage call opens the database again with the same path. A null result sends save and
	 * load to JSON and makes the region helpers return their neutral values.
	 */
	private static FrequentBlockDatabase database() {
		return FrequentBlockDatabase.open(configDir().resolve("fbp.sqlite"));
	}

	/**
	 * Puts "default" first, then the other names in case-insensitive order.
	 */
	private static List<String> sortedProfiles(Set<String> profiles) {
		List<String> sorted = profiles.stream()
				.filter(profile -> !"default".equals(profile))
				.sorted(String::compareToIgnoreCase)
				.toList();
		List<String> result = new ArrayList<>();
		result.add("default");
		result.addAll(sorted);
		return result;
	}

	/**
	 * The default profile uses a fixed file in the config root; other profiles use URL-encoded
	 * names under profiles, so "My Base" becomes "My+Base.json".
	 */
	private static Path pathForProfile(String profileName) {
		if ("default".equals(profileName)) {
			return configDir().resolve("frequent_blocks.json");
		}

		return configDir().resolve("profiles").resolve(encodeProfileFilename(profileName) + ".json");
	}

	private static Path readableExportPath(String profileName) {
		return configDir().resolve("exports").resolve(encodeProfileFilename(profileName) + ".json");
	}

	private static String encodeProfileFilename(String profileName) {
		return URLEncoder.encode(profileName, StandardCharsets.UTF_8);
	}

	/**
	 * A malformed percent escape makes URLDecoder throw IllegalArgumentException; the raw filename
	 * is then used as the name.
	 */
	private static String decodeProfileFilename(String filename) {
		try {
			return URLDecoder.decode(filename, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ignored) {
			return filename;
		}
	}

	/**
	 * Keys that fail method_12829 become a placeholder with the air id and class_1799.field_8037
	 * but keep their count; each caller then filters by method_7960.
	 */
	private RankedBlock toRankedBlock(Map.Entry<String, Integer> entry) {
		class_2960 id = class_2960.method_12829(entry.getKey());
		if (id == null) {
			return RankedBlock.empty(entry.getKey(), entry.getValue());
		}

		class_1792 item = class_7923.field_41178.method_63535(id);
		return new RankedBlock(id, item.method_7854(), entry.getValue());
	}

	@Environment(EnvType.CLIENT)
	public record RankedBlock(class_2960 itemId, class_1799 stack, int count) {
		static RankedBlock empty(String itemId, int count) {
			class_2960 fallback = class_2960.method_60655("minecraft", "air");
			return new RankedBlock(fallback, class_1799.field_8037, count);
		}
	}

	@Environment(EnvType.CLIENT)
	record Snapshot(Map<String, Integer> counts, List<String> recent, Map<String, Map<String, Integer>> associations) {
		/**
		 * Copies the maps, the list and each inner association map, so a Snapshot shares no
		 * mutable collection with the store it came from.
		 */
		Snapshot {
			counts = new HashMap<>(counts);
			recent = new ArrayList<>(recent);
			associations = copyAssociations(associations);
		}

		/**
		 * True only when all three collections are empty; load uses it to decide whether the JSON
		 * file is worth migrating.
		 */
		boolean isEmpty() {
			return counts.isEmpty() && recent.isEmpty() && associations.isEmpty();
		}

		private static Map<String, Map<String, Integer>> copyAssociations(Map<String, Map<String, Integer>> source) {
			Map<String, Map<String, Integer>> copy = new HashMap<>();
			for (Map.Entry<String, Map<String, Integer>> entry : source.entrySet()) {
				copy.put(entry.getKey(), new HashMap<>(entry.getValue()));
			}
			return copy;
		}
	}

	@Environment(EnvType.CLIENT)
	private record AssociationEdge(String source, String target, int count) {
	}

	@Environment(EnvType.CLIENT)
	public record ProfileLocation(String worldKey, String dimensionKey, int x, int y, int z) {
	}

	@Environment(EnvType.CLIENT)
	public enum ProfileRegionMode {
		RADIUS("radius"),
		BOX("box");

		private final String serializedName;

		ProfileRegionMode(String serializedName) {
			this.serializedName = serializedName;
		}

		public String serializedName() {
			return serializedName;
		}

		public ProfileRegionMode next() {
			return this == RADIUS ? BOX : RADIUS;
		}

		/**
		 * Any value other than "box", ignoring case, gives RADIUS; that includes null and unknown
		 * strings.
		 */
		public static ProfileRegionMode from(String value) {
			return "box".equalsIgnoreCase(value) ? BOX : RADIUS;
		}
	}

	@Environment(EnvType.CLIENT)
	public record ProfileRegion(
			String worldKey,
			String dimensionKey,
			int x,
			int y,
			int z,
			int radius,
			ProfileRegionMode mode,
			int minX,
			int minY,
			int minZ,
			int maxX,
			int maxY,
			int maxZ
	) {
		/**
		 * Normalizes every input: null keys become "" and other keys are trimmed, radius is at
		 * least 1, a null mode becomes RADIUS, and each axis is reordered so min ≤ max. Example:
		 * minX 5 and maxX -3 are stored as minX -3 and maxX 5.
		 */
		public ProfileRegion {
			worldKey = worldKey == null ? "" : worldKey.trim();
			dimensionKey = dimensionKey == null ? "" : dimensionKey.trim();
			radius = Math.max(1, radius);
			mode = mode == null ? ProfileRegionMode.RADIUS : mode;
			int normalizedMinX = Math.min(minX, maxX);
			int normalizedMinY = Math.min(minY, maxY);
			int normalizedMinZ = Math.min(minZ, maxZ);
			int normalizedMaxX = Math.max(minX, maxX);
			int normalizedMaxY = Math.max(minY, maxY);
			int normalizedMaxZ = Math.max(minZ, maxZ);
			minX = normalizedMinX;
			minY = normalizedMinY;
			minZ = normalizedMinZ;
			maxX = normalizedMaxX;
			maxY = normalizedMaxY;
			maxZ = normalizedMaxZ;
		}

		/**
		 * Builds a RADIUS region centred on the location, with the box bounds collapsed onto that
		 * single point.
		 */
		public static ProfileRegion radius(ProfileLocation location, int radius) {
			return new ProfileRegion(
					location.worldKey(),
					location.dimensionKey(),
					location.x(),
					location.y(),
					location.z(),
					radius,
					ProfileRegionMode.RADIUS,
					location.x(),
					location.y(),
					location.z(),
					location.x(),
					location.y(),
					location.z()
			);
		}
	}
}
