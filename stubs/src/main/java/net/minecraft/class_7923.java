// Stand-in for Minecraft's Registries (class_7923): the item registry, holding a small list of vanilla
// block items (woods, stone, tuff, ores and storage blocks, wool) and a few plain items.
package net.minecraft;

import java.util.List;

public final class class_7923 {
	static final class_1792 AIR = new class_1792() {
		@Override
		public class_1799 method_7854() {
			return class_1799.field_8037;
		}
	};
	public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60655("minecraft", "air"));
	private static final List<String> BLOCK_ITEMS = List.of(
		"oak_planks", "oak_stairs", "oak_slab", "spruce_planks", "spruce_stairs", "spruce_slab",
		"birch_planks", "birch_stairs", "birch_slab", "dark_oak_planks", "dark_oak_stairs", "dark_oak_slab",
		"stone", "stone_stairs", "stone_slab", "cobblestone", "stone_bricks", "stone_brick_stairs", "stone_brick_slab",
		"tuff", "tuff_stairs", "tuff_slab", "polished_tuff", "chiseled_tuff", "tuff_bricks", "tuff_brick_stairs", "chiseled_tuff_bricks",
		"coal_ore", "iron_ore", "deepslate_iron_ore", "gold_ore", "diamond_ore",
		"coal_block", "iron_block", "gold_block", "diamond_block", "raw_iron_block",
		"white_wool", "red_wool", "blue_wool", "black_wool"
	);
	private static final List<String> ITEMS = List.of("stick", "diamond", "iron_ingot", "apple");

	static {
		field_41178.register("air", AIR);
		BLOCK_ITEMS.forEach(path -> field_41178.register(path, new class_1747()));
		ITEMS.forEach(path -> field_41178.register(path, new class_1792()));
	}

	private class_7923() {
	}
}
