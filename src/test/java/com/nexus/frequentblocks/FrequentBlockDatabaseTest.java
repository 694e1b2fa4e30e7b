/*
 * Opens FrequentBlockDatabase on a fresh SQLite file for each test. It checks that saveProfile
 * replaces only the named profile's counts, recent list and associations, and that
 * nearestProfileLocation chooses among stored regions by world, dimension, containment and
 * nearness.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrequentBlockDatabaseTest {
	private static final String WORLD = "singleplayer:New World";
	private static final String OVERWORLD = "minecraft:overworld";

	@TempDir
	Path dir;

	@Test
	void aSaveReplacesOnlyThatProfilesRows() throws SQLException {
		FrequentBlockDatabase database = FrequentBlockDatabase.open(dir.resolve("fbp.sqlite"));
		database.saveProfile("other", new FrequentBlockStore.Snapshot(Map.of("minecraft:tuff", 7), List.of("minecraft:tuff"), Map.of()));
		database.saveProfile("main", new FrequentBlockStore.Snapshot(Map.of("minecraft:stone", 1, "minecraft:tuff", 2),
			List.of("minecraft:tuff", "minecraft:stone"), Map.of("minecraft:stone", Map.of("minecraft:tuff", 1))));
		// The second save of main is smaller: the stone and tuff rows and the stone association
		// must be gone, not merged with the new data.
		database.saveProfile("main", new FrequentBlockStore.Snapshot(Map.of("minecraft:oak_planks", 5), List.of("minecraft:oak_planks"), Map.of()));

		FrequentBlockStore.Snapshot main = database.loadProfile("main");
		assertEquals(Map.of("minecraft:oak_planks", 5), main.counts());
		assertEquals(List.of("minecraft:oak_planks"), main.recent());
		assertEquals(Map.of(), main.associations());
		// other was saved before main and still has its count of 7.
		assertEquals(Map.of("minecraft:tuff", 7), database.loadProfile("other").counts());
	}

	@Test
	void theNearestMatchingRegionWinsAndDefaultNeverDoes() throws SQLException {
		FrequentBlockDatabase database = FrequentBlockDatabase.open(dir.resolve("fbp.sqlite"));
		database.upsertProfileRegion("near", region(0, 0, 50, FrequentBlockStore.ProfileRegionMode.RADIUS));
		database.upsertProfileRegion("far", region(100, 0, 500, FrequentBlockStore.ProfileRegionMode.RADIUS));
		database.upsertProfileRegion("box", new FrequentBlockStore.ProfileRegion(WORLD, OVERWORLD, 0, 64, 200, 1,
			FrequentBlockStore.ProfileRegionMode.BOX, -10, 60, 190, 10, 70, 210));
		// default covers every point used below, yet it must never be returned.
		database.upsertProfileRegion("default", region(0, 0, 100000, FrequentBlockStore.ProfileRegionMode.RADIUS));

		// (10,64,0) lies 10 from near's centre, inside radius 50, and 90 from far's, so near wins.
		assertEquals("near", database.nearestProfileLocation(WORLD, OVERWORLD, 10, 64, 0).profileName());
		// The point lies 300 from near's centre, outside its 50, and 200 from far's, inside its
		// 500.
		assertEquals("far", database.nearestProfileLocation(WORLD, OVERWORLD, 300, 64, 0).profileName());
		// (5,65,205) lies inside the box's 60..70 y and 190..210 z. Far also covers it, about 226
		// away, but the box is nearer.
		assertEquals("box", database.nearestProfileLocation(WORLD, OVERWORLD, 5, 65, 205).profileName());
		// y 80 is above the box's top of 70, so only far and default cover the point, and far is
		// returned.
		assertEquals("far", database.nearestProfileLocation(WORLD, OVERWORLD, 5, 80, 205).profileName());
		// Only default's radius of 100000 reaches z -5000, and default is never chosen, so the
		// result is null.
		assertNull(database.nearestProfileLocation(WORLD, OVERWORLD, 0, 64, -5000));
		// All regions belong to WORLD, so another world key finds nothing.
		assertNull(database.nearestProfileLocation("server:elsewhere", OVERWORLD, 10, 64, 0));
	}

	private static FrequentBlockStore.ProfileRegion region(int x, int z, int radius, FrequentBlockStore.ProfileRegionMode mode) {
		// A radius region whose box fields are all set to its own centre point.
		return new FrequentBlockStore.ProfileRegion(WORLD, OVERWORLD, x, 64, z, radius, mode, x, 64, z, x, 64, z);
	}
}
