/*
 * Writes client debug events into a SQLite database under the Fabric config directory, grouped by
 * session. setMode, also reached through start, handles mode changes. Leaving a non-OFF mode logs
 * an end event and closes the session. Entering one opens a new session, prunes old rows for that
 * mode's retention and logs a start event. logBasic and logVerbose check the current mode and pass
 * events to insertEvent, which opens a session if none exists. SQL failures are caught and
 * ignored, so these calls do not throw SQLException to callers.
 */
package com.nexus.frequentblocks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
final class FrequentBlockDebugLog {
	private static final long BASIC_RETENTION_MILLIS = Duration.ofDays(30).toMillis();
	private static final long VERBOSE_RETENTION_MILLIS = Duration.ofDays(3).toMillis();

	/**
	 * mode starts OFF. sessionId is null while no session is open, and nextSeq numbers the events
	 * within one session for the UNIQUE(session_id, seq) constraint.
	 */
	private static FrequentBlockConfig.DebugLogMode mode = FrequentBlockConfig.DebugLogMode.OFF;
	private static String sessionId;
	private static long nextSeq;
	/**
	 * Becomes true only after the schema is created, so a failure is retried on the next
	 * openSession.
	 */
	private static boolean initialized;

	private FrequentBlockDebugLog() {
	}

	/**
	 * client.start is logged after setMode, so it is recorded only when the new mode enables basic
	 * logging.
	 */
	static void start(FrequentBlockConfig.DebugLogMode configuredMode) {
		setMode(configuredMode);
		logBasic("runtime", "client.start", null, null, "ok", null);
	}

	/**
	 * A null mode counts as OFF. Keeping the same mode returns early only when it is OFF or a
	 * session is open, so a session that failed to open is attempted again.
	 */
	static void setMode(FrequentBlockConfig.DebugLogMode configuredMode) {
		FrequentBlockConfig.DebugLogMode nextMode = configuredMode == null
				? FrequentBlockConfig.DebugLogMode.OFF
				: configuredMode;
		if (mode == nextMode && (mode == FrequentBlockConfig.DebugLogMode.OFF || sessionId != null)) {
			return;
		}
		if (mode != FrequentBlockConfig.DebugLogMode.OFF) {
			// The end event is written before closing, so it belongs to the outgoing session.
			logBasic("runtime", "debug.mode.end", null, null, "ok", "{\"nextMode\":\"" + nextMode.serializedName() + "\"}");
			closeSession("mode-change");
		}
		mode = nextMode;
		if (mode != FrequentBlockConfig.DebugLogMode.OFF) {
			openSession();
			// Pruning runs after the new session opens; that session has no ended_at_ms, so it is
			// never deleted.
			pruneOldEvents();
			logBasic("runtime", "debug.mode.start", null, null, "ok", "{\"mode\":\"" + mode.serializedName() + "\"}");
		}
	}

	static void logBasic(
			String category,
			String eventName,
			String profileName,
			String itemKey,
			String status,
			String dataJson
	) {
		if (!mode.isBasicEnabled()) {
			return;
		}
		insertEvent("INFO", category, eventName, profileName, itemKey, null, null, status, dataJson);
	}

	static void logVerbose(
			String category,
			String eventName,
			String profileName,
			String itemKey,
			String sourceItemKey,
			String targetItemKey,
			String status,
			String dataJson
	) {
		if (!mode.isVerboseEnabled()) {
			return;
		}
		insertEvent("DEBUG", category, eventName, profileName, itemKey, sourceItemKey, targetItemKey, status, dataJson);
	}

	/**
	 * Each session gets a new random id and starts seq at 0. If the insert fails, sessionId
	 * returns to null: insertEvent then skips writing, and ensureSession retries on the next
	 * event.
	 */
	private static void openSession() {
		ensureInitialized();
		sessionId = UUID.randomUUID().toString();
		nextSeq = 0;
		try (Connection connection = connect();
			 PreparedStatement statement = connection.prepareStatement("""
					 INSERT INTO debug_sessions(id, started_at_ms, mode, mod_version, minecraft_version, loader_version, retention_days, max_bytes, event_count)
					 VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)
					 """)) {
			statement.setString(1, sessionId);
			statement.setLong(2, System.currentTimeMillis());
			statement.setString(3, mode.name());
			statement.setString(4, "frequent-block-picker");
			statement.setString(5, FabricLoader.getInstance().getModContainer("minecraft")
					.map(container -> container.getMetadata().getVersion().getFriendlyString())
					.orElse("unknown"));
			statement.setString(6, FabricLoader.getInstance().getModContainer("fabricloader")
					.map(container -> container.getMetadata().getVersion().getFriendlyString())
					.orElse("unknown"));
			// VERBOSE records 3 days and 10 MiB, every other mode 30 days and 20 MiB, matching the
			// retention constants used by pruneOldEvents.
			statement.setInt(7, mode == FrequentBlockConfig.DebugLogMode.VERBOSE ? 3 : 30);
			statement.setInt(8, mode == FrequentBlockConfig.DebugLogMode.VERBOSE ? 10 * 1024 * 1024 : 20 * 1024 * 1024);
			statement.executeUpdate();
		} catch (SQLException ignored) {
			sessionId = null;
		}
	}

	/**
	 * Stamps the end time and reason. Session state is cleared even if the update fails.
	 */
	private static void closeSession(String reason) {
		if (sessionId == null) {
			return;
		}
		try (Connection connection = connect();
			 PreparedStatement statement = connection.prepareStatement("UPDATE debug_sessions SET ended_at_ms = ?, closed_reason = ? WHERE id = ?")) {
			statement.setLong(1, System.currentTimeMillis());
			statement.setString(2, reason);
			statement.setString(3, sessionId);
			statement.executeUpdate();
		} catch (SQLException ignored) {
		}
		sessionId = null;
		nextSeq = 0;
	}

	/**
	 * The event row and the event_count increment commit together or roll back together. nextSeq
	 * advances before the insert, so a rolled-back event leaves a gap in seq.
	 */
	private static void insertEvent(
			String level,
			String category,
			String eventName,
			String profileName,
			String itemKey,
			String sourceItemKey,
			String targetItemKey,
			String status,
			String dataJson
	) {
		ensureSession();
		if (sessionId == null) {
			return;
		}
		try (Connection connection = connect()) {
			connection.setAutoCommit(false);
			try (PreparedStatement eventStatement = connection.prepareStatement("""
					INSERT INTO debug_events(session_id, seq, occurred_at_ms, level, category, event_name, profile_name, item_key, source_item_key, target_item_key, status, data_json)
					VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
					""");
				 PreparedStatement sessionStatement = connection.prepareStatement("UPDATE debug_sessions SET event_count = event_count + 1 WHERE id = ?")) {
				eventStatement.setString(1, sessionId);
				eventStatement.setLong(2, nextSeq++);
				eventStatement.setLong(3, System.currentTimeMillis());
				eventStatement.setString(4, level);
				eventStatement.setString(5, category);
				eventStatement.setString(6, eventName);
				eventStatement.setString(7, profileName);
				eventStatement.setString(8, itemKey);
				eventStatement.setString(9, sourceItemKey);
				eventStatement.setString(10, targetItemKey);
				eventStatement.setString(11, status);
				eventStatement.setString(12, dataJson);
				eventStatement.executeUpdate();

				sessionStatement.setString(1, sessionId);
				sessionStatement.executeUpdate();
				connection.commit();
			} catch (SQLException ignored) {
				connection.rollback();
			} finally {
				// Autocommit is restored before the connection is closed, whether the transaction
				// committed or rolled back.
				connection.setAutoCommit(true);
			}
		} catch (SQLException ignored) {
		}
	}

	private static void ensureSession() {
		if (sessionId == null && mode != FrequentBlockConfig.DebugLogMode.OFF) {
			openSession();
		}
	}

	/**
	 * Loads the SQLite driver, creates the directory, then creates the tables and indexes with IF
	 * NOT EXISTS, so running it against an existing file changes nothing.
	 */
	private static void ensureInitialized() {
		if (initialized) {
			return;
		}
		try {
			Class.forName("org.sqlite.JDBC");
			Files.createDirectories(databasePath().getParent());
			try (Connection connection = connect();
				 Statement statement = connection.createStatement()) {
				statement.executeUpdate("""
						CREATE TABLE IF NOT EXISTS debug_sessions (
							id TEXT PRIMARY KEY,
							started_at_ms INTEGER NOT NULL,
							ended_at_ms INTEGER,
							mode TEXT NOT NULL,
							mod_version TEXT,
							minecraft_version TEXT,
							loader_version TEXT,
							retention_days INTEGER NOT NULL,
							max_bytes INTEGER NOT NULL,
							event_count INTEGER NOT NULL DEFAULT 0,
							closed_reason TEXT
						)
						""");
				// ON DELETE CASCADE removes a session's events when the session row is deleted; it
				// works because connect enables foreign_keys.
				statement.executeUpdate("""
						CREATE TABLE IF NOT EXISTS debug_events (
							id INTEGER PRIMARY KEY AUTOINCREMENT,
							session_id TEXT NOT NULL REFERENCES debug_sessions(id) ON DELETE CASCADE,
							seq INTEGER NOT NULL,
							occurred_at_ms INTEGER NOT NULL,
							level TEXT NOT NULL,
							category TEXT NOT NULL,
							event_name TEXT NOT NULL,
							profile_name TEXT,
							item_key TEXT,
							source_item_key TEXT,
							target_item_key TEXT,
							status TEXT,
							data_json TEXT,
							UNIQUE(session_id, seq)
						)
						""");
				statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_debug_session_seq ON debug_events(session_id, seq)");
				statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_debug_time ON debug_events(occurred_at_ms)");
				statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_debug_category ON debug_events(category, event_name, occurred_at_ms)");
				statement.executeUpdate("CREATE INDEX IF NOT EXISTS idx_debug_level ON debug_events(level, occurred_at_ms)");
				initialized = true;
			}
		} catch (ClassNotFoundException | SQLException | RuntimeException | IOException ignored) {
			initialized = false;
		}
	}

	/**
	 * The cutoff is now minus 3 days for VERBOSE, otherwise 30. Events older than the cutoff are
	 * deleted from every session, but only sessions that have ended before it are removed.
	 */
	private static void pruneOldEvents() {
		long cutoff = System.currentTimeMillis()
				- (mode == FrequentBlockConfig.DebugLogMode.VERBOSE ? VERBOSE_RETENTION_MILLIS : BASIC_RETENTION_MILLIS);
		try (Connection connection = connect();
			 PreparedStatement eventStatement = connection.prepareStatement("DELETE FROM debug_events WHERE occurred_at_ms < ?");
			 PreparedStatement sessionStatement = connection.prepareStatement("DELETE FROM debug_sessions WHERE ended_at_ms IS NOT NULL AND ended_at_ms < ?")) {
			eventStatement.setLong(1, cutoff);
			eventStatement.executeUpdate();
			sessionStatement.setLong(1, cutoff);
			sessionStatement.executeUpdate();
		} catch (SQLException ignored) {
		}
	}

	private static Connection connect() throws SQLException {
		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath());
		try (Statement statement = connection.createStatement()) {
			statement.execute("PRAGMA foreign_keys = ON");
			statement.execute("PRAGMA busy_timeout = 5000");
		}
		return connection;
	}

	private static Path databasePath() {
		return FabricLoader.getInstance().getConfigDir()
				.resolve("frequent-block-picker")
				.resolve("fbp-debug.sqlite");
	}
}
