/*
 * Renders the creative inventory twice in one config folder, first with no settings file and then
 * with the theme set to dark. It checks that the tab sprites and the background texture move from
 * the minecraft namespace to frequent-block-picker, and that the label colour changes, while every
 * position and size stays the same.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreativeInventoryThemeTest {
	@TempDir
	Path configDir;

	@Test
	void darkThemeReachesTheCreativeInventorysOwnTexturesAndLabel() throws IOException {
		GameSession game = new GameSession(configDir);
		String light = game.play("open creative", "render");
		assertEquals(List.of(
			"sprite minecraft:container/creative_inventory/tab_top_unselected_1 142 39 26x32",
			"sprite minecraft:container/creative_inventory/tab_top_selected_2 169 39 26x32",
			"texture minecraft:textures/gui/container/creative_inventory/tab_item_search.png 142 67 195x136 uv 0,0 of 256x256",
			"text \"Search Items\" 150 73 #FF404040"), ownDrawing(light));

		// Written between the two plays, so only the second launch reads the dark theme.
		game.writeSettings("{\"theme\": \"dark\"}");
		String dark = game.play("open creative", "render");
		assertEquals(List.of(
			"sprite frequent-block-picker:container/creative_inventory/tab_top_unselected_1 142 39 26x32",
			"sprite frequent-block-picker:container/creative_inventory/tab_top_selected_2 169 39 26x32",
			"texture frequent-block-picker:textures/gui/container/creative_inventory/tab_item_search.png 142 67 195x136 uv 0,0 of 256x256",
			"text \"Search Items\" 150 73 #FFE8E8E8"), ownDrawing(dark));
		// Fails if the run prints MISSING anywhere in the dark output.
		assertFalse(dark.contains("MISSING"));
	}

	private static List<String> ownDrawing(String output) {
		// Keeps only lines naming a creative_inventory/ path plus the label line, so the panel's
		// own drawing cannot change the compared lists.
		return output.lines().filter(line -> line.contains("creative_inventory/") || line.startsWith("text \"Search Items\"")).toList();
	}
}
