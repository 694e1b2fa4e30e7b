/*
 * Unit tests for the storage records: what their constructors reject, how fromRuntimeState turns
 * loose maps and lists into sorted, de-duplicated lists, how association pairs fold back into
 * nested maps, and which snapshots count as valid. Every case builds records directly, with no
 * game session or files.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.nexus.frequentblocks.storage.StorageAssociationData;
import com.nexus.frequentblocks.storage.StorageItemData;
import com.nexus.frequentblocks.storage.StorageLimits;
import com.nexus.frequentblocks.storage.StorageProfileData;
import com.nexus.frequentblocks.storage.StorageSnapshot;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class StorageRecordsTest {
	@Test
	void recordsRejectBlankIdsNegativeCountsSelfLinksAndNonPositiveLimits() {
		// An id of only whitespace counts as blank and is rejected, not just the empty string.
		assertThrows(IllegalArgumentException.class, () -> new StorageItemData(" ", 1));
		assertThrows(IllegalArgumentException.class, () -> new StorageItemData("minecraft:stone", -1));
		// Incrementing a count of Integer.MAX_VALUE throws rather than wrapping to a negative
		// number.
		assertThrows(IllegalArgumentException.class, () -> new StorageItemData("minecraft:stone", Integer.MAX_VALUE).incremented());
		assertThrows(IllegalArgumentException.class, () -> new StorageAssociationData("minecraft:stone", "minecraft:stone", 1));
		assertThrows(IllegalArgumentException.class, () -> new StorageAssociationData("minecraft:stone", "minecraft:tuff", -1));
		// Associations accept a zero count, while a negative one and a link from an item to itself
		// are rejected.
		assertEquals(0, new StorageAssociationData("minecraft:stone", "minecraft:tuff", 0).count());
		assertThrows(IllegalArgumentException.class, () -> new StorageLimits(48, 4096, 32, 0));
		assertThrows(IllegalArgumentException.class, () -> new StorageLimits(0, 4096, 32, 16384));
		// Two items with the same id are rejected even when their counts differ; repeated recent
		// ids are rejected too.
		assertThrows(IllegalArgumentException.class, () -> new StorageProfileData("p", List.of(new StorageItemData("a:b", 1), new StorageItemData("a:b", 2)), List.of(), List.of()));
		assertThrows(IllegalArgumentException.class, () -> new StorageProfileData("p", List.of(), List.of("a:b", "a:b"), List.of()));
		assertThrows(IllegalArgumentException.class, () -> StorageProfileData.empty(""));
	}

	@Test
	void runtimeStateDropsNonPositiveCountsAndDuplicateRecentsAndSorts() {
		Map<String, Integer> counts = new HashMap<>();
		counts.put("minecraft:tuff", 2);
		counts.put("minecraft:stone", 1);
		counts.put("minecraft:dirt", 0);
		counts.put("minecraft:sand", null);
		Map<String, Map<String, Integer>> associations = new HashMap<>();
		associations.put("minecraft:tuff", Map.of("minecraft:stone", 3, "minecraft:tuff", 4, "minecraft:dirt", 0));
		associations.put("minecraft:stone", Map.of("minecraft:tuff", 1));
		// From these maps, dirt (0) and sand (null) are dropped from the counts. The tuff-to-tuff
		// self link and the zero dirt link are dropped from the associations, and the second tuff
		// in the recents is dropped so that first occurrences keep their order.
		StorageProfileData data = StorageProfileData.fromRuntimeState("p", counts, List.of("minecraft:tuff", "minecraft:stone", "minecraft:tuff"), associations);

		// Items come back sorted by id, stone before tuff, and associations by source, whatever
		// the HashMap order was.
		assertEquals(List.of(new StorageItemData("minecraft:stone", 1), new StorageItemData("minecraft:tuff", 2)), data.items());
		assertEquals(List.of("minecraft:tuff", "minecraft:stone"), data.recentItemIds());
		assertEquals(List.of(new StorageAssociationData("minecraft:stone", "minecraft:tuff", 1), new StorageAssociationData("minecraft:tuff", "minecraft:stone", 3)),
			data.associations());
		// Null maps and lists are read as empty instead of failing.
		assertEquals(List.of(), StorageProfileData.fromRuntimeState("p", null, null, null).items());
	}

	@Test
	void associationCountsGroupBySourceAndTheLaterPairWins() {
		StorageProfileData data = new StorageProfileData("p", List.of(), List.of(), List.of(
			new StorageAssociationData("a:x", "a:y", 1),
			new StorageAssociationData("a:z", "a:y", 5),
			new StorageAssociationData("a:x", "a:y", 9)));
		Map<String, Map<String, Integer>> expected = new LinkedHashMap<>();
		expected.put("a:x", Map.of("a:y", 9));
		expected.put("a:z", Map.of("a:y", 5));
		// The a:x to a:y pair appears twice, and the later count 9 replaces 1. Map equality
		// ignores order, so the LinkedHashMap here does not check grouping order.
		assertEquals(expected, data.associationCounts());
	}

	@Test
	void snapshotsNeedTheActiveProfileListedOnceAndPositiveVersions() {
		StorageProfileData main = StorageProfileData.empty("main");
		StorageProfileData other = StorageProfileData.empty("other");
		StorageSnapshot snapshot = new StorageSnapshot(3, 1, null, "other", List.of(main, other), false);
		assertEquals(StorageLimits.defaults(), snapshot.limits());
		assertEquals(Optional.of(other), snapshot.activeProfile());
		// Lookup is case-sensitive: main exists but Main is not found. A blank name throws.
		assertEquals(Optional.empty(), snapshot.profile("Main"));
		assertThrows(IllegalArgumentException.class, () -> snapshot.profile(" "));
		// With no profiles at all, an unmatched active name gives empty, while "missing" with main
		// listed throws. A profile listed twice, or a version of 0 in either of the first two
		// places, is also rejected.
		assertEquals(Optional.empty(), new StorageSnapshot(3, 1, null, "none", List.of(), false).activeProfile());
		assertThrows(IllegalArgumentException.class, () -> new StorageSnapshot(3, 1, null, "missing", List.of(main), false));
		assertThrows(IllegalArgumentException.class, () -> new StorageSnapshot(3, 1, null, "main", List.of(main, main), false));
		assertThrows(IllegalArgumentException.class, () -> new StorageSnapshot(0, 1, null, "main", List.of(main), false));
		assertThrows(IllegalArgumentException.class, () -> new StorageSnapshot(3, 0, null, "main", List.of(main), false));
	}
}
