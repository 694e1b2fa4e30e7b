/*
 * Stores per-profile block usage in a SQLite file: item counts, an ordered recent list, weighted
 * source-to-target item associations, and at most one location region per profile. Every instance
 * method opens its own connection through connect and closes it before returning, so no connection
 * or transaction is held between calls. Profile names are resolved with findProfileId, or with
 * ensureProfile, which creates the row when it is missing. Items are shared across profiles and
 * mapped from key to id by ensureItems. saveProfile and loadProfile write and read the same
 * Snapshot shape, and nearestProfileLocation picks a profile by comparing stored regions with a
 * position.
 */
package com.nexus.frequentblocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Instances come only from open. The object holds nothing but the file path.
 */
@Environment(EnvType.CLIENT)
final class FrequentBlockDatabase {
	private static final int USER_VERSION = 2;
	/**
	 * Location of the SQLite file. initialize creates its parent directory.
	 */
	private final Path path;

	private FrequentBlockDatabase(final Path path) {
		this.path = path;
	}

	/**
	 * Loading org.sqlite.JDBC by name registers the driver, so DriverManager can resolve
	 * jdbc:sqlite URLs in connect. Any missing driver, SQL error or runtime error during setup
	 * makes this return null instead of throwing, so callers must check the result.
	 */
	static FrequentBlockDatabase open(final Path path) {
		try {
			Class.forName("org.sqlite.JDBC");
			final FrequentBlockDatabase database = new FrequentBlockDatabase(path);
			database.initialize();
			return database;
		} catch (final ClassNotFoundException | SQLException | RuntimeException ignored) {
			return null;
		}
	}

	/**
	 * lower(name) sorts the names case-insensitively. An empty profiles table gives an empty list.
	 */
	List<String> profileNames() throws SQLException {
		try (Connection connection = this.connect();
			 PreparedStatement statement = connection.prepareStatement("SELECT name FROM profiles ORDER BY lower(name)")) {
			final List<String> names = new ArrayList<>();
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					names.add(rows.getString(1));
				}
			}
			return names;
		}
	}

	/**
	 * An unknown name returns false without creating a profile. Otherwise the || chain stops at
	 * the first of the three tables that has a row. A profile that only has a location row counts
	 * as having no data.
	 */
	boolean profileHasData(final String profileName) throws SQLException {
		try (Connection connection = this.connect()) {
			final Integer profileId = findProfileId(connection, profileName);
			if (profileId == null) {
				return false;
			}
			return hasRows(connection, "counts", profileId)
					|| hasRows(connection, "recent_items", profileId)
					|| hasRows(connection, "edges", profileId);
		}
	}

	/**
	 * ensureProfile creates a missing profile here. Its snapshot is then two empty maps and an
	 * empty list. The count and association maps are HashMaps, so only the recent list keeps its
	 * stored order.
	 */
	FrequentBlockStore.Snapshot loadProfile(final String profileName) throws SQLException {
		try (Connection connection = this.connect()) {
			final int profileId = ensureProfile(connection, profileName);
			final Map<String, Integer> counts = loadCounts(connection, profileId);
			final List<String> recent = loadRecent(connection, profileId);
			final Map<String, Map<String, Integer>> associations = loadAssociations(connection, profileId);
			return new FrequentBlockStore.Snapshot(counts, recent, associations);
		}
	}

	/**
	 * Replaces the profile's data. The old counts, recent and edge rows are deleted and the
	 * snapshot's rows are inserted, all in one transaction. Item ids are upserted before the
	 * deletes, so every key has an id when the inserts refer to it.
	 */
	void saveProfile(final String profileName, final FrequentBlockStore.Snapshot snapshot) throws SQLException {
		try (Connection connection = this.connect()) {
			// With auto-commit off, every statement up to commit belongs to a single transaction.
			connection.setAutoCommit(false);
			try {
				final int profileId = ensureProfile(connection, profileName);
				final Set<String> itemKeys = collectItemKeys(snapshot);
				final Map<String, Integer> itemIds = ensureItems(connection, itemKeys);
				deleteProfileRows(connection, "counts", profileId);
				deleteProfileRows(connection, "recent_items", profileId);
				deleteProfileRows(connection, "edges", profileId);
				insertCounts(connection, profileId, itemIds, snapshot.counts());
				insertRecent(connection, profileId, itemIds, snapshot.recent());
				insertEdges(connection, profileId, itemIds, snapshot.associations());
				updateProfileTimestamp(connection, profileId);
				connection.commit();
			} catch (final SQLException e) {
				connection.rollback();
				throw e;
			} finally {
				// Puts the connection back into auto-commit mode on both success and failure,
				// before try-with-resources closes it.
				connection.setAutoCommit(true);
			}
		}
	}

	private void initialize() throws SQLException {
		try {
			// Any failure here is wrapped as SQLException, so open's catch handles it the same way
			// as schema errors.
			Files.createDirectories(this.path.getParent());
		} catch (final Exception e) {
			throw new SQLException("Failed to create database directory", e);
		}

		try (Connection connection = this.connect();
			 Statement statement = connection.createStatement()) {
			// name is UNIQUE, so findProfileId sees at most one row per name.
			statement.executeUpdate("""
					CREATE TABLE IF NOT EXISTS profiles (
						id INTEGER PRIMARY KEY,
						name TEXT NOT NULL UNIQUE,
						created_at TEXT NOT NULL,
						updated_at TEXT NOT NULL
					)
					""");
			// Items are shared by all profiles. The UNIQUE item_key is the conflict target of the
			// upsert in ensureItems.
			statement.executeUpdate("""
					CREATE TABLE IF NOT EXISTS items (
						id INTEGER PRIMARY KEY,
						item_key TEXT NOT NULL UNIQUE,
						first_seen_at TEXT NOT NULL,
						last_seen_at TEXT NOT NULL
					)
					""");
			// One row per profile and item. The CHECK allows zero, but insertCounts only writes
			// positive counts.
			statement.executeUpdate("""
					CREATE TABLE IF NOT EXISTS counts (
						profile_id INTEGER NOT NULL REFERENCES profiles(id) ON DELETE CASCADE,
						item_id INTEGER NOT NULL REFERENCES items(id),
						count INTEGER NOT NULL CHECK (count >= 0),
						updated_at TEXT NOT NULL,
						PRIMARY KEY (profile_id, item_id)
					)
					""");
			// position holds the list index that insertRecent assigns. The primary key allows one
			// item per slot per profile.
			statement.executeUpdate("""
					CREATE TABLE IF NOT EXISTS recent_items (
						profile_id INTEGER NOT NULL REFERENCES profiles(id) ON DELETE CASCADE,
						position INTEGER NOT NULL,
						item_id INTEGER NOT NULL REFERENCES items(id),
						selected_at TEXT NOT NULL,
						PRIMARY KEY (profile_id, position)
					)
					""");
			// insertEdges skips self-edges and non-positive weights before inserting, so rows it
			// writes pass both CHECK constraints.
			statement.executeUpdate("""
					CREATE TABLE IF NOT EXISTS edges (
						profile_id INTEGER NOT NULL REFERENCES profiles(id) ON DELETE CASCADE,
						source_item_id INTEGER NOT NULL REFERENCES items(id),
						target_item_id INTEGER NOT NULL REFERENCES items(id),
						weight INTEGER NOT NULL CHECK (weight > 0),
						updated_at TEXT NOT NULL,
						PRIMARY KEY (profile_id, source_item_id, target_item_id),
						CHECK (source_item_id <> target_item_id)
					)
					""");
			// profile_id is the primary key, so each profile has at most one region. The box
			// corners default to 0 when they are not supplied.
			statement.executeUpdate("""
					CREATE TABLE IF NOT EXISTS profile_locations (
						profile_id INTEGER PRIMARY KEY REFERENCES profiles(id) ON DELETE CASCADE,
						world_key TEXT NOT NULL,
						dimension_key TEXT NOT NULL,
						anchor_x INTEGER NOT NULL,
						anchor_y INTEGER NOT NULL,
						anchor_z INTEGER NOT NULL,
						radius INTEGER NOT NULL CHECK (radius > 0),
						mode TEXT NOT NULL DEFAULT 'radius',
						min_x INTEGER NOT NULL DEFAULT 0,
						min_y INTEGER NOT NULL DEFAULT 0,
						min_z INTEGER NOT NULL DEFAULT 0,
						max_x INTEGER NOT NULL DEFAULT 0,
						max_y INTEGER NOT NULL DEFAULT 0,
						max_z INTEGER NOT NULL DEFAULT 0,
						created_at TEXT NOT NULL,
						last_used_at TEXT NOT NULL
					)
					""");
			// CREATE TABLE IF NOT EXISTS leaves an existing table's columns unchanged, so these
			// calls add the mode and box columns to a file that lacks them. Rows that already
			// exist take the defaults: mode 'radius' and all corners 0.
			ensureColumn(connection, "profile_locations", "mode", "TEXT NOT NULL DEFAULT 'radius'");
			ensureColumn(connection, "profile_locations", "min_x", "INTEGER NOT NULL DEFAULT 0");
			ensureColumn(connection, "profile_locations", "min_y", "INTEGER NOT NULL DEFAULT 0");
			ensureColumn(connection, "profile_locations", "min_z", "INTEGER NOT NULL DEFAULT 0");
			ensureColumn(connection, "profile_locations", "max_x", "INTEGER NOT NULL DEFAULT 0");
			ensureColumn(connection, "profile_locations", "max_y", "INTEGER NOT NULL DEFAULT 0");
			ensureColumn(connection, "profile_locations", "max_z", "INTEGER NOT NULL DEFAULT 0");
			statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_counts_rank ON counts(profile_id, count DESC, item_id)");
			statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_recent_rank ON recent_items(profile_id, position)");
			statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_edges_source_rank ON edges(profile_id, source_item_id, weight DESC, target_item_id)");
			// Covers the world_key and dimension_key filter used in nearestProfileLocation.
			statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_profile_locations_lookup ON profile_locations(world_key, dimension_key)");
			statement.executeUpdate("PRAGMA user_version = " + USER_VERSION);
		}
	}

	/**
	 * Creates the profile if needed and stores a radius-mode region centred on the given point.
	 * INSERT OR IGNORE leaves an existing location row for the profile untouched, including its
	 * timestamps. upsertProfileRegion is the method that overwrites a region.
	 */
	void ensureProfileLocation(final String profileName, final String worldKey, final String dimensionKey,
							   final int x, final int y, final int z, final int radius) throws SQLException {
		try (Connection connection = this.connect()) {
			final int profileId = ensureProfile(connection, profileName);
			final String now = now();
			try (PreparedStatement statement = connection.prepareStatement("""
					INSERT OR IGNORE INTO profile_locations(profile_id, world_key, dimension_key, anchor_x, anchor_y, anchor_z, radius, mode, min_x, min_y, min_z, max_x, max_y, max_z, created_at, last_used_at)
					VALUES (?, ?, ?, ?, ?, ?, ?, 'radius', ?, ?, ?, ?, ?, ?, ?, ?)
					""")) {
				statement.setInt(1, profileId);
				statement.setString(2, worldKey);
				statement.setString(3, dimensionKey);
				statement.setInt(4, x);
				statement.setInt(5, y);
				statement.setInt(6, z);
				statement.setInt(7, radius);
				// Both box corners are set to the anchor point, so min equals max on every axis
				// for this row.
				statement.setInt(8, x);
				statement.setInt(9, y);
				statement.setInt(10, z);
				statement.setInt(11, x);
				statement.setInt(12, y);
				statement.setInt(13, z);
				statement.setString(14, now);
				statement.setString(15, now);
				statement.executeUpdate();
			}
		}
	}

	/**
	 * Returns null both for an unknown profile and for a profile without a location row, and never
	 * creates a profile. The thirteen result columns map in order onto the ProfileRegion
	 * constructor, with mode converted through ProfileRegionMode.from.
	 */
	FrequentBlockStore.ProfileRegion profileRegion(final String profileName) throws SQLException {
		try (Connection connection = this.connect()) {
			final Integer profileId = findProfileId(connection, profileName);
			if (profileId == null) {
				return null;
			}

			try (PreparedStatement statement = connection.prepareStatement("""
					SELECT world_key, dimension_key, anchor_x, anchor_y, anchor_z, radius, mode, min_x, min_y, min_z, max_x, max_y, max_z
					FROM profile_locations
					WHERE profile_id = ?
					""")) {
				statement.setInt(1, profileId);
				try (ResultSet rows = statement.executeQuery()) {
					if (!rows.next()) {
						return null;
					}
					return new FrequentBlockStore.ProfileRegion(
							rows.getString(1),
							rows.getString(2),
							rows.getInt(3),
							rows.getInt(4),
							rows.getInt(5),
							rows.getInt(6),
							FrequentBlockStore.ProfileRegionMode.from(rows.getString(7)),
							rows.getInt(8),
							rows.getInt(9),
							rows.getInt(10),
							rows.getInt(11),
							rows.getInt(12),
							rows.getInt(13)
					);
				}
			}
		}
	}

	/**
	 * Creates the profile if needed, then inserts or replaces its region. On conflict every column
	 * except created_at takes the new value, so the first creation time is kept. The region write
	 * and the profile timestamp update commit separately, because auto-commit stays on.
	 */
	void upsertProfileRegion(final String profileName, final FrequentBlockStore.ProfileRegion region) throws SQLException {
		try (Connection connection = this.connect()) {
			final int profileId = ensureProfile(connection, profileName);
			final String now = now();
			try (PreparedStatement statement = connection.prepareStatement("""
					INSERT INTO profile_locations(profile_id, world_key, dimension_key, anchor_x, anchor_y, anchor_z, radius, mode, min_x, min_y, min_z, max_x, max_y, max_z, created_at, last_used_at)
					VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
					ON CONFLICT(profile_id) DO UPDATE SET
						world_key = excluded.world_key,
						dimension_key = excluded.dimension_key,
						anchor_x = excluded.anchor_x,
						anchor_y = excluded.anchor_y,
						anchor_z = excluded.anchor_z,
						radius = excluded.radius,
						mode = excluded.mode,
						min_x = excluded.min_x,
						min_y = excluded.min_y,
						min_z = excluded.min_z,
						max_x = excluded.max_x,
						max_y = excluded.max_y,
						max_z = excluded.max_z,
						last_used_at = excluded.last_used_at
					""")) {
				statement.setInt(1, profileId);
				statement.setString(2, region.worldKey());
				statement.setString(3, region.dimensionKey());
				statement.setInt(4, region.x());
				statement.setInt(5, region.y());
				statement.setInt(6, region.z());
				statement.setInt(7, region.radius());
				statement.setString(8, region.mode().serializedName());
				statement.setInt(9, region.minX());
				statement.setInt(10, region.minY());
				statement.setInt(11, region.minZ());
				statement.setInt(12, region.maxX());
				statement.setInt(13, region.maxY());
				statement.setInt(14, region.maxZ());
				statement.setString(15, now);
				statement.setString(16, now);
				statement.executeUpdate();
			}
			updateProfileTimestamp(connection, profileId);
		}
	}

	/**
	 * An unknown name is a no-op. Otherwise only the location row is removed; counts, recent items
	 * and edges stay.
	 */
	void deleteProfileRegion(final String profileName) throws SQLException {
		try (Connection connection = this.connect()) {
			final Integer profileId = findProfileId(connection, profileName);
			if (profileId == null) {
				return;
			}

			try (PreparedStatement statement = connection.prepareStatement("DELETE FROM profile_locations WHERE profile_id = ?")) {
				statement.setInt(1, profileId);
				statement.executeUpdate();
			}
		}
	}

	/**
	 * Returns the profile whose region contains the point, preferring the smallest squared
	 * distance to the anchor, or null when no region matches. In box mode, containment decides the
	 * match and anchor distance still ranks the candidates. Example: point (10,64,10) against a
	 * radius region at (0,64,0) with radius 15 gives 100+0+100 = 200, which is at most 225, so it
	 * matches.
	 */
	LocationMatch nearestProfileLocation(final String worldKey, final String dimensionKey,
										 final int x, final int y, final int z) throws SQLException {
		try (Connection connection = this.connect();
			 PreparedStatement statement = connection.prepareStatement("""
					 SELECT profiles.name, profile_locations.anchor_x, profile_locations.anchor_y, profile_locations.anchor_z, profile_locations.radius,
					        profile_locations.mode, profile_locations.min_x, profile_locations.min_y, profile_locations.min_z, profile_locations.max_x, profile_locations.max_y, profile_locations.max_z
					 FROM profile_locations
					 JOIN profiles ON profiles.id = profile_locations.profile_id
					 WHERE profile_locations.world_key = ? AND profile_locations.dimension_key = ? AND profiles.name <> ?
					 """)) {
			statement.setString(1, worldKey);
			statement.setString(2, dimensionKey);
			// Binding "default" here means the profile of that name is never returned as a match.
			statement.setString(3, "default");

			LocationMatch best = null;
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					final String profileName = rows.getString(1);
					final int anchorX = rows.getInt(2);
					final int anchorY = rows.getInt(3);
					final int anchorZ = rows.getInt(4);
					final int radius = rows.getInt(5);
					final String mode = rows.getString(6);
					final long distanceSquared = distanceSquared(x, y, z, anchorX, anchorY, anchorZ);
					final boolean matches;
					// Any mode text other than "box", including an unrecognised value, falls back
					// to the radius test.
					if ("box".equals(mode)) {
						matches = inBox(x, y, z, rows.getInt(7), rows.getInt(8), rows.getInt(9), rows.getInt(10), rows.getInt(11), rows.getInt(12));
					} else {
						// The cast to long comes before the multiplication. Radius 50000 squared
						// is 2,500,000,000, which would overflow int.
						final long radiusSquared = (long) radius * radius;
						matches = distanceSquared <= radiusSquared;
					}
					// Strict less-than keeps the earlier row on a tie. The query has no ORDER BY,
					// so SQLite decides which row comes first.
					if (matches && (best == null || distanceSquared < best.distanceSquared())) {
						best = new LocationMatch(profileName, distanceSquared);
					}
				}
			}

			return best;
		}
	}

	private Connection connect() throws SQLException {
		final Connection connection = DriverManager.getConnection("jdbc:sqlite:" + this.path);
		try (Statement statement = connection.createStatement()) {
			statement.execute("PRAGMA foreign_keys = ON");
			statement.execute("PRAGMA busy_timeout = 5000");
		}
		return connection;
	}

	// Adds the column when a database created by an older schema lacks it.
	private static void ensureColumn(final Connection connection, final String table, final String column,
									 final String definition) throws SQLException {
		// table_info returns one row per existing column, with its name in the "name" column. An
		// exact match means the column is already present and nothing is altered.
		try (Statement statement = connection.createStatement()) {
			try (ResultSet rows = statement.executeQuery("PRAGMA table_info(" + table + ")")) {
				while (rows.next()) {
					if (column.equals(rows.getString("name"))) {
						return;
					}
				}
			}
		}

		try (Statement statement = connection.createStatement()) {
			// Table, column and definition are concatenated into the SQL. They come only from the
			// fixed literals in initialize.
			statement.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition);
		}
	}

	/**
	 * Each coordinate is widened to long before subtracting, so differences and squares of extreme
	 * int values do not overflow. Example: (3,4,0) against anchor (0,0,0) gives 9+16+0 = 25.
	 */
	private static long distanceSquared(final int x, final int y, final int z,
										final int anchorX, final int anchorY, final int anchorZ) {
		final long dx = (long) x - anchorX;
		final long dy = (long) y - anchorY;
		final long dz = (long) z - anchorZ;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Taking min and max per axis lets the two corners be stored in either order, and every bound
	 * is inclusive. Example: minX 10 and maxX 0 become the range 0..10, so x = 10 is inside.
	 */
	private static boolean inBox(final int x, final int y, final int z,
								 final int minX, final int minY, final int minZ,
								 final int maxX, final int maxY, final int maxZ) {
		final int normalizedMinX = Math.min(minX, maxX);
		final int normalizedMinY = Math.min(minY, maxY);
		final int normalizedMinZ = Math.min(minZ, maxZ);
		final int normalizedMaxX = Math.max(minX, maxX);
		final int normalizedMaxY = Math.max(minY, maxY);
		final int normalizedMaxZ = Math.max(minZ, maxZ);
		return x >= normalizedMinX && x <= normalizedMaxX
				&& y >= normalizedMinY && y <= normalizedMaxY
				&& z >= normalizedMinZ && z <= normalizedMaxZ;
	}

	/**
	 * Returns the profile id, or null when no row has exactly this name.
	 */
	private static Integer findProfileId(final Connection connection, final String profileName) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("SELECT id FROM profiles WHERE name = ?")) {
			statement.setString(1, profileName);
			try (ResultSet rows = statement.executeQuery()) {
				return rows.next() ? rows.getInt(1) : null;
			}
		}
	}

	/**
	 * Looks the name up first and inserts only when it is missing. Both timestamps start at the
	 * same instant.
	 */
	private static int ensureProfile(final Connection connection, final String profileName) throws SQLException {
		final Integer existing = findProfileId(connection, profileName);
		if (existing != null) {
			return existing;
		}

		final String now = now();
		try (PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO profiles(name, created_at, updated_at) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			statement.setString(1, profileName);
			statement.setString(2, now);
			statement.setString(3, now);
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				if (keys.next()) {
					return keys.getInt(1);
				}
			}
		}

		// The driver returned no generated key, so look the new row up by name.
		final Integer id = findProfileId(connection, profileName);
		if (id == null) {
			throw new SQLException("Failed to create profile " + profileName);
		}
		return id;
	}

	/**
	 * The table name is concatenated into the SQL. It is always one of the literal names passed by
	 * profileHasData. LIMIT 1 stops at the first row found.
	 */
	private static boolean hasRows(final Connection connection, final String table, final int profileId) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT 1 FROM " + table + " WHERE profile_id = ? LIMIT 1")) {
			statement.setInt(1, profileId);
			try (ResultSet rows = statement.executeQuery()) {
				return rows.next();
			}
		}
	}

	/**
	 * Joins to items, so the map is keyed by item_key rather than item id.
	 */
	private static Map<String, Integer> loadCounts(final Connection connection, final int profileId) throws SQLException {
		final Map<String, Integer> counts = new HashMap<>();
		try (PreparedStatement statement = connection.prepareStatement("""
				SELECT items.item_key, counts.count
				FROM counts
				JOIN items ON items.id = counts.item_id
				WHERE counts.profile_id = ?
				""")) {
			statement.setInt(1, profileId);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					counts.put(rows.getString(1), rows.getInt(2));
				}
			}
		}
		return counts;
	}

	/**
	 * Sorting by position restores the list order. Position gaps left by skipped entries in
	 * insertRecent disappear, because only the order is kept.
	 */
	private static List<String> loadRecent(final Connection connection, final int profileId) throws SQLException {
		final List<String> recent = new ArrayList<>();
		try (PreparedStatement statement = connection.prepareStatement("""
				SELECT items.item_key
				FROM recent_items
				JOIN items ON items.id = recent_items.item_id
				WHERE recent_items.profile_id = ?
				ORDER BY recent_items.position
				""")) {
			statement.setInt(1, profileId);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					recent.add(rows.getString(1));
				}
			}
		}
		return recent;
	}

	/**
	 * Builds a nested map of source key to target key to weight. computeIfAbsent creates the inner
	 * map when a source's first edge is read.
	 */
	private static Map<String, Map<String, Integer>> loadAssociations(final Connection connection, final int profileId) throws SQLException {
		final Map<String, Map<String, Integer>> associations = new HashMap<>();
		try (PreparedStatement statement = connection.prepareStatement("""
				SELECT source.item_key, target.item_key, edges.weight
				FROM edges
				JOIN items source ON source.id = edges.source_item_id
				JOIN items target ON target.id = edges.target_item_id
				WHERE edges.profile_id = ?
				""")) {
			statement.setInt(1, profileId);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					associations
							.computeIfAbsent(rows.getString(1), ignored -> new HashMap<>())
							.put(rows.getString(2), rows.getInt(3));
				}
			}
		}
		return associations;
	}

	/**
	 * Two phases. First, a batched upsert inserts new keys and refreshes last_seen_at on existing
	 * ones, leaving first_seen_at unchanged. Second, each id is read back by key, which covers new
	 * and existing items alike. A key whose lookup finds no row is left out of the map, and the
	 * insert helpers then skip it.
	 */
	private static Map<String, Integer> ensureItems(final Connection connection, final Set<String> itemKeys) throws SQLException {
		final String now = now();
		try (PreparedStatement statement = connection.prepareStatement("""
				INSERT INTO items(item_key, first_seen_at, last_seen_at)
				VALUES (?, ?, ?)
				ON CONFLICT(item_key) DO UPDATE SET last_seen_at = excluded.last_seen_at
				""")) {
			for (final String itemKey : itemKeys) {
				statement.setString(1, itemKey);
				statement.setString(2, now);
				statement.setString(3, now);
				statement.addBatch();
			}
			statement.executeBatch();
		}

		final Map<String, Integer> itemIds = new HashMap<>();
		try (PreparedStatement statement = connection.prepareStatement("SELECT id FROM items WHERE item_key = ?")) {
			for (final String itemKey : itemKeys) {
				statement.setString(1, itemKey);
				try (ResultSet rows = statement.executeQuery()) {
					if (rows.next()) {
						itemIds.put(itemKey, rows.getInt(1));
					}
				}
			}
		}
		return itemIds;
	}

	/**
	 * The table name is concatenated into the SQL, and saveProfile passes only literal table
	 * names.
	 */
	private static void deleteProfileRows(final Connection connection, final String table, final int profileId) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("DELETE FROM " + table + " WHERE profile_id = ?")) {
			statement.setInt(1, profileId);
			statement.executeUpdate();
		}
	}

	/**
	 * Skips keys without an id and counts of zero or less. Example: {stone=3, dirt=0} writes a
	 * single row for stone.
	 */
	private static void insertCounts(final Connection connection, final int profileId, final Map<String, Integer> itemIds,
									 final Map<String, Integer> counts) throws SQLException {
		final String now = now();
		try (PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO counts(profile_id, item_id, count, updated_at) VALUES (?, ?, ?, ?)")) {
			for (final Map.Entry<String, Integer> entry : counts.entrySet()) {
				final Integer itemId = itemIds.get(entry.getKey());
				if (itemId == null || entry.getValue() <= 0) {
					continue;
				}
				statement.setInt(1, profileId);
				statement.setInt(2, itemId);
				statement.setInt(3, entry.getValue());
				statement.setString(4, now);
				statement.addBatch();
			}
			statement.executeBatch();
		}
	}

	/**
	 * The stored position is the list index, counting entries that were skipped. Example: a list
	 * [a, x, b] where x has no id writes positions 0 and 2.
	 */
	private static void insertRecent(final Connection connection, final int profileId, final Map<String, Integer> itemIds,
									 final List<String> recent) throws SQLException {
		final String now = now();
		try (PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO recent_items(profile_id, position, item_id, selected_at) VALUES (?, ?, ?, ?)")) {
			for (int index = 0; index < recent.size(); index++) {
				final Integer itemId = itemIds.get(recent.get(index));
				if (itemId == null) {
					continue;
				}
				statement.setInt(1, profileId);
				statement.setInt(2, index);
				statement.setInt(3, itemId);
				statement.setString(4, now);
				statement.addBatch();
			}
			statement.executeBatch();
		}
	}

	/**
	 * Writes one row per source-target pair. It skips pairs where either end lacks an id, where
	 * the ends are the same item, or where the weight is not positive, which keeps rows within the
	 * edges CHECK constraints. Example: a maps to {a=5, b=2, c=0}, and only a to b with weight 2
	 * is written.
	 */
	private static void insertEdges(final Connection connection, final int profileId, final Map<String, Integer> itemIds,
									final Map<String, Map<String, Integer>> associations) throws SQLException {
		final String now = now();
		try (PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO edges(profile_id, source_item_id, target_item_id, weight, updated_at) VALUES (?, ?, ?, ?, ?)")) {
			for (final Map.Entry<String, Map<String, Integer>> entry : associations.entrySet()) {
				final Integer sourceItemId = itemIds.get(entry.getKey());
				if (sourceItemId == null) {
					continue;
				}
				for (final Map.Entry<String, Integer> targetEntry : entry.getValue().entrySet()) {
					final Integer targetItemId = itemIds.get(targetEntry.getKey());
					if (targetItemId == null || sourceItemId.equals(targetItemId) || targetEntry.getValue() <= 0) {
						continue;
					}
					statement.setInt(1, profileId);
					statement.setInt(2, sourceItemId);
					statement.setInt(3, targetItemId);
					statement.setInt(4, targetEntry.getValue());
					statement.setString(5, now);
					statement.addBatch();
				}
			}
			statement.executeBatch();
		}
	}

	/**
	 * Records the current instant as the profile's updated_at.
	 */
	private static void updateProfileTimestamp(final Connection connection, final int profileId) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("UPDATE profiles SET updated_at = ? WHERE id = ?")) {
			statement.setString(1, now());
			statement.setInt(2, profileId);
			statement.executeUpdate();
		}
	}

	/**
	 * The LinkedHashSet removes duplicates when a key appears in counts, recent and associations,
	 * and keeps first-seen order. Association targets are added too, so both ends of every edge
	 * can get an id.
	 */
	private static Set<String> collectItemKeys(final FrequentBlockStore.Snapshot snapshot) {
		final Set<String> itemKeys = new LinkedHashSet<>();
		itemKeys.addAll(snapshot.counts().keySet());
		itemKeys.addAll(snapshot.recent());
		for (final Map.Entry<String, Map<String, Integer>> entry : snapshot.associations().entrySet()) {
			itemKeys.add(entry.getKey());
			itemKeys.addAll(entry.getValue().keySet());
		}
		return itemKeys;
	}

	/**
	 * Instant.toString gives ISO-8601 text in UTC, and that is the TEXT format of every timestamp
	 * column.
	 */
	private static String now() {
		return Instant.now().toString();
	}

	/**
	 * Result of nearestProfileLocation. distanceSquared is measured from the point to the region
	 * anchor and is used to rank candidate profiles.
	 */
	@Environment(EnvType.CLIENT)
	record LocationMatch(String profileName, long distanceSquared) {
	}
}
