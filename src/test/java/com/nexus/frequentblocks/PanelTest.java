/*
 * Plays scripted input through GameSession and checks the printed frames, packets, settings and
 * exports. The tests cover which picks are recorded and paired, when the panel shows, how a panel
 * pick is placed and swapped into the hotbar, the replace modes, counting of cursor picks,
 * right-click delete, toolbar buttons and dragging, layouts, the attribute and suggestion rows,
 * and the REI hooks. Each test gets a fresh config folder, and playAndExport is used wherever
 * counts are read, because picks reach disk only on every tenth record.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The panel in the creative inventory, played on the stand-in game. The screen is 480x270 and
 * the inventory background 195x136 at 142,67, so hotbar slot i spans 151 + 18i and 179 (16x16). The
 * default panel (top right, 5 columns, 6 rows) sits at 352,28 and is 112x232: its toolbar buttons are
 * centred at y 40 and x 400 (edit), 417 (columns), 434 (rows), 451 (settings); the first slot of
 * Recent is centred at 368,72, whose items are drawn at y 64, Attributes' at 98, the next at 132.
 */
class PanelTest {
	@TempDir
	Path configDir;

	private GameSession game() {
		return new GameSession(configDir);
	}

	@Test
	void pickBlockRecordsBlocksOnlyAndPairsThemBothWays() throws IOException {
		GameSession game = game();
		// The tuff picked by a survival player is not recorded.
		game.playAndExport("pick minecraft:oak_planks", "tick", "pick minecraft:stick", "tick",
			"pick minecraft:stone", "tick", "hold 3 minecraft:tuff", "gamemode survival", "pick minecraft:tuff", "tick");
		JsonObject data = game.exported("default");
		// stick is not recorded, so only blocks are counted.
		assertEquals(JsonParser.parseString("{\"minecraft:oak_planks\": 1, \"minecraft:stone\": 1}"), data.get("counts"));
		// Recent lists the newest pick first.
		assertEquals(JsonParser.parseString("[\"minecraft:stone\", \"minecraft:oak_planks\"]"), data.get("recent"));
		// Picking stone after oak_planks gives a single entry with weight 1 in each direction.
		assertEquals(JsonParser.parseString("[{\"from\": \"minecraft:oak_planks\", \"to\": \"minecraft:stone\", \"fromTo\": 1, \"toFrom\": 1}]"), data.get("associations"));
	}

	@Test
	void panelShowsOnlyBesideTheCreativeInventoryOfACreativePlayer() throws IOException {
		GameSession game = game();
		// Frame 0 is the creative inventory, frame 1 follows the switch to survival, and frame 2
		// is the config screen.
		List<String> frames = GameSession.frames(game.play("pick minecraft:oak_planks", "tick", "open creative", "move 368 72", "render",
			"gamemode survival", "render", "gamemode creative", "open config", "render"));
		assertTrue(frames.get(0).contains("text \"Recent\" 358 52"), frames.get(0));
		assertTrue(frames.get(0).contains("text \"Attributes\""));
		assertTrue(frames.get(0).contains("text \"Frequent\""));
		// Suggested is hidden until suggestedEnabled is set, as the last play shows.
		assertFalse(frames.get(0).contains("text \"Suggested\""));
		assertTrue(frames.get(0).contains("tooltip minecraft:oak_planks 368 72"));
		assertFalse(frames.get(1).contains("text \"Recent\""));
		assertFalse(frames.get(2).contains("text \"Recent\""));

		game.writeSettings("{\"suggestedEnabled\": true}");
		assertTrue(game.play("open creative", "render").contains("text \"Suggested\""));
	}

	@Test
	void panelPickPlacesOneItemThroughTheCreativePacketAndSwaps() throws IOException {
		GameSession game = game();
		// Clicking Recent's first slot picks oak_planks, which is then drawn 8 left and up from
		// the mouse at 250,60. The hotbar click at 177, slot 1, places it and sends creative slot
		// 37, that is 36 plus the index. The tuff it replaced is then carried and lands on slot 2,
		// creative slot 38.
		String output = game.playAndExport("pick minecraft:oak_planks", "tick", "hold 1 minecraft:tuff", "open creative",
			"click 368 72", "release 368 72", "move 250 60", "render",
			"click 177 187", "release 177 187", "move 250 60", "render",
			"click 195 187", "release 195 187");
		List<String> frames = GameSession.frames(output);
		assertTrue(frames.get(0).contains("item minecraft:oak_planks 242 52"), frames.get(0));
		assertTrue(output.contains("packet creative slot 37 minecraft:oak_planks x1"));
		assertTrue(frames.get(1).contains("item minecraft:tuff 242 52"), frames.get(1));
		assertTrue(output.contains("packet creative slot 38 minecraft:tuff x1"));
		// The pick-block and the panel pick each count once; the swapped tuff adds nothing.
		assertEquals(JsonParser.parseString("{\"minecraft:oak_planks\": 2}"), game.exported("default").get("counts"));
	}

	@Test
	void replaceModeKeepsNothingPendingAndAReleaseElsewhereDropsThePick() throws IOException {
		GameSession game = game();
		game.writeSettings("{\"replaceSlotOnPlace\": true}");
		List<String> frames = GameSession.frames(game.play("pick minecraft:oak_planks", "tick", "hold 1 minecraft:tuff", "open creative",
			"click 368 72", "release 368 72", "click 177 187", "release 177 187", "move 250 60", "render",
			"click 368 72", "release 10 10", "move 250 60", "render", "show"));
		// With replaceSlotOnPlace, the replaced tuff is not left following the cursor.
		assertFalse(frames.get(0).contains(" 242 52"), frames.get(0));
		// Releasing at 10,10, away from any slot, drops the second pick, so nothing is drawn at
		// the cursor.
		assertFalse(frames.get(1).contains(" 242 52"), frames.get(1));
		// Slot 1 still holds the oak_planks from the first placement.
		assertTrue(frames.get(1).contains("hotbar 1 minecraft:oak_planks x1"));
	}

	@Test
	void cursorPicksFromTheCreativeListAndReiCountOnceButReordersDoNot() throws IOException {
		GameSession game = game();
		// A candidate lasts 8 ticks: tuff reaches the cursor in its last tick, red wool after it expired.
		String output = game.playAndExport("open creative",
			"click 159 93", "tick", "click 159 187", "tick",
			"click 10 10", "tick 7", "cursor minecraft:tuff", "tick", "click 177 187", "tick",
			"click 10 10", "tick 8", "cursor minecraft:red_wool", "tick", "click 213 187", "tick",
			"click 159 187", "tick", "click 195 187", "tick");
		// The click at 159,93 takes oak_planks from the creative list into slot 0. Tuff reaches
		// the cursor within its window and is counted; red_wool misses it. Moving oak_planks from
		// slot 0 to slot 2 sends a packet but adds no count.
		assertTrue(output.contains("packet creative slot 38 minecraft:oak_planks x1"));
		assertEquals(JsonParser.parseString("{\"minecraft:oak_planks\": 1, \"minecraft:tuff\": 1}"), game.exported("default").get("counts"));
	}

	@Test
	void vanillaReplacePlacesTheCursorStackAndRightClickDeletesAndSaves() throws IOException {
		GameSession game = game();
		game.writeSettings("{\"vanillaReplaceSlotOnPlace\": true, \"rightClickDeleteEnabled\": true}");
		String output = game.play("pick minecraft:oak_planks", "tick", "pick minecraft:stone", "tick", "hold 2 minecraft:tuff", "open creative",
			"cursor minecraft:red_wool", "click 195 187", "show", "click 368 72 1", "render");
		// The cursor's red_wool replaces the tuff held in slot 2 and leaves the cursor empty.
		assertTrue(output.contains("packet creative slot 38 minecraft:red_wool x1"));
		assertTrue(output.contains("hotbar 2 minecraft:red_wool x1"));
		assertTrue(output.contains("cursor empty"));
		// Recent's first slot held stone, the newest pick, so the right click deletes it and
		// leaves oak_planks.
		assertEquals(List.of("minecraft:oak_planks"), GameSession.row(output, 64, 341));
		// Saved; and in edit mode, or with the option off, a right click deletes nothing.
		assertEquals(List.of("minecraft:oak_planks"), GameSession.row(game.play("open creative", "click 400 40", "click 368 72 1", "render"), 64, 341));
		// An empty settings object turns rightClickDeleteEnabled off again.
		game.writeSettings("{}");
		assertEquals(List.of("minecraft:oak_planks"), GameSession.row(game.play("open creative", "click 368 72 1", "render"), 64, 341));
	}

	@Test
	void toolbarAndSectionButtonsChangeTheSizesAndOpenTheSettings() throws IOException {
		GameSession game = game();
		// A left click adds one and a right click, with a trailing 1, removes one: columns 5+1+1-1
		// = 6 and rows 6-1-1+1 = 5.
		String output = game.play("open creative", "click 417 40", "click 417 40", "click 417 40 1",
			"click 434 40 1", "click 434 40 1", "click 434 40",
			"click 412 56", "click 402 56", "click 412 56", "click 451 40", "close");
		JsonObject settings = game.settings();
		assertEquals(6, settings.get("columns").getAsInt());
		assertEquals(5, settings.get("rows").getAsInt());
		assertEquals(2, settings.get("recentRows").getAsInt());
		// The settings button opens the config screen, and close returns to the creative
		// inventory.
		assertTrue(output.endsWith("screen FrequentBlockConfigScreen \"Frequent Block Picker\"\nscreen class_481 \"Search Items\"\n"), output);
	}

	@Test
	void editModeDragsThePanelByItsHeaderAndSavesOnRelease() throws IOException {
		GameSession game = game();
		// 400,40 turns on edit mode. The drag starts on the header at 360,35, and the release
		// saves the manual position that is read after the game ends.
		game.play("open creative", "click 400 40", "click 360 35", "drag 300 120", "release 300 120");
		JsonObject settings = game.settings();
		assertTrue(settings.get("placementEditMode").getAsBoolean());
		assertTrue(settings.get("manualPlacement").getAsBoolean());
		assertEquals(341, settings.get("manualX").getAsInt());
		assertEquals(30, settings.get("manualY").getAsInt());
	}

	@Test
	void twoColumnAndIndependentLayoutsPlaceTheSections() throws IOException {
		GameSession game = game();
		game.writeSettings("{\"panelLayout\": \"two_column\"}");
		String twoColumn = game.play("open creative", "render", "rei zones");
		// In two_column, Recent and Frequent share one row, and the panel reports a single REI
		// zone.
		assertTrue(twoColumn.contains("text \"Recent\" 372 52"), twoColumn);
		assertTrue(twoColumn.contains("text \"Frequent\" 418 52"));
		assertEquals(1, GameSession.lines(twoColumn, "rei zone ").size());

		game.writeSettings("{\"panelLayout\": \"independent\", \"recentPlacement\": \"right\", \"frequentPlacement\": \"hidden\"}");
		String independent = game.play("open creative", "render", "rei zones");
		// In independent, Attributes moves to a 112x64 block at the left edge and Recent to the
		// right, each its own zone, and Frequent is hidden.
		assertEquals(List.of("rei zone 14 28 112x64", "rei zone 352 28 112x64"), GameSession.lines(independent, "rei zone "));
		assertTrue(independent.contains("text \"Attributes\" 20 52"), independent);
		assertTrue(independent.contains("text \"Recent\" 358 52"));
		assertFalse(independent.contains("text \"Frequent\""));
	}

	@Test
	void attributesListTheSameSeriesFirstAndSuggestedTheBlockPickedBefore() throws IOException {
		GameSession game = game();
		game.writeSettings("{\"suggestedEnabled\": true}");
		String output = game.play("pick minecraft:stone", "tick", "pick minecraft:oak_planks", "tick", "open creative", "render");
		// With four sections the panel no longer fits at y 28 and moves up to 16, so the rows are at
		// 86 (Attributes) and 120 (Suggested).
		assertEquals(List.of("minecraft:oak_slab", "minecraft:oak_stairs", "minecraft:dark_oak_planks", "minecraft:birch_planks", "minecraft:spruce_planks"),
			GameSession.row(output, 86, 341));
		assertEquals(List.of("minecraft:stone"), GameSession.row(output, 120, 341));
	}

	@Test
	void reiGetsThePanelStackTheZonesOfTheCreativeInventoryAndTheConfigAddon() {
		String output = game().play("pick minecraft:oak_planks", "tick", "open creative",
			"rei focus 368 72", "rei focus 300 72", "rei zones", "rei config", "rei zones", "close");
		// A focus over a panel slot returns its stack; a focus over empty space returns none.
		assertEquals(List.of("rei focus minecraft:oak_planks x1", "rei focus none"), GameSession.lines(output, "rei focus"));
		// With the creative inventory open the zone is the whole default panel; with the config
		// screen open there are none.
		assertEquals(List.of("rei zone 352 28 112x232", "rei zones none"), GameSession.lines(output, "rei zone"));
		// rei config opens the addon entry, which leads to FrequentBlockConfigScreen; close then
		// returns to the creative inventory.
		assertTrue(output.contains("rei addon \"Frequent Block Picker\" - Configure Frequent Block Picker.\nscreen FrequentBlockConfigScreen"), output);
		assertTrue(output.endsWith("screen class_481 \"Search Items\"\n"));
	}
}
