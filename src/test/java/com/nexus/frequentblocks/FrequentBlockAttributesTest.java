/*
 * Checks the order and length of FrequentBlockAttributes.relatedBlocks by seeding a minecraft id
 * and comparing the paths of the returned items with exact lists. The limit is only an upper
 * bound: red_concrete with a limit of 5 yields a single block.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/**
 * Rankings over the stand-in item registry (woods, stone, tuff, ores and storage blocks, wool).
 */
class FrequentBlockAttributesTest {
	@Test
	void sameSeriesAndStageComeFirstAndDarkOakIsNotOak() {
		// dark_oak_planks ranks its own slab and stairs ahead of oak_planks, and oak_planks does
		// not pick up dark_oak items first, so the series is not matched by substring.
		assertEquals(List.of("dark_oak_slab", "dark_oak_stairs", "oak_planks"), related("dark_oak_planks", 3));
		assertEquals(List.of("oak_slab", "oak_stairs", "dark_oak_planks"), related("oak_planks", 3));
	}

	@Test
	void tuffVariantsShareOneSeriesByStage() {
		assertEquals(List.of("tuff_brick_stairs", "tuff", "tuff_slab", "tuff_stairs", "chiseled_tuff", "chiseled_tuff_bricks", "polished_tuff"),
			related("tuff_bricks", 7));
	}

	@Test
	void oresRankOtherResourcesOfTheSameFormBeforeOtherFormsOfTheSameResource() {
		// Other ores come before iron_block and raw_iron_block, which are the same resource in
		// another form.
		assertEquals(List.of("diamond_ore", "gold_ore", "coal_ore", "deepslate_iron_ore", "iron_block", "raw_iron_block"), related("iron_ore", 6));
	}

	@Test
	void materialColourAndSharedTokenBucketsFollow() {
		assertEquals(List.of("stone", "stone_brick_slab", "stone_brick_stairs", "stone_bricks", "stone_slab", "stone_stairs"),
			related("chiseled_stone_bricks", 6));
		assertEquals(List.of("red_wool"), related("red_concrete", 5));
		// iron_bars shares only the iron token, so every block containing it appears, in name
		// order.
		assertEquals(List.of("deepslate_iron_ore", "iron_block", "iron_ore", "raw_iron_block"), related("iron_bars", 5));
	}

	private static List<String> related(String seed, int limit) {
		return FrequentBlockAttributes.relatedBlocks(class_2960.method_60655("minecraft", seed), limit).stream()
			.map(block -> block.itemId().method_12832())
			.toList();
	}
}
