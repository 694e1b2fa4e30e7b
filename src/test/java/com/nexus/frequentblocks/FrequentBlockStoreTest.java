/*
 * Exercises FrequentBlockStore through load, record, save, suggestedBlocks, topBlocks, export,
 * import and remove, with a fresh config folder for each test. It covers pairing of consecutive
 * picks within a time window, the 48-entry recent list, saving on every tenth record, the caps
 * applied on save, the JSON fallback when no database opens, migration of legacy JSON into SQLite,
 * the readable export round trip, and profile name discovery. Times are passed as START plus
 * minutes, so no clock is read.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrequentBlockStoreTest {
	/**
	 * A fixed epoch-millisecond base; only the differences from it matter.
	 */
	private static final long START = 1_800_000_000_000L;
	private static final long MINUTE = 60_000L;

	@TempDir
	Path configDir;

	@BeforeEach
	void useStandInConfigDir() {
		System.setProperty("fabric.configDir", configDir.toString());
	}

	@Test
	void picksPairWithinTenMinutesButNeverWithTheHeadLeftByALoad() {
		FrequentBlockStore store = FrequentBlockStore.load("default");
		store.record(id("oak_planks"), START);
		// stone comes 9 minutes after oak_planks and pairs with it both ways; tuff comes 11
		// minutes after stone, past the ten-minute window, and pairs with nothing.
		store.record(id("stone"), START + 9 * MINUTE);
		store.record(id("tuff"), START + 20 * MINUTE);
		assertEquals(List.of(id("stone")), ids(store.suggestedBlocks(id("oak_planks"), 10)));
		assertEquals(List.of(id("oak_planks")), ids(store.suggestedBlocks(id("stone"), 10)));
		assertEquals(List.of(), store.suggestedBlocks(id("tuff"), 10));

		// After a save and reload, tuff is still the last pick, but it must not pair: red_wool one
		// minute later gets no suggestion.
		store.save();
		FrequentBlockStore reloaded = FrequentBlockStore.load("default");
		reloaded.record(id("red_wool"), START + 21 * MINUTE);
		assertEquals(List.of(), reloaded.suggestedBlocks(id("red_wool"), 10));
	}

	@Test
	void recentKeepsFortyEightMostRecentFirstWithoutDuplicates() throws IOException {
		FrequentBlockStore store = FrequentBlockStore.load("default");
		// Records 50 distinct ids, then block_10 again. It moves to the front instead of being
		// added twice, so the 48 kept run block_10, block_49..block_11, block_9..block_2, and
		// block_0 and block_1 are dropped.
		for (int i = 0; i < 50; i++) {
			store.record(class_2960.method_60655("minecraft", "block_" + i), START + i);
		}
		store.record(class_2960.method_60655("minecraft", "block_10"), START + 50);
		// Writes exports/default.json, which export() reads back.
		store.exportReadableJson();
		JsonArray recent = export().getAsJsonArray("recent");
		assertEquals(48, recent.size());
		assertEquals("minecraft:block_10", recent.get(0).getAsString());
		assertEquals("minecraft:block_49", recent.get(1).getAsString());
		assertEquals("minecraft:block_2", recent.get(47).getAsString());
		assertEquals(1, recent.asList().stream().filter(item -> item.getAsString().equals("minecraft:block_10")).count());
	}

	@Test
	void everyTenthSelectionSaves() {
		List<class_2960> blocks = List.of(id("oak_planks"), id("oak_stairs"), id("oak_slab"), id("stone"), id("tuff"),
			id("iron_ore"), id("gold_ore"), id("red_wool"), id("blue_wool"), id("coal_block"));
		FrequentBlockStore store = FrequentBlockStore.load("default");
		// After nine records a fresh load sees no counts, so nothing has been saved yet; the tenth
		// record saves all ten.
		blocks.subList(0, 9).forEach(block -> store.record(block, START));
		assertEquals(List.of(), FrequentBlockStore.load("default").topBlocks(20));
		store.record(blocks.get(9), START);
		assertEquals(10, FrequentBlockStore.load("default").topBlocks(20).size());
	}

	@Test
	void saveKeepsTheTopCountsTargetsAndEdges() throws Exception {
		// Builds a legacy JSON larger than the caps: 4097 counts valued 1..4097, one source with
		// 40 targets valued 2..41, and 600 sources with 30 targets each.
		JsonObject counts = new JsonObject();
		IntStream.rangeClosed(0, 4096).forEach(i -> counts.addProperty("minecraft:count_" + i, i + 1));
		JsonObject associations = new JsonObject();
		JsonObject wide = new JsonObject();
		IntStream.range(0, 40).forEach(i -> wide.addProperty("minecraft:target_" + i, i + 2));
		associations.add("minecraft:wide", wide);
		for (int source = 0; source < 600; source++) {
			JsonObject targets = new JsonObject();
			IntStream.range(0, 30).forEach(i -> targets.addProperty("minecraft:target_" + i, 1));
			// Zero-padded names make the source keys sort in numeric order.
			associations.add(String.format("minecraft:source_%03d", source), targets);
		}
		JsonObject root = new JsonObject();
		root.add("counts", counts);
		root.add("associations", associations);
		Files.createDirectories(modDir());
		Files.writeString(modDir().resolve("frequent_blocks.json"), root.toString());

		// The load migrates the JSON, and the save writes the capped data to SQLite, which is read
		// back directly.
		FrequentBlockStore.load("default").save();
		FrequentBlockStore.Snapshot saved = FrequentBlockDatabase.open(modDir().resolve("fbp.sqlite")).loadProfile("default");
		// 4096 counts are kept; count_0 is dropped, since its value of 1 is the lowest.
		assertEquals(4096, saved.counts().size());
		assertFalse(saved.counts().containsKey("minecraft:count_0"));
		// wide keeps its 32 strongest targets, so target_0..target_7, with values 2..9, are
		// dropped.
		assertEquals(32, saved.associations().get("minecraft:wide").size());
		assertFalse(saved.associations().get("minecraft:wide").containsKey("minecraft:target_7"));
		// Edges are capped at 16384 in total, so not every source fits; source_599 is one that is
		// dropped.
		assertEquals(16384, saved.associations().values().stream().mapToInt(Map::size).sum());
		assertFalse(saved.associations().containsKey("minecraft:source_599"));
	}

	@Test
	void withoutADatabaseTheStoreSavesAndLoadsJson() throws IOException {
		// A directory at the fbp.sqlite path keeps a database file from being created there, and
		// the truncated JSON loads as an empty store; saving then writes plain JSON.
		Files.createDirectories(modDir().resolve("fbp.sqlite"));
		Files.writeString(modDir().resolve("frequent_blocks.json"), "{\"counts\": ");
		FrequentBlockStore store = FrequentBlockStore.load("default");
		assertEquals(List.of(), store.topBlocks(5));
		store.record(id("stone"), START);
		store.save();
		JsonObject saved = JsonParser.parseString(Files.readString(modDir().resolve("frequent_blocks.json"))).getAsJsonObject();
		assertEquals(1, saved.getAsJsonObject("counts").get("minecraft:stone").getAsInt());
		assertEquals(1, FrequentBlockStore.load("default").topBlocks(5).getFirst().count());
	}

	@Test
	void jsonIsMigratedIntoSqliteAndLeftInPlace() throws Exception {
		Files.createDirectories(modDir());
		Path json = modDir().resolve("frequent_blocks.json");
		// Uses the legacy key transitions rather than associations: stone to tuff with weight 2
		// makes stone a suggestion for tuff.
		Files.writeString(json, "{\"counts\": {\"minecraft:stone\": 3}, \"recent\": [\"minecraft:stone\"], \"transitions\": {\"minecraft:stone\": {\"minecraft:tuff\": 2}}}");
		FrequentBlockStore store = FrequentBlockStore.load("default");
		assertEquals(3, store.topBlocks(5).getFirst().count());
		assertEquals(List.of(id("stone")), ids(store.suggestedBlocks(id("tuff"), 5)));
		// Migration leaves the JSON file in place and fills the default profile in SQLite.
		assertTrue(Files.isRegularFile(json));
		assertTrue(FrequentBlockDatabase.open(modDir().resolve("fbp.sqlite")).profileHasData("default"));
	}

	@Test
	void readableExportImportsBackAndTheNextPickDoesNotPair() throws IOException {
		Files.createDirectories(modDir());
		Files.writeString(modDir().resolve("frequent_blocks.json"), "{\"counts\": {\"minecraft:stone\": 3, \"minecraft:tuff\": 1},"
			+ " \"recent\": [\"minecraft:tuff\", \"minecraft:stone\"],"
			+ " \"associations\": {\"minecraft:stone\": {\"minecraft:tuff\": 3}, \"minecraft:tuff\": {\"minecraft:stone\": 2}}}");
		FrequentBlockStore store = FrequentBlockStore.load("default");
		assertTrue(store.exportReadableJson());
		JsonObject exported = export();
		// These picks are made after the export, so the import must undo them.
		store.record(id("red_wool"), START);
		store.record(id("blue_wool"), START + MINUTE);
		assertTrue(store.importReadableJson());
		// The import also resets the last pick, so oak_planks, picked straight afterwards, pairs
		// with nothing.
		store.record(id("oak_planks"), START + 2 * MINUTE);
		assertEquals(List.of(), store.suggestedBlocks(id("oak_planks"), 5));
		// Removing oak_planks brings the store back to the exported state, so the round trip must
		// match key by key.
		store.remove(id("oak_planks"));
		store.exportReadableJson();
		JsonObject roundTrip = export();
		for (String key : List.of("counts", "recent", "associations")) {
			assertEquals(exported.get(key), roundTrip.get(key));
		}
		// Associations export as one entry per pair, holding the weights of both directions, here
		// 3 and 2.
		assertEquals(JsonParser.parseString("[{\"from\": \"minecraft:stone\", \"to\": \"minecraft:tuff\", \"fromTo\": 3, \"toFrom\": 2}]"), exported.get("associations"));
		// A malformed export makes the import return false and leaves the store as it was: stone
		// is still 3.
		Files.writeString(modDir().resolve("exports").resolve("default.json"), "{\"format\": ");
		assertFalse(store.importReadableJson());
		assertEquals(3, store.topBlocks(1).getFirst().count());
	}

	@Test
	void profileNamesComeFromTheDatabaseAndEncodedFileNames() throws IOException {
		FrequentBlockStore.load("builder").save();
		Files.createDirectories(modDir().resolve("profiles"));
		Files.writeString(modDir().resolve("profiles").resolve("Nether+Base.json"), "{\"counts\": {\"minecraft:stone\": 4}}");
		// default comes first even though it was not saved here, then builder from the database,
		// then the file name with + decoded as a space.
		assertEquals(List.of("default", "builder", "Nether Base"), FrequentBlockStore.profileNames());
		assertEquals(4, FrequentBlockStore.load("Nether Base").topBlocks(1).getFirst().count());
	}

	private Path modDir() {
		return configDir.resolve("frequent-block-picker");
	}

	private JsonObject export() throws IOException {
		return JsonParser.parseString(Files.readString(modDir().resolve("exports").resolve("default.json"))).getAsJsonObject();
	}

	private static class_2960 id(String path) {
		return class_2960.method_60655("minecraft", path);
	}

	private static List<class_2960> ids(List<FrequentBlockStore.RankedBlock> blocks) {
		return blocks.stream().map(FrequentBlockStore.RankedBlock::itemId).toList();
	}
}
