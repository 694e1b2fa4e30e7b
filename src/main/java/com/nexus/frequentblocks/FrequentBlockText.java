/*
 * Picks one label from each English/Japanese pair using the language in the active config, read
 * again on every call so a language change shows at once, and maps the panel, layout, theme and
 * placement enums to display strings.
 */
package com.nexus.frequentblocks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Small localization helper for the mod's English and Japanese UI labels.
 */
@Environment(EnvType.CLIENT)
public final class FrequentBlockText {
	private FrequentBlockText() {
	}

	public static class_2561 text(String english, String japanese) {
		return class_2561.method_43470(label(english, japanese));
	}

	public static String label(String english, String japanese) {
		// Unlike FrequentBlockTheme.isDark, this does not check for a null config, so it must only
		// be called after onInitializeClient has loaded the config.
		return FrequentBlockPickerClient.config().language() == FrequentBlockConfig.UiLanguage.JA ? japanese : english;
	}

	public static String onOff(boolean value) {
		return FrequentBlockPickerClient.config().language() == FrequentBlockConfig.UiLanguage.JA
			? (value ? "オン" : "オフ")
			: (value ? "ON" : "OFF");
	}

	public static String section(FrequentBlockPanel.Section section) {
		// A switch expression over an enum with no default must cover every constant, so adding a
		// Section without a label here stops the build.
		return switch (section) {
			case RECENT -> label("Recent", "直近");
			case ATTRIBUTE -> label("Attributes", "属性");
			case SUGGESTED -> label("Suggested", "提案");
			case FREQUENT -> label("Frequent", "頻出");
		};
	}

	public static String panelLayout(FrequentBlockConfig.PanelLayout layout) {
		return switch (layout) {
			case SINGLE -> label("Single", "単一");
			case TWO_COLUMN -> label("Two-column", "一枚左右分け");
			case INDEPENDENT -> label("Independent", "左右独立");
		};
	}

	public static String theme(FrequentBlockConfig.UiTheme theme) {
		return switch (theme) {
			case LIGHT -> label("Light", "ライト");
			case DARK -> label("Dark", "ダーク");
		};
	}

	public static String placement(FrequentBlockConfig.SectionPlacement placement) {
		return switch (placement) {
			case LEFT -> label("Left", "左");
			case RIGHT -> label("Right", "右");
			case HIDDEN -> label("Hidden", "非表示");
		};
	}
}
