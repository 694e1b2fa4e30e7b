package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	@TempDir
	Path configDir;

	/**
	 * Asks for 12 columns: only the accessor mixin's background bounds keep the panel in the strip
	 * right of the inventory (5 columns fit), and only the tooltip-layer mixin draws it at all.
	 */
	@Test
	void loaderStartsTheModWithBothMixinsApplied() throws IOException {
		GameSession game = new GameSession(configDir);
		game.writeSettings("{\"columns\": 12}");
		String output = game.play("open creative", "render", "rei zones", "show");

		assertTrue(output.contains("background 142 67 195x136"), output);
		String panelEdge = GameSession.lines(output, "fill").stream().filter(line -> line.endsWith("#FF050505")).findFirst().orElseThrow();
		String[] edge = panelEdge.split(" ");
		assertTrue(Integer.parseInt(edge[1]) >= 142 + 195 + 4, panelEdge);
		assertEquals(112, Integer.parseInt(edge[3]) - Integer.parseInt(edge[1]), panelEdge);
		assertTrue(output.contains("rei zone " + edge[1] + " " + edge[2] + " 112x"), output);
		assertTrue(Files.isRegularFile(game.file("fbp.sqlite")));
	}
}
