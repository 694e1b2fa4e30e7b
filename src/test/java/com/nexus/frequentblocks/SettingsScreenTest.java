/*
 * Each test drives a GameSession on its own temporary config directory with a script of commands,
 * then checks what came back. The commands are clicks and wheel scrolls at screen coordinates,
 * typing, ticks, player positions and screens to open. The results checked are the widget dumps
 * from each show, the item rows of rendered frames, the saved settings JSON, exported profiles and
 * the SQLite debug log. One session keeps its state across play calls, so a later script sees the
 * profile, settings and picks left by an earlier one. Every coordinate follows the row layout in
 * the class comment, so a layout change moves these numbers.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings screen on the stand-in game (480x270). Its rows are 280x20 from x 100; the
 * first row below Back is at y 72 and the rest follow every 24 px (8 more between groups). On the
 * root page: Back at 40, Panel Settings 72, Profile Settings 96, Data Settings 120. One wheel notch
 * scrolls 20 px.
 */
class SettingsScreenTest {
	/**
	 * Each click lands 10 px into a row and 5 px below its top: BACK at 45 hits the row at y 40,
	 * and PANEL_PAGE at 77 hits the row at 72.
	 */
	private static final String BACK = "click 110 45";
	private static final String PANEL_PAGE = "click 110 77";
	private static final String PROFILE_PAGE = "click 110 101";
	private static final String DATA_PAGE = "click 110 125";
	/** On the profile page: the name field and Create New Profile. */
	private static final String[] CREATE_BUILDER = {"click 200 106", "type builder", "click 200 130"};
	/** With two profiles listed the page scrolls 432 px at most, where Save Region is at 228. */
	private static final String[] SAVE_REGION = {"scroll 240 150 -30", "click 150 238", "scroll 240 150 30"};

	/**
	 * JUnit gives every test a fresh directory, so settings, profile stores and exports made by
	 * one test cannot reach another.
	 */
	@TempDir
	Path configDir;

	@Test
	void pagesScrollAndBackOrEscSaveAndReturnToTheParent() {
		GameSession game = new GameSession(configDir);
		String output = game.play("pick minecraft:oak_planks", "tick", "open creative", "open config",
			PANEL_PAGE, "show", BACK, PROFILE_PAGE, "scroll 240 150 -100", "show", "scroll 240 150 100", "show", BACK, "show", BACK);
		List<String> shows = GameSession.shows(output);
		assertTrue(shows.get(0).contains("widget button \"Language: English\" 100 72 280x20"));
		// A scroll of -100 notches asks for 2000 px, far past the 432 px limit, so the page rests
		// at its bottom with Save Region at 228, the same spot SAVE_REGION relies on; the
		// following +100 brings the page back to the top.
		assertTrue(shows.get(1).contains("widget button \"Save Region\" 100 228 138x20"), shows.get(1));
		assertTrue(shows.get(2).contains("widget button \"Active Profile: default\" 100 72 280x20 inactive"));
		assertTrue(shows.get(3).contains("widget button \"Data Settings\" 100 120 280x20"));
		// The last BACK leaves the root page, so control returns to the creative screen the config
		// was opened from, not to no screen.
		assertTrue(output.endsWith("screen class_481 \"Search Items\"\n"));

		String saved = game.play("open creative", "render", "close", "pick minecraft:stone", "tick", "open config", "close");
		// This script renders once, before stone is picked, so its row holds only oak_planks.
		// Closing a config opened with no screen leaves none. The next render lists stone ahead of
		// oak_planks.
		assertEquals(List.of("minecraft:oak_planks"), GameSession.row(saved, 64, 341));
		assertTrue(saved.endsWith("screen none\n"));
		assertEquals(List.of("minecraft:stone", "minecraft:oak_planks"), GameSession.row(game.play("open creative", "render"), 64, 341));
	}

	@Test
	void panelPageTogglesLandInTheSettingsFile() throws IOException {
		GameSession game = new GameSession(configDir);
		// Seeding manualPlacement as true means the false read back at the end proves a click
		// turned it off, rather than the key just taking a default.
		game.writeSettings("{\"manualPlacement\": true}");
		String output = game.play("pick minecraft:oak_planks", "tick", "open config", PANEL_PAGE, "click 110 77", "click 110 101", "click 110 125",
			"click 110 157", "click 110 181", "click 110 205", "click 110 229", "click 110 261",
			"scroll 240 150 -6", "click 110 177", "click 110 201", "show", "click 110 233", "show", "click 110 233",
			"close", "open creative", "render");
		JsonObject settings = game.settings();
		assertEquals("ja", settings.get("language").getAsString());
		assertEquals("dark", settings.get("theme").getAsString());
		assertEquals("two_column", settings.get("panelLayout").getAsString());
		assertEquals("right", settings.get("recentPlacement").getAsString());
		assertEquals("right", settings.get("attributePlacement").getAsString());
		assertEquals("right", settings.get("suggestedPlacement").getAsString());
		assertEquals("hidden", settings.get("frequentPlacement").getAsString());
		assertTrue(settings.get("rightClickDeleteEnabled").getAsBoolean());
		assertTrue(settings.get("replaceSlotOnPlace").getAsBoolean());
		assertTrue(settings.get("vanillaReplaceSlotOnPlace").getAsBoolean());
		assertFalse(settings.get("manualPlacement").getAsBoolean());
		List<String> shows = GameSession.shows(output);
		assertTrue(shows.get(0).contains("\"\u4fdd\u5b58\u4f4d\u7f6e\u3092\u6d88\u53bb: \u3042\u308a\" 100 228 280x20\n"), shows.get(0));
		assertTrue(shows.get(1).contains("\"\u4fdd\u5b58\u4f4d\u7f6e\u3092\u6d88\u53bb: \u306a\u3057\" 100 228 280x20 inactive"));
		// The only render comes after the config is closed and the creative screen opened, so this
		// first frame already uses the changed language, theme and slot sprite. It must not
		// contain the MISSING text.
		String frame = GameSession.frames(output).getFirst();
		assertTrue(frame.contains("text \"\u76f4\u8fd1\""));
		assertTrue(frame.contains("#FF2F2F2F"));
		assertTrue(frame.contains("sprite frequent-block-picker:container/slot "), frame);
		assertFalse(frame.contains("MISSING"));
	}

	@Test
	void createdProfilesBecomeActiveAndListedRowsLoadThem() throws IOException {
		GameSession game = new GameSession(configDir);
		// Region switching is turned off so that opening the creative screen cannot replace the
		// profile chosen on the page.
		game.writeSettings("{\"autoProfileSwitchEnabled\": false}");
		String output = game.play(concat(new String[] {"pick minecraft:oak_planks", "tick", "open creative", "open config", PROFILE_PAGE}, CREATE_BUILDER,
			"show", "close", "render",
			"open config", PROFILE_PAGE, "click 150 186", "show", "close", "render",
			"open config", PROFILE_PAGE, "click 150 210", "click 200 106", "type", "click 200 130", "show"));
		List<String> shows = GameSession.shows(output);
		List<String> frames = GameSession.frames(output);
		assertTrue(shows.get(0).contains("widget button \"Active Profile: builder\""), shows.get(0));
		assertTrue(shows.get(0).contains("widget button \"  default | global\" 100 176"));
		assertTrue(shows.get(0).contains("widget button \"* builder | no region\" 100 200"));
		// A freshly created profile starts with no counts, so its row is empty even though
		// oak_planks was picked under default.
		assertEquals(List.of(), GameSession.row(frames.get(0), 64, 341));
		assertTrue(shows.get(1).contains("widget button \"* default | global\" 100 176"));
		assertEquals(List.of("minecraft:oak_planks"), GameSession.row(frames.get(1), 64, 341));
		// This show follows loading builder at y 210 and then pressing Create New Profile with an
		// empty name. It finds default active and builder listed without the star.
		assertTrue(shows.get(2).contains("widget button \"Active Profile: default\""), shows.get(2));
		assertTrue(shows.get(2).contains("widget button \"  builder | no region\" 100 200"));
	}

	@Test
	void regionsAreSavedLoadedAndClearedButNeverForDefault() throws IOException {
		GameSession game = new GameSession(configDir);
		game.writeSettings("{\"autoProfileSwitchEnabled\": false}");
		String output = game.play(concat(new String[] {"open config", PROFILE_PAGE, "scroll 240 150 -30", "click 150 238", "show", "scroll 240 150 30"},
			CREATE_BUILDER, "pos 40 70 -20", "scroll 240 150 -10", "click 150 122", "click 350 170", "click 110 170", "click 110 170",
			"click 200 146", "show", "click 200 146", "scroll 240 150 -30", "click 150 238", "show",
			"scroll 240 150 10", "click 350 138", "click 300 90", "show", "scroll 240 150 -10", "click 300 238", "show"));
		List<String> shows = GameSession.shows(output);
		// This first Save Region press happens while default is active, and the button must stay
		// inactive: default is never given a region.
		assertTrue(shows.get(0).contains("widget button \"Save Region\" 100 228 138x20 inactive"), shows.get(0));
		assertTrue(shows.get(0).contains("widget button \"* default | global\""));
		// The region editor shows the player's position from pos 40 70 -20, so its X field reads
		// 40.
		assertTrue(shows.get(1).contains("widget button \"Region Mode: Box\""), shows.get(1));
		assertTrue(shows.get(1).contains("widget button \"Radius: 240\""));
		assertTrue(shows.get(1).contains("widget field \"X: 40\""));
		// After saving, builder's list row carries the radius and centre. Clear Region sits at x
		// 242, directly right of Save Region (100 + 138 + 4), and is now active.
		assertTrue(shows.get(2).contains("widget button \"* builder | radius 240 x40 z-20\""), shows.get(2));
		assertTrue(shows.get(2).contains("widget button \"Clear Region\" 242 228 138x20\n"));
		assertTrue(shows.get(3).contains("widget button \"Radius: 240\""), shows.get(3));
		assertTrue(shows.get(4).contains("widget button \"* builder | no region\""), shows.get(4));
		// The page is back at its bottom, so the click at 300, 238 falls inside Clear Region (x
		// 242 to 380, y 228 to 248). That drops builder's region, and the button greys out again.
		assertTrue(shows.get(4).contains("widget button \"Clear Region\" 242 228 138x20 inactive"));
	}

	@Test
	void profilesSwitchByRegionOnOpeningAndEveryHundredTicks() throws IOException {
		GameSession game = new GameSession(configDir);
		// A name typed but not created leaves the region with the loaded profile.
		game.play(concat(concat(new String[] {"open config", PROFILE_PAGE}, CREATE_BUILDER, "click 200 106", "type other"), SAVE_REGION));
		assertEquals("builder", activeProfile(game));
		// The region check runs when the creative screen opens. At 1000, 1000 the player is
		// outside builder's region, so the active profile falls back to default.
		game.play("pos 1000 64 1000", "open creative");
		assertEquals("default", activeProfile(game));
		game.play("pos 10 64 10", "open creative");
		assertEquals("builder", activeProfile(game));
		game.play("pos 1000 64 1000", "open config", PROFILE_PAGE, "click 150 261", "close", "pos 10 64 10", "tick 99");
		// The click at 261 enables periodic switching. After 99 ticks the player stands in
		// builder's region but is still on default. The further 100 ticks below are what bring the
		// switch.
		assertEquals("default", activeProfile(game));
		assertTrue(game.settings().get("autoProfilePeriodicSwitchEnabled").getAsBoolean());
		game.play("pos 10 64 10", "tick 100");
		assertEquals("builder", activeProfile(game));
		// With the fallback off, a place outside every region keeps the active profile.
		game.play("open config", PROFILE_PAGE, "scroll 240 150 -1", "click 150 265", "close", "pos 1000 64 1000", "open creative");
		assertFalse(game.settings().get("autoProfileFallbackToDefault").getAsBoolean());
		assertEquals("builder", activeProfile(game));
	}

	@Test
	void dataPageLogsExportsImportsAndResets() throws IOException, SQLException {
		GameSession game = new GameSession(configDir);
		game.play("open config", DATA_PAGE, "click 110 77", "click 110 77", "close", "pick minecraft:oak_planks", "tick",
			"open config", DATA_PAGE, "click 110 101", "click 110 77");
		assertEquals("off", game.settings().get("debugLogMode").getAsString());
		List<String> events = debugEvents(game);
		// containsAll checks only that each event was logged, not their order. Both the pick and
		// the export must appear in the database.
		assertTrue(events.containsAll(List.of("debug.mode.start", "selection.record", "profile.export_readable_json", "debug.mode.end")), events.toString());
		Path export = game.file("exports/default.json");
		assertEquals(JsonParser.parseString("{\"minecraft:oak_planks\": 1}"), game.exported("default").get("counts"));

		String[] importAndRender = {"open config", DATA_PAGE, "click 300 101", "close", "open creative", "render"};
		Files.writeString(export, Files.readString(export).replace("oak_planks", "stone"));
		assertEquals(List.of("minecraft:stone"), GameSession.row(game.play(importAndRender), 64, 341));
		// With the readable-export text in the file altered, the import leaves the store alone, so
		// the row still shows stone rather than tuff.
		Files.writeString(export, Files.readString(export).replace("stone", "tuff").replace("readable-export", "other-export"));
		assertEquals(List.of("minecraft:stone"), GameSession.row(game.play(importAndRender), 64, 341));

		// A reset under another profile moves the loaded store back to default with the setting.
		game.playAndExport(concat(new String[] {"open config", PANEL_PAGE, "click 110 77", BACK, PROFILE_PAGE}, CREATE_BUILDER,
			BACK, DATA_PAGE, "click 110 133", "close", "pick minecraft:red_wool", "tick"));
		// Before the reset, the language was toggled away from en and builder was created and made
		// active. The reset restores en and default, and the later red_wool pick is counted in
		// default's export.
		assertEquals("en", game.settings().get("language").getAsString());
		assertEquals("default", activeProfile(game));
		assertEquals(1, game.exported("default").getAsJsonObject("counts").get("minecraft:red_wool").getAsInt());
	}

	@Test
	void worldKeysFollowTheServerAddressOrTheSaveName() {
		String output = new GameSession(configDir).play("world server mc.example.net", "open config", PROFILE_PAGE, "show", "close",
			"world singleplayer Creative Build", "open config", PROFILE_PAGE, "show");
		assertTrue(output.contains("widget field \"World: server:mc.example.net\""), output);
		assertTrue(output.contains("widget field \"World: singleplayer:Creative Build\""));
	}

	private static String activeProfile(GameSession game) throws IOException {
		return game.settings().get("activeProfile").getAsString();
	}

	/**
	 * Reads the debug_events table through the SQLite JDBC driver, in insertion order by id; the
	 * try block closes both the result set and the connection.
	 */
	private static List<String> debugEvents(GameSession game) throws SQLException {
		List<String> events = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + game.file("fbp-debug.sqlite"));
			 ResultSet rows = connection.createStatement().executeQuery("SELECT event_name FROM debug_events ORDER BY id")) {
			while (rows.next()) {
				events.add(rows.getString(1));
			}
		}
		return events;
	}

	/**
	 * Joins two arrays and any further strings in order. Nesting calls, as the region-switch test
	 * does, builds longer scripts.
	 */
	private static String[] concat(String[] first, String[] second, String... rest) {
		return Stream.of(List.of(first), List.of(second), List.of(rest)).flatMap(List::stream).toArray(String[]::new);
	}
}
