/*
 * Supplies colors and texture ids that depend on the light or dark theme setting in the client
 * config; the dark theme counts as off until the config is loaded. It also draws the panel
 * background as nested beveled rectangles and, in dark mode only, redirects certain vanilla
 * creative-inventory textures and GUI sprites to ids with the same path under the mod's namespace.
 */
package com.nexus.frequentblocks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class FrequentBlockTheme {
	private static final String MINECRAFT_NAMESPACE = "minecraft";

	private FrequentBlockTheme() {
	}

	public static boolean isDark() {
		FrequentBlockConfig config = FrequentBlockPickerClient.config();
		// The null check lets callers run before the config is loaded, and they get the light
		// colors.
		return config != null && config.theme() == FrequentBlockConfig.UiTheme.DARK;
	}

	public static int titleColor() {
		return isDark() ? 0xFFE8E8E8 : 0xFF303030;
	}

	public static int labelColor() {
		return isDark() ? 0xFFC8C8C8 : 0xFF505050;
	}

	public static int sectionButtonColor() {
		return isDark() ? 0xFFD0D0D0 : 0xFF6B6B6B;
	}

	public static int disabledButtonColor() {
		return isDark() ? 0xFF5A5A5A : 0xFF969696;
	}

	public static int buttonOutlineColor() {
		return isDark() ? 0xFF6A6A6A : 0xFF707070;
	}

	public static int buttonHoverOutlineColor() {
		return isDark() ? 0xFFFFFFFF : 0xFFECECEC;
	}

	public static int toolbarButtonFill(ToolbarButtonKind kind, boolean active) {
		return switch (kind) {
			// Only DRAG has an active state, shown as green; the other kinds ignore active and
			// take a fixed color for each theme.
			case DRAG -> active
				? (isDark() ? 0xFF4B9F55 : 0xFF78C67A)
				: (isDark() ? 0xFF4F4F4F : 0xFFD0D0D0);
			case WIDTH -> isDark() ? 0xFF5A8EBA : 0xFF9EC1E6;
			case HEIGHT -> isDark() ? 0xFFC9A93C : 0xFFE2C766;
			case SETTINGS -> isDark() ? 0xFF6A6A6A : 0xFFC8C8C8;
		};
	}

	public static void renderPanelBackground(class_332 context, FrequentBlockRect bounds) {
		if (isDark()) {
			// The arguments are, in order: outer border, highlight, shadow, fill and inset line.
			renderBeveledPanel(context, bounds, 0xFF050505, 0xFF565656, 0xFF151515, 0xFF2F2F2F, 0xFF222222);
			return;
		}
		renderBeveledPanel(context, bounds, 0xFF050505, 0xFFFFFFFF, 0xFF555555, 0xFFC6C6C6, 0xFFBDBDBD);
	}

	public static class_2960 themedCreativeTexture(class_2960 id) {
		// Ids outside the minecraft namespace, and every id in light mode, are returned unchanged.
		if (!isDark() || !isMinecraft(id)) {
			return id;
		}
		String path = id.method_12832();
		if (path.startsWith("textures/gui/container/creative_inventory/")) {
			// Example: in dark mode,
			// minecraft:textures/gui/container/creative_inventory/tab_items.png becomes
			// frequent-block-picker:textures/gui/container/creative_inventory/tab_items.png.
			return class_2960.method_60655(FrequentBlockPickerClient.MOD_ID, path);
		}
		return id;
	}

	public static class_2960 themedGuiSprite(class_2960 id) {
		if (!isDark() || !isMinecraft(id)) {
			return id;
		}
		String path = id.method_12832();
		// Sprites are redirected for the whole creative_inventory prefix, but only for these three
		// exact slot sprites among the others.
		if (path.startsWith("container/creative_inventory/")
			|| path.equals("container/slot")
			|| path.equals("container/slot_highlight_back")
			|| path.equals("container/slot_highlight_front")) {
			return class_2960.method_60655(FrequentBlockPickerClient.MOD_ID, path);
		}
		return id;
	}

	public static int creativeInventoryTextColor(int vanillaColor) {
		// In dark mode the vanilla color is replaced with light gray; in light mode it passes
		// through unchanged.
		return isDark() ? 0xFFE8E8E8 : vanillaColor;
	}

	private static boolean isMinecraft(class_2960 id) {
		return id != null && MINECRAFT_NAMESPACE.equals(id.method_12836());
	}

	/**
	 * Each call covers the box from its first coordinate pair to its second. The four fills are
	 * drawn outer-first, each inset one pixel more, so later ones paint over earlier ones.
	 * Example: bounds at 0,0 with size 20×10 give outer 0–20×0–10, shadow 1–19×1–9, highlight
	 * 2–18×2–8 and fill 3–17×3–7.
	 */
	private static void renderBeveledPanel(
		class_332 context,
		FrequentBlockRect bounds,
		int outer,
		int highlight,
		int shadow,
		int fill,
		int insetLine
	) {
		context.method_25294(bounds.x, bounds.y, bounds.getMaxX(), bounds.getMaxY(), outer);
		context.method_25294(bounds.x + 1, bounds.y + 1, bounds.getMaxX() - 1, bounds.getMaxY() - 1, shadow);
		context.method_25294(bounds.x + 2, bounds.y + 2, bounds.getMaxX() - 2, bounds.getMaxY() - 2, highlight);
		context.method_25294(bounds.x + 3, bounds.y + 3, bounds.getMaxX() - 3, bounds.getMaxY() - 3, fill);
		// The top and left inner lines use insetLine while the bottom and right use highlight,
		// giving the inner frame two-tone edges, each one pixel thick, four pixels in from the
		// bounds.
		context.method_25294(bounds.x + 4, bounds.y + 4, bounds.getMaxX() - 4, bounds.y + 5, insetLine);
		context.method_25294(bounds.x + 4, bounds.y + 4, bounds.x + 5, bounds.getMaxY() - 4, insetLine);
		context.method_25294(bounds.x + 4, bounds.getMaxY() - 5, bounds.getMaxX() - 4, bounds.getMaxY() - 4, highlight);
		context.method_25294(bounds.getMaxX() - 5, bounds.y + 4, bounds.getMaxX() - 4, bounds.getMaxY() - 4, highlight);
	}

	@Environment(EnvType.CLIENT)
	public enum ToolbarButtonKind {
		DRAG,
		WIDTH,
		HEIGHT,
		SETTINGS
	}
}
