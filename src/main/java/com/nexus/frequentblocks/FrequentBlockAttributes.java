/*
 * Ranks items related to a seed id by splitting id paths into attribute profiles (series root and
 * stage, material, shape, color, resource and resource form) and sorting candidates into relation
 * buckets. relatedBlocks is the entry point. It rebuilds the ranked list through rankedBlocks only
 * when the seed changes. rankedBlocks scores every class_1747 entry of class_7923.field_41178 with
 * rankedCandidate, which tests relations from the tightest bucket to the loosest and stops at the
 * first that holds. Results are ordered by bucket, then by descending score, then by id text, and
 * the last seed and its list are kept in static fields.
 */
package com.nexus.frequentblocks;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
final class FrequentBlockAttributes {
	/**
	 * A lower bucket sorts first, and rankedCandidate tries the buckets in this ascending order;
	 * BUCKET_UNRELATED marks candidates that rankedBlocks drops.
	 */
	private static final int BUCKET_SAME_SERIES_STAGE = 10;
	private static final int BUCKET_SAME_SERIES_BASE = 20;
	private static final int BUCKET_SAME_SERIES_OTHER = 30;
	private static final int BUCKET_SAME_RESOURCE_FORM = 40;
	private static final int BUCKET_SAME_RESOURCE_MATERIAL = 50;
	private static final int BUCKET_SAME_MATERIAL = 60;
	private static final int BUCKET_SAME_SHAPE = 70;
	private static final int BUCKET_SAME_COLOR = 80;
	private static final int BUCKET_TOKEN_OVERLAP = 90;
	private static final int BUCKET_UNRELATED = 1000;
	/**
	 * firstMatching returns the first entry that matches, so names containing another name come
	 * first: with oak listed earlier, "dark_oak_planks" would match oak through "_oak_".
	 */
	private static final List<String> WOOD_MATERIALS = List.of(
			"dark_oak", "pale_oak", "crimson", "warped", "spruce", "birch", "jungle",
			"acacia", "mangrove", "cherry", "bamboo", "oak"
	);
	/**
	 * Order decides when a path holds two entries: "stone_brick_wall" matches both stone and
	 * brick, and stone wins because it is listed first.
	 */
	private static final List<String> MATERIAL_PREFIXES = List.of(
			"dark_oak", "pale_oak", "crimson", "warped", "spruce", "birch", "jungle",
			"acacia", "mangrove", "cherry", "bamboo", "oak",
			"blackstone", "deepslate", "tuff", "copper", "quartz", "prismarine",
			"sandstone", "terracotta", "concrete", "wool",
			"glass", "stone", "brick"
	);
	/**
	 * light_gray and light_blue must precede gray and blue, because "light_gray_wool" also
	 * contains "_gray_".
	 */
	private static final List<String> COLORS = List.of(
			"white", "light_gray", "gray", "black", "brown", "red", "orange", "yellow",
			"lime", "green", "cyan", "light_blue", "blue", "purple", "magenta", "pink"
	);
	/**
	 * fence_gate and hanging_sign precede fence and sign, because "oak_hanging_sign" also ends
	 * with "_sign"; stripShape removes the first suffix found in this same order.
	 */
	private static final List<String> SHAPES = List.of(
			"trapdoor", "fence_gate", "pressure_plate", "hanging_sign", "door",
			"planks", "slab", "stairs", "fence", "wall", "button", "sign",
			"log", "wood", "leaves", "sapling", "pane",
			"glass", "wool", "carpet", "terracotta", "concrete", "ore", "block"
	);

	/**
	 * resourceRank gives size minus index, so diamond ranks 10 and quartz ranks 1.
	 */
	private static final List<String> RESOURCE_MATERIALS = List.of(
			"diamond", "emerald", "gold", "iron", "copper", "netherite",
			"lapis", "redstone", "coal", "quartz"
	);

	/**
	 * One-entry cache for relatedBlocks. It starts null, so the first non-null seed always
	 * triggers a rebuild.
	 */
	private static class_2960 cachedSeed;
	private static List<FrequentBlockStore.RankedBlock> cachedBlocks = List.of();

	private FrequentBlockAttributes() {
	}

	/**
	 * Returns at most limit entries as a subList view of the cached list. A null seed or a limit
	 * of zero or less returns an empty list and leaves the cache untouched. A limit of 5 over 3
	 * cached entries returns all 3.
	 */
	static List<FrequentBlockStore.RankedBlock> relatedBlocks(class_2960 seed, int limit) {
		if (seed == null || limit <= 0) {
			return List.of();
		}

		if (!seed.equals(cachedSeed)) {
			cachedSeed = seed;
			cachedBlocks = rankedBlocks(seed);
		}

		return cachedBlocks.subList(0, Math.min(limit, cachedBlocks.size()));
	}

	private static List<FrequentBlockStore.RankedBlock> rankedBlocks(class_2960 seed) {
		AttributeProfile seedProfile = AttributeProfile.from(seed);
		Set<String> seedTokens = tokens(seed.method_12832());
		// rankedCandidate puts the seed itself into the unrelated bucket, so it is filtered out
		// here. The final id-text comparison orders ties; for example, two bucket-60 candidates
		// that both score 281 sort by id string.
		return class_7923.field_41178.method_10220()
				.filter(class_1747.class::isInstance)
				.map(item -> rankedCandidate(seed, seedProfile, seedTokens, item))
				.filter(candidate -> candidate.bucket < BUCKET_UNRELATED)
				.sorted(Comparator.comparingInt(AttributeCandidate::bucket)
						.thenComparing(Comparator.comparingInt(AttributeCandidate::score).reversed())
						.thenComparing(candidate -> candidate.block.itemId().toString()))
				.map(AttributeCandidate::block)
				.toList();
	}

	/**
	 * Only the first relation that holds sets the bucket, and scores are compared only within a
	 * bucket. Example: seed "polished_tuff_stairs" (tuff, polished) and candidate "tuff_slab"
	 * (tuff, raw) share a series with different stages, and the candidate is raw. That gives
	 * bucket 20 and a score of 450 plus shapeScore 20 for slab, which is 470, or 471 when
	 * method_12836 matches.
	 */
	private static AttributeCandidate rankedCandidate(
			class_2960 seed,
			AttributeProfile seedProfile,
			Set<String> seedTokens,
			class_1792 item
	) {
		class_2960 id = class_7923.field_41178.method_10221(item);
		// A missing id or the seed itself goes into the unrelated bucket; a null id is recorded as
		// the seed.
		if (id == null || id.equals(seed)) {
			return AttributeCandidate.unrelated(new FrequentBlockStore.RankedBlock(id == null ? seed : id, item.method_7854(), 0));
		}

		AttributeProfile candidate = AttributeProfile.from(id);
		int bucket = BUCKET_UNRELATED;
		int score = 0;
		// Within a series, a matching stage ranks above the raw form, and the raw form ranks above
		// other stages; each also gets a shape bonus.
		if (sameSeries(seedProfile, candidate)) {
			if (seedProfile.stage().equals(candidate.stage())) {
				bucket = BUCKET_SAME_SERIES_STAGE;
				score += 500;
			} else if ("raw".equals(candidate.stage())) {
				bucket = BUCKET_SAME_SERIES_BASE;
				score += 450;
			} else {
				bucket = BUCKET_SAME_SERIES_OTHER;
				score += 400;
			}
			score += shapeScore(seedProfile.shape(), candidate.shape());
		} else if (sameResourceForm(seedProfile, candidate)) {
			bucket = BUCKET_SAME_RESOURCE_FORM;
			score += 350 + resourceRank(candidate.resource());
		} else if (sameResource(seedProfile, candidate)) {
			bucket = BUCKET_SAME_RESOURCE_MATERIAL;
			score += 300 + formScore(seedProfile.resourceForm(), candidate.resourceForm());
		} else if (sameMaterial(seedProfile, candidate)) {
			bucket = BUCKET_SAME_MATERIAL;
			score += 240 + shapeScore(seedProfile.shape(), candidate.shape());
		} else if (sameShape(seedProfile, candidate)) {
			bucket = BUCKET_SAME_SHAPE;
			score += 180 + sharedTokenScore(seedTokens, tokens(id.method_12832()));
		} else if (sameColor(seedProfile, candidate)) {
			bucket = BUCKET_SAME_COLOR;
			score += 120 + sharedTokenScore(seedTokens, tokens(id.method_12832()));
		} else {
			// Last tier: only paths sharing a token longer than two characters land in a bucket;
			// all others stay unrelated and are dropped.
			int tokenScore = sharedTokenScore(seedTokens, tokens(id.method_12832()));
			if (tokenScore > 0) {
				bucket = BUCKET_TOKEN_OVERLAP;
				score += tokenScore;
			}
		}

		// Adds 1 when method_12836 of both ids is equal, which breaks ties within a bucket in
		// favour of matching ids.
		if (seed.method_12836().equals(id.method_12836())) {
			score += 1;
		}

		return new AttributeCandidate(new FrequentBlockStore.RankedBlock(id, item.method_7854(), score), bucket, score);
	}

	@Environment(EnvType.CLIENT)
	private record AttributeCandidate(FrequentBlockStore.RankedBlock block, int bucket, int score) {
		static AttributeCandidate unrelated(FrequentBlockStore.RankedBlock block) {
			return new AttributeCandidate(block, BUCKET_UNRELATED, 0);
		}
	}

	/**
	 * Each same* check needs the seed's attribute to be non-null, so two profiles that both lack a
	 * trait are never related by it.
	 */
	private static boolean sameSeries(AttributeProfile first, AttributeProfile second) {
		return first.seriesRoot() != null && first.seriesRoot().equals(second.seriesRoot());
	}

	/**
	 * Requires a different resource, so pairs with the same resource fall through to sameResource.
	 */
	private static boolean sameResourceForm(AttributeProfile first, AttributeProfile second) {
		return first.resourceForm() != null
				&& first.resourceForm().equals(second.resourceForm())
				&& second.resource() != null
				&& !second.resource().equals(first.resource());
	}

	private static boolean sameResource(AttributeProfile first, AttributeProfile second) {
		return first.resource() != null && first.resource().equals(second.resource());
	}

	private static boolean sameMaterial(AttributeProfile first, AttributeProfile second) {
		return first.material() != null && first.material().equals(second.material());
	}

	private static boolean sameShape(AttributeProfile first, AttributeProfile second) {
		return first.shape() != null && first.shape().equals(second.shape());
	}

	private static boolean sameColor(AttributeProfile first, AttributeProfile second) {
		return first.color() != null && first.color().equals(second.color());
	}

	/**
	 * An exact shape match gives 40, full-block shapes 30, stairs, slab or wall 20, and any other
	 * shape 10. It gives 0 when either shape is unknown.
	 */
	private static int shapeScore(String seedShape, String candidateShape) {
		if (seedShape == null || candidateShape == null) {
			return 0;
		}
		if (seedShape.equals(candidateShape)) {
			return 40;
		}
		return switch (candidateShape) {
			case "block", "planks", "log", "wood" -> 30;
			case "stairs", "slab", "wall" -> 20;
			default -> 10;
		};
	}

	/**
	 * Used only in the same-resource tier: the same form gives 50, a different form 10.
	 */
	private static int formScore(String seedForm, String candidateForm) {
		if (seedForm == null || candidateForm == null) {
			return 0;
		}
		return seedForm.equals(candidateForm) ? 50 : 10;
	}

	private static int resourceRank(String resource) {
		if (resource == null) {
			return 0;
		}
		int index = RESOURCE_MATERIALS.indexOf(resource);
		return index < 0 ? 0 : RESOURCE_MATERIALS.size() - index;
	}

	/**
	 * Adds 8 for each seed token longer than two characters that the candidate shares.
	 * "dark_oak_planks" against "dark_oak_slab" shares dark and oak, for a score of 16.
	 */
	private static int sharedTokenScore(Set<String> first, Set<String> second) {
		int score = 0;
		for (String token : first) {
			if (token.length() > 2 && second.contains(token)) {
				score += 8;
			}
		}
		return score;
	}

	/**
	 * Matches only whole underscore-separated segments, so "redstone_block" does not match stone.
	 * The first matching list entry is returned, and null if none matches.
	 */
	private static String firstMatching(String path, List<String> candidates) {
		String normalized = path.toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			if (normalized.equals(candidate)
					|| normalized.startsWith(candidate + "_")
					|| normalized.endsWith("_" + candidate)
					|| normalized.contains("_" + candidate + "_")) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * The set drops repeated tokens; an empty path yields a single empty token, which
	 * sharedTokenScore ignores.
	 */
	private static Set<String> tokens(String path) {
		return new HashSet<>(Arrays.asList(path.toLowerCase(Locale.ROOT).split("_")));
	}

	/**
	 * Strips the shape suffix, then reads the stage from a polished_ or chiseled_ prefix or a
	 * brick suffix. It returns null when there is none, so from falls back to the wood or material
	 * root. Every tuff variant shares the root tuff; "chiseled_tuff_bricks" is tested before
	 * "chiseled_tuff" because the second is a prefix of the first.
	 */
	private static AttributeProfile processedSeries(String path) {
		String base = stripShape(path);
		if (base.equals("tuff") || base.startsWith("tuff_") || base.endsWith("_tuff") || base.contains("_tuff_")) {
			if (base.startsWith("polished_tuff")) {
				return new AttributeProfile("tuff", "polished", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
			}
			if (base.startsWith("chiseled_tuff_bricks")) {
				return new AttributeProfile("tuff", "chiseled_bricks", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
			}
			if (base.startsWith("chiseled_tuff")) {
				return new AttributeProfile("tuff", "chiseled", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
			}
			if (base.startsWith("tuff_bricks") || base.startsWith("tuff_brick")) {
				return new AttributeProfile("tuff", "bricks", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
			}
			return new AttributeProfile("tuff", "raw", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
		}

		if (base.startsWith("polished_")) {
			String root = base.substring("polished_".length());
			return new AttributeProfile(root, "polished", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
		}
		if (base.startsWith("chiseled_")) {
			String root = base.substring("chiseled_".length());
			return new AttributeProfile(root, "chiseled", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
		}
		if (base.endsWith("_bricks") || base.endsWith("_brick")) {
			// Drops a trailing "_brick" or "_bricks": "stone_bricks" gives root stone with stage
			// bricks.
			String root = base.replaceFirst("_bricks?$", "");
			return new AttributeProfile(root, "bricks", null, firstMatching(path, SHAPES), firstMatching(path, COLORS), null, null);
		}

		return null;
	}

	/**
	 * Removes the first SHAPES entry found as a suffix, for example "tuff_brick_stairs" becomes
	 * "tuff_brick"; the result is lowercased.
	 */
	private static String stripShape(String path) {
		String normalized = path.toLowerCase(Locale.ROOT);
		for (String shape : SHAPES) {
			if (normalized.endsWith("_" + shape)) {
				return normalized.substring(0, normalized.length() - shape.length() - 1);
			}
		}
		return normalized;
	}

	/**
	 * Only exact patterns count: "iron_ore", "deepslate_iron_ore", "nether_iron_ore",
	 * "raw_iron_block" and "iron_block" give iron, while "iron_bars" gives null.
	 */
	private static String detectResource(String path) {
		String normalized = path.toLowerCase(Locale.ROOT);
		for (String resource : RESOURCE_MATERIALS) {
			if (normalized.equals(resource + "_block")
					|| normalized.equals("raw_" + resource + "_block")
					|| normalized.equals(resource + "_ore")
					|| normalized.equals("deepslate_" + resource + "_ore")
					|| normalized.equals("nether_" + resource + "_ore")) {
				return resource;
			}
		}
		return null;
	}

	/**
	 * Any "_ore" suffix counts even for an unknown resource, and so does any raw_..._block. A
	 * plain "_block" counts only when detectResource recognises the path.
	 */
	private static String detectResourceForm(String path) {
		String normalized = path.toLowerCase(Locale.ROOT);
		if (normalized.endsWith("_ore")) {
			return "ore";
		}
		if (normalized.startsWith("raw_") && normalized.endsWith("_block")) {
			return "raw_storage_block";
		}
		if (normalized.endsWith("_block") && detectResource(normalized) != null) {
			return "storage_block";
		}
		return null;
	}

	/**
	 * Every field except stage may be null; from always sets stage, which lets rankedCandidate
	 * call equals on the seed's stage directly.
	 */
	@Environment(EnvType.CLIENT)
	private record AttributeProfile(
			String seriesRoot,
			String stage,
			String material,
			String shape,
			String color,
			String resource,
			String resourceForm
	) {
		/**
		 * seriesRoot comes from processedSeries, then wood, then material, in that order, while
		 * the other attributes always come from the full path. "oak_planks" gives root oak, stage
		 * raw, material oak and shape planks.
		 */
		static AttributeProfile from(class_2960 id) {
			String path = id.method_12832().toLowerCase(Locale.ROOT);
			AttributeProfile processed = processedSeries(path);
			String material = firstMatching(path, MATERIAL_PREFIXES);
			String wood = firstMatching(path, WOOD_MATERIALS);
			String shape = firstMatching(path, SHAPES);
			String color = firstMatching(path, COLORS);
			String resource = detectResource(path);
			String resourceForm = detectResourceForm(path);
			if (processed != null) {
				return new AttributeProfile(processed.seriesRoot(), processed.stage(), material, shape, color, resource, resourceForm);
			}
			if (wood != null) {
				return new AttributeProfile(wood, "raw", material, shape, color, resource, resourceForm);
			}
			if (material != null) {
				return new AttributeProfile(material, "raw", material, shape, color, resource, resourceForm);
			}
			return new AttributeProfile(null, "raw", material, shape, color, resource, resourceForm);
		}
	}
}
