/*
 * Builds a client-side settings screen for the block picker that has pages: a root list leads to
 * panel, profile and data pages. After any click the screen throws all its widgets away and builds
 * them again. Each button handler changes the shared config, the store or the screen's own draft
 * fields, then calls refresh, which clears every widget and reruns method_25426 so that labels and
 * active flags read the current values. Scrolling works by shifting every row up by scrollY during
 * that rebuild, and updateMaxScroll clamps the shift to the measured content height. Closing saves
 * the config and store, then shows the parent screen again.
 */
package com.nexus.frequentblocks.rei;

import com.nexus.frequentblocks.FrequentBlockConfig;
import com.nexus.frequentblocks.FrequentBlockPickerClient;
import com.nexus.frequentblocks.FrequentBlockStore;
import com.nexus.frequentblocks.FrequentBlockText;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Each init-page method takes the column's left x and a running y, adds its rows, and returns the
 * y just past its last row; the caller uses that returned y to measure content height.
 */
@Environment(EnvType.CLIENT)
public final class FrequentBlockConfigScreen extends class_437 {
	/**
	 * Full row width shared by every layout helper; split buttons, steppers and labeled fields all
	 * divide it so that each row ends exactly at x + 280.
	 */
	private static final int BUTTON_WIDTH = 280;
	private static final int BUTTON_HEIGHT = 20;
	/**
	 * Vertical advance per row: a 20-pixel button plus 4 pixels of spacing; groups of related rows
	 * add 8 more to mark a section break.
	 */
	private static final int ROW_HEIGHT = 24;
	/**
	 * Height of the band painted over the top of the screen after the widgets are drawn, so rows
	 * that scroll up pass under it.
	 */
	private static final int HEADER_HEIGHT = 34;
	/**
	 * Where the first row sits when scrollY is 0, and also the top edge of the clip area used
	 * while rendering widgets.
	 */
	private static final int CONTENT_TOP = 40;
	/**
	 * Space kept free at the bottom when the visible height is worked out, so the last row can
	 * scroll clear of the window edge.
	 */
	private static final int CONTENT_BOTTOM_MARGIN = 18;
	/**
	 * Pixels moved per unit of wheel amount; an amount of 1.0 shifts the content by 20 pixels.
	 */
	private static final int SCROLL_STEP = 20;

	/**
	 * Screen shown again by method_25419 when this one closes.
	 */
	private final class_437 parent;
	/**
	 * Page built by the next rebuild; only setPage changes it, and setPage also resets the scroll.
	 */
	private Page page = Page.ROOT;
	/**
	 * Name entry of the profile page; it is created again on each build, and the Create New
	 * Profile handler reads it.
	 */
	private class_342 profileField;
	/**
	 * Profile name kept across rebuilds in normalized form; ensureProfileDraft refills it from the
	 * active profile when it is null or blank.
	 */
	private String profileDraft;
	/**
	 * Normalized name of the profile that the region drafts belong to; saving, clearing and
	 * enabling the region buttons all use this name, not the active profile.
	 */
	private String regionDraftProfile;
	/**
	 * Region values are kept as raw strings, so half-typed or invalid input survives rebuilds;
	 * they are only parsed when the radius is stepped or the region is saved.
	 */
	private String worldDraft = "";
	private String dimensionDraft = "";
	private String xDraft = "0";
	private String yDraft = "0";
	private String zDraft = "0";
	private String radiusDraft = "256";
	private String minXDraft = "0";
	private String minYDraft = "0";
	private String minZDraft = "0";
	private String maxXDraft = "0";
	private String maxYDraft = "0";
	private String maxZDraft = "0";
	/**
	 * Mode that the next Save Region will store; toggling it only changes this field.
	 */
	private FrequentBlockStore.ProfileRegionMode regionModeDraft = FrequentBlockStore.ProfileRegionMode.RADIUS;
	/**
	 * Pixel offset taken off every row's y; it is kept between 0 and maxScrollY.
	 */
	private int scrollY;
	private int maxScrollY;

	public FrequentBlockConfigScreen(class_437 parent) {
		super(FrequentBlockText.text("Frequent Block Picker", "Frequent Block Picker"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// Runs before any page is built, so the profile field never starts empty on the first
		// build or after the draft was blanked.
		ensureProfileDraft();
		// Centres the 280-wide column: on a 480-wide screen, x is (480 - 280) / 2 = 100.
		int x = (this.field_22789 - BUTTON_WIDTH) / 2;
		// Rows start above CONTENT_TOP by the scroll amount; with scrollY 30 the first row lands
		// at y 10, inside the clipped header area.
		int y = CONTENT_TOP - this.scrollY;
		// Each page builder returns the y after its last row, and that y gives the content height
		// below.
		y = switch (this.page) {
			case ROOT -> this.initRoot(x, y);
			case PANEL -> this.initPanel(x, y);
			case PROFILE -> this.initProfile(x, y);
			case DATA -> this.initData(x, y);
		};
		// Taking away the starting y makes the height independent of scrolling; a start of 10 and
		// an end of 410 give 400.
		this.updateMaxScroll(y - (CONTENT_TOP - this.scrollY));
	}

	/**
	 * Unlike the other pages, the back button here closes the whole screen; each of the other rows
	 * opens one category page.
	 */
	private int initRoot(int x, int y) {
		y = this.addParentBackButton(x, y);
		this.addConfigButton(x, y, FrequentBlockText.text("Panel Settings", "\u30d1\u30cd\u30eb\u8a2d\u5b9a"), button -> this.setPage(Page.PANEL), FrequentBlockText.text("Panel layout, placement, sections, and slot behavior.", "\u30d1\u30cd\u30eb\u69cb\u6210\u3001\u8868\u793a\u4f4d\u7f6e\u3001\u8868\u793a\u67a0\u3001\u30b9\u30ed\u30c3\u30c8\u6319\u52d5\u3092\u8a2d\u5b9a\u3059\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, FrequentBlockText.text("Profile Settings", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u8a2d\u5b9a"), button -> this.setPage(Page.PROFILE), FrequentBlockText.text("Load profiles and edit their world/radius/box activation area.", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u8fbc\u3068\u3001\u30ef\u30fc\u30eb\u30c9\u30fb\u534a\u5f84\u30fb\u30dc\u30c3\u30af\u30b9\u7bc4\u56f2\u3092\u7de8\u96c6\u3059\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, FrequentBlockText.text("Data Settings", "\u30c7\u30fc\u30bf\u8a2d\u5b9a"), button -> this.setPage(Page.DATA), FrequentBlockText.text("Export, import, debug logging, and reset.", "\u66f8\u51fa\u3001\u8aad\u8fbc\u3001\u30c7\u30d0\u30c3\u30b0\u30ed\u30b0\u3001\u30ea\u30bb\u30c3\u30c8\u3092\u6271\u3046\u3002"));
		y += ROW_HEIGHT;
		return y;
	}

	/**
	 * Every control on this page writes to the config at once and then refreshes, so its own label
	 * shows the new value.
	 */
	private int initPanel(int x, int y) {
		y = this.addBackButton(x, y);
		// Fetched once per build and captured by the handlers below; the next rebuild fetches it
		// again.
		FrequentBlockConfig config = FrequentBlockPickerClient.config();
		this.addConfigButton(x, y, languageText(), button -> {
			// Moves to whatever next() returns; the label changes only because of the refresh that
			// follows.
			config.setLanguage(config.language().next());
			this.refresh();
		}, FrequentBlockText.text("Switches labels between English and Japanese.", "\u8868\u793a\u8a00\u8a9e\u3092\u82f1\u8a9e/\u65e5\u672c\u8a9e\u3067\u5207\u308a\u66ff\u3048\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, themeText(), button -> {
			config.setTheme(config.theme().next());
			this.refresh();
		}, FrequentBlockText.text("Switches the Frequent Block Picker UI theme between Light and Dark.", "FBP \u306e UI \u30c6\u30fc\u30de\u3092\u30e9\u30a4\u30c8/\u30c0\u30fc\u30af\u3067\u5207\u308a\u66ff\u3048\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, panelLayoutText(), button -> {
			config.setPanelLayout(config.panelLayout().next());
			this.refresh();
		}, FrequentBlockText.text("Single, one-panel two-column, or independent left/right panels.", "\u5358\u4e00\u3001\u4e00\u679a\u5de6\u53f3\u5206\u3051\u3001\u5de6\u53f3\u72ec\u7acb\u30d1\u30cd\u30eb\u3092\u5207\u308a\u66ff\u3048\u308b\u3002"));
		// Extra 8 pixels separate the group of per-section placement buttons that follows.
		y += ROW_HEIGHT + 8;
		// The four placement buttons share one tooltip, which says they only apply to the
		// independent panel layout.
		this.addConfigButton(x, y, recentPlacementText(), button -> {
			config.setRecentPlacement(config.recentPlacement().next());
			this.refresh();
		}, placementTooltip());
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, attributePlacementText(), button -> {
			config.setAttributePlacement(config.attributePlacement().next());
			this.refresh();
		}, placementTooltip());
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, suggestedPlacementText(), button -> {
			config.setSuggestedPlacement(config.suggestedPlacement().next());
			this.refresh();
		}, placementTooltip());
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, frequentPlacementText(), button -> {
			config.setFrequentPlacement(config.frequentPlacement().next());
			this.refresh();
		}, placementTooltip());
		// Extra 8 pixels separate the group of slot-behaviour toggles.
		y += ROW_HEIGHT + 8;
		this.addConfigButton(x, y, rightClickDeleteText(), button -> {
			config.setRightClickDeleteEnabled(!config.rightClickDeleteEnabled());
			this.refresh();
		}, FrequentBlockText.text("Allows right-click deletion from the picker ranking when no item is held.", "\u4f55\u3082\u6301\u3063\u3066\u3044\u306a\u3044\u6642\u3001\u30d4\u30c3\u30ab\u30fc\u4e0a\u306e\u53f3\u30af\u30ea\u30c3\u30af\u3067\u5c65\u6b74\u304b\u3089\u524a\u9664\u3067\u304d\u308b\u3088\u3046\u306b\u3059\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, replaceSlotOnPlaceText(), button -> {
			config.setReplaceSlotOnPlace(!config.replaceSlotOnPlace());
			this.refresh();
		}, FrequentBlockText.text("Replace clears the picked FBP item after placement. Swap keeps the replaced item held.", "FBP \u30a2\u30a4\u30c6\u30e0\u914d\u7f6e\u5f8c\u306b\u4fdd\u6301\u3092\u6d88\u3059\u304b\u3001\u7f6e\u63db\u3055\u308c\u305f\u30a2\u30a4\u30c6\u30e0\u3092\u6301\u3061\u7d9a\u3051\u308b\u304b\u3092\u5207\u308a\u66ff\u3048\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, vanillaReplaceSlotOnPlaceText(), button -> {
			config.setVanillaReplaceSlotOnPlace(!config.vanillaReplaceSlotOnPlace());
			this.refresh();
		}, FrequentBlockText.text("Applies replacement behavior when placing vanilla/REI held items into player slots.", "\u30d0\u30cb\u30e9/REI \u3067\u6301\u3063\u305f\u30a2\u30a4\u30c6\u30e0\u3092\u5b9f\u30b9\u30ed\u30c3\u30c8\u3078\u7f6e\u304f\u6642\u306e\u7f6e\u63db\u52d5\u4f5c\u3092\u5207\u308a\u66ff\u3048\u308b\u3002"));
		// Extra 8 pixels set the clear-position button apart from the toggles above.
		y += ROW_HEIGHT + 8;
		// Built by hand instead of through addConfigButton because the button object is needed to
		// set its active flag afterwards.
		class_4185 clearPositionButton = class_4185.method_46430(clearPositionText(), button -> {
			config.clearManualPlacement();
			this.refresh();
		}).method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46436(class_7919.method_47407(FrequentBlockText.text("Clears saved manual panel positions.", "\u4fdd\u5b58\u6e08\u307f\u306e\u624b\u52d5\u30d1\u30cd\u30eb\u4f4d\u7f6e\u3092\u6d88\u53bb\u3059\u308b\u3002"))).method_46431();
		// Active only while a manual placement is saved; otherwise the button still shows, with
		// its label reading none.
		clearPositionButton.field_22763 = config.hasSavedPlacement();
		this.method_37063(clearPositionButton);
		y += ROW_HEIGHT;
		return y;
	}

	/**
	 * Builds, in order: the active-profile label, the name entry, one row per stored profile, the
	 * auto-switch toggles, and the region editor for regionDraftProfile.
	 */
	private int initProfile(int x, int y) {
		y = this.addBackButton(x, y);
		// Reloads the drafts only when the active profile differs from the one they belong to, so
		// edits are not lost when the page is rebuilt after a scroll or toggle.
		this.ensureRegionDraftFor(FrequentBlockPickerClient.config().activeProfile());
		// The handler does nothing; this button is only a label and is set inactive below.
		class_4185 activeProfileButton = class_4185.method_46430(activeProfileText(), button -> {
		}).method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46436(class_7919.method_47407(FrequentBlockText.text("Current active profile.", "\u73fe\u5728\u6709\u52b9\u306a\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3002"))).method_46431();
		activeProfileButton.field_22763 = false;
		this.method_37063(activeProfileButton);
		y += ROW_HEIGHT;
		// Created again on every build; the draft, not the widget, holds the text between builds.
		this.profileField = new class_342(this.field_22793, x, y, BUTTON_WIDTH, BUTTON_HEIGHT, FrequentBlockText.text("Profile", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb"));
		// Limits the entry to 64 characters.
		this.profileField.method_1880(64);
		this.profileField.method_1852(this.profileDraft);
		this.profileField.method_47400(class_7919.method_47407(FrequentBlockText.text("Profile name to create.", "\u4f5c\u6210\u3059\u308b\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u540d\u3002")));
		// Each edit stores the normalized name, so after a rebuild the field is refilled with the
		// normalized form rather than the raw keystrokes.
		this.profileField.method_1863(value -> this.profileDraft = FrequentBlockConfig.normalizeProfileName(value));
		this.method_37063(this.profileField);
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, FrequentBlockText.text("Create New Profile", "\u65b0\u898f\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u4f5c\u6210"), button -> {
			// Reads the field again rather than relying on the listener, then loads the profile,
			// which switches to it when it is not already active.
			this.profileDraft = FrequentBlockConfig.normalizeProfileName(this.profileField.method_1882());
			this.loadProfile(this.profileDraft);
			this.refresh();
		}, FrequentBlockText.text("Creates the typed profile and makes it active. Existing names are loaded instead.", "\u5165\u529b\u540d\u3067\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3092\u4f5c\u6210\u3057\u3066\u6709\u52b9\u5316\u3059\u308b\u3002\u65e2\u5b58\u540d\u306a\u3089\u305d\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3092\u8aad\u307f\u8fbc\u3080\u3002"));
		// Extra 8 pixels separate the list of stored profiles from the creation controls.
		y += ROW_HEIGHT + 8;
		class_4185 profilesHeader = class_4185.method_46430(FrequentBlockText.text("Profiles", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u4e00\u89a7"), button -> {
		}).method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46436(class_7919.method_47407(FrequentBlockText.text("Click a row to load that profile.", "\u884c\u3092\u30af\u30ea\u30c3\u30af\u3057\u3066\u3001\u305d\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3092\u8aad\u307f\u8fbc\u3080\u3002"))).method_46431();
		// The header is only a label; the rows below it take the clicks.
		profilesHeader.field_22763 = false;
		this.method_37063(profilesHeader);
		y += ROW_HEIGHT;
		// The row count follows the store, so the content height and scroll range grow with the
		// number of profiles.
		List<String> profiles = FrequentBlockStore.profileNames();
		for (String profileName : profiles) {
			// Normalized once per row and captured by both the label and the click handler, so the
			// name shown and the name loaded always match.
			String normalizedProfileName = FrequentBlockConfig.normalizeProfileName(profileName);
			this.addConfigButton(x, y, profileRowText(normalizedProfileName), button -> {
				this.loadProfile(normalizedProfileName);
				this.refresh();
			}, profileRowTooltip(normalizedProfileName));
			y += ROW_HEIGHT;
		}
		// An 8-pixel gap after the last profile row; with no stored profiles it follows the header
		// directly.
		y += 8;
		// Captured by the three auto-switch toggles and by both radius stepper handlers.
		FrequentBlockConfig config = FrequentBlockPickerClient.config();
		this.addConfigButton(x, y, autoProfileSwitchText(), button -> {
			config.setAutoProfileSwitchEnabled(!config.autoProfileSwitchEnabled());
			this.refresh();
		}, FrequentBlockText.text("Switches profiles automatically from saved radius/box regions.", "\u4fdd\u5b58\u6e08\u307f\u306e\u534a\u5f84/\u30dc\u30c3\u30af\u30b9\u7bc4\u56f2\u306b\u5fdc\u3058\u3066\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3092\u81ea\u52d5\u5207\u66ff\u3059\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, autoProfilePeriodicSwitchText(), button -> {
			config.setAutoProfilePeriodicSwitchEnabled(!config.autoProfilePeriodicSwitchEnabled());
			this.refresh();
		}, FrequentBlockText.text("Also checks profile regions every 5 seconds while playing. The default mode only checks when a GUI opens.", "\u30d7\u30ec\u30a4\u4e2d\u30825\u79d2\u3054\u3068\u306b\u7bc4\u56f2\u5224\u5b9a\u3059\u308b\u3002\u521d\u671f\u8a2d\u5b9a\u3067\u306f GUI \u3092\u958b\u3044\u305f\u6642\u3060\u3051\u5224\u5b9a\u3059\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addConfigButton(x, y, autoProfileFallbackText(), button -> {
			config.setAutoProfileFallbackToDefault(!config.autoProfileFallbackToDefault());
			this.refresh();
		}, FrequentBlockText.text("When no saved region matches, switch back to the global default profile.", "\u4e00\u81f4\u3059\u308b\u4fdd\u5b58\u7bc4\u56f2\u304c\u306a\u3044\u6642\u3001\u5ea7\u6a19\u3092\u6301\u305f\u306a\u3044 global default \u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3078\u623b\u3059\u3002"));
		// Extra 8 pixels start the region editor section.
		y += ROW_HEIGHT + 8;
		// The left button fills the drafts from the player's location and leaves them unchanged if
		// there is none; the right button drops edits by reloading the saved region, or the
		// defaults when none is saved.
		this.addSplitButtons(x, y, FrequentBlockText.text("Use Current Location", "\u73fe\u5728\u5730\u3092\u4f7f\u7528"), button -> {
			this.useCurrentLocationDraft();
			this.refresh();
		}, FrequentBlockText.text("Load Saved Region", "\u4fdd\u5b58\u7bc4\u56f2\u3092\u8aad\u8fbc"), button -> {
			this.loadRegionDraft(this.regionDraftProfile);
			this.refresh();
		}, FrequentBlockText.text("Fill world, dimension, position, and box values from the current player location.", "\u73fe\u5728\u306e\u30d7\u30ec\u30a4\u30e4\u30fc\u4f4d\u7f6e\u304b\u3089\u30ef\u30fc\u30eb\u30c9\u3001\u30c7\u30a3\u30e1\u30f3\u30b7\u30e7\u30f3\u3001\u5ea7\u6a19\u3001\u30dc\u30c3\u30af\u30b9\u5024\u3092\u5165\u529b\u3059\u308b\u3002"), FrequentBlockText.text("Reload saved region values for this profile.", "\u3053\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u306e\u4fdd\u5b58\u6e08\u307f\u7bc4\u56f2\u3092\u8aad\u307f\u76f4\u3059\u3002"));
		y += ROW_HEIGHT;
		// Changes only the draft mode; nothing is stored until Save Region is pressed.
		this.addConfigButton(x, y, regionModeText(), button -> {
			this.regionModeDraft = this.regionModeDraft.next();
			this.refresh();
		}, FrequentBlockText.text("Radius uses center+radius. Box uses min/max coordinates.", "\u534a\u5f84\u306f\u4e2d\u5fc3\u3068\u534a\u5f84\u3092\u4f7f\u3046\u3002\u30dc\u30c3\u30af\u30b9\u306f\u6700\u5c0f/\u6700\u5927\u5ea7\u6a19\u3092\u4f7f\u3046\u3002"));
		y += ROW_HEIGHT;
		// The stepper returns the next row's y itself, so it is assigned back to y rather than
		// incremented.
		y = this.addValueStepper(x, y, class_2561.method_43470("-"), radiusText(), class_2561.method_43470("+"), button -> {
			// Steps down by 16 with a floor of 1: a draft of 10 gives max(1, -6) = 1. An
			// unparsable draft starts from the configured auto-profile radius.
			this.radiusDraft = Integer.toString(Math.max(1, this.parseInt(this.radiusDraft, config.autoProfileRadius()) - 16));
			this.refresh();
		}, button -> {
			// Steps up by 16 with a ceiling of 8192: a draft of 8190 gives min(8192, 8206) = 8192.
			this.radiusDraft = Integer.toString(Math.min(8192, this.parseInt(this.radiusDraft, config.autoProfileRadius()) + 16));
			this.refresh();
		}, FrequentBlockText.text("Radius used when this profile is in radius mode.", "\u3053\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3092\u534a\u5f84\u30e2\u30fc\u30c9\u3067\u4f7f\u3046\u6642\u306e\u534a\u5f84\u3002"));
		y += 4;
		// Each listener writes straight into its draft, so the next rebuild creates the field
		// again with the typed text.
		y = this.addField(x, y, FrequentBlockText.text("World", "\u30ef\u30fc\u30eb\u30c9"), this.worldDraft, value -> this.worldDraft = value, FrequentBlockText.text("World key. Use Current Location is the safest way to fill this.", "\u30ef\u30fc\u30eb\u30c9\u30ad\u30fc\u3002\u73fe\u5728\u5730\u3092\u4f7f\u7528\u3067\u5165\u529b\u3059\u308b\u306e\u304c\u5b89\u5168\u3067\u3042\u308b\u3002"));
		y = this.addField(x, y, FrequentBlockText.text("Dimension", "\u30c7\u30a3\u30e1\u30f3\u30b7\u30e7\u30f3"), this.dimensionDraft, value -> this.dimensionDraft = value, FrequentBlockText.text("Dimension key such as minecraft:overworld.", "minecraft:overworld \u306a\u3069\u306e\u30c7\u30a3\u30e1\u30f3\u30b7\u30e7\u30f3\u30ad\u30fc\u3002"));
		// The centre fields are used in radius mode, and also as fallbacks for box bounds that
		// fail to parse when saving.
		y = this.addField(x, y, class_2561.method_43470("X"), this.xDraft, value -> this.xDraft = value, FrequentBlockText.text("Radius center X.", "\u534a\u5f84\u4e2d\u5fc3 X\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Y"), this.yDraft, value -> this.yDraft = value, FrequentBlockText.text("Radius center Y.", "\u534a\u5f84\u4e2d\u5fc3 Y\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Z"), this.zDraft, value -> this.zDraft = value, FrequentBlockText.text("Radius center Z.", "\u534a\u5f84\u4e2d\u5fc3 Z\u3002"));
		y += 4;
		// Box corners are stored as typed; nothing here checks that min is at most max.
		y = this.addField(x, y, class_2561.method_43470("Min X"), this.minXDraft, value -> this.minXDraft = value, FrequentBlockText.text("Box minimum X.", "\u30dc\u30c3\u30af\u30b9\u6700\u5c0f X\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Min Y"), this.minYDraft, value -> this.minYDraft = value, FrequentBlockText.text("Box minimum Y.", "\u30dc\u30c3\u30af\u30b9\u6700\u5c0f Y\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Min Z"), this.minZDraft, value -> this.minZDraft = value, FrequentBlockText.text("Box minimum Z.", "\u30dc\u30c3\u30af\u30b9\u6700\u5c0f Z\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Max X"), this.maxXDraft, value -> this.maxXDraft = value, FrequentBlockText.text("Box maximum X.", "\u30dc\u30c3\u30af\u30b9\u6700\u5927 X\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Max Y"), this.maxYDraft, value -> this.maxYDraft = value, FrequentBlockText.text("Box maximum Y.", "\u30dc\u30c3\u30af\u30b9\u6700\u5927 Y\u3002"));
		y = this.addField(x, y, class_2561.method_43470("Max Z"), this.maxZDraft, value -> this.maxZDraft = value, FrequentBlockText.text("Box maximum Z.", "\u30dc\u30c3\u30af\u30b9\u6700\u5927 Z\u3002"));
		y += 4;
		// The array is kept so the active flags of both buttons can be set after they are laid
		// out.
		class_4185[] regionButtons = this.addSplitButtons(x, y, FrequentBlockText.text("Save Region", "\u7bc4\u56f2\u3092\u4fdd\u5b58"), button -> {
			this.saveRegionDraft();
			this.refresh();
		}, FrequentBlockText.text("Clear Region", "\u7bc4\u56f2\u3092\u524a\u9664"), button -> {
			// Clears the stored region, then reloads the drafts, which fall back to the current
			// location or zeros.
			FrequentBlockStore.clearProfileRegion(this.regionDraftProfile);
			this.loadRegionDraft(this.regionDraftProfile);
			this.refresh();
		}, FrequentBlockText.text("Save this profile's automatic activation region.", "\u3053\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u306e\u81ea\u52d5\u6709\u52b9\u5316\u7bc4\u56f2\u3092\u4fdd\u5b58\u3059\u308b\u3002"), FrequentBlockText.text("Remove this profile's saved automatic region.", "\u3053\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u306e\u4fdd\u5b58\u6e08\u307f\u81ea\u52d5\u7bc4\u56f2\u3092\u524a\u9664\u3059\u308b\u3002"));
		// The default profile never gets a region: both buttons stay inactive for it, matching the
		// check inside saveRegionDraft.
		boolean canEditRegion = !"default".equals(FrequentBlockConfig.normalizeProfileName(this.regionDraftProfile));
		regionButtons[0].field_22763 = canEditRegion;
		// Clear is usable only while the store holds a region for this profile.
		regionButtons[1].field_22763 = canEditRegion && FrequentBlockStore.profileRegion(this.regionDraftProfile) != null;
		y += ROW_HEIGHT;
		return y;
	}

	/**
	 * Holds the debug log mode, JSON export and import for the loaded profile, and a full settings
	 * reset.
	 */
	private int initData(int x, int y) {
		y = this.addBackButton(x, y);
		this.addConfigButton(x, y, debugLogModeText(), button -> {
			// Fetched when clicked, whereas the panel and profile pages capture the config when
			// the page is built.
			FrequentBlockConfig config = FrequentBlockPickerClient.config();
			config.setDebugLogMode(config.debugLogMode().next());
			this.refresh();
		}, FrequentBlockText.text("Controls optional SQLite debug logging.", "\u4efb\u610f\u306e SQLite \u30c7\u30d0\u30c3\u30b0\u30ed\u30b0\u51fa\u529b\u3092\u5207\u308a\u66ff\u3048\u308b\u3002"));
		y += ROW_HEIGHT;
		this.addSplitButtons(x, y, FrequentBlockText.text("Export Profile JSON", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb JSON \u66f8\u51fa"), button -> {
			// Export and import act on the store of the loaded profile; the refresh then rebuilds
			// every label from the current state.
			FrequentBlockPickerClient.store().exportReadableJson();
			this.refresh();
		}, FrequentBlockText.text("Import Profile JSON", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb JSON \u8aad\u8fbc"), button -> {
			FrequentBlockPickerClient.store().importReadableJson();
			this.refresh();
		}, FrequentBlockText.text("Export the current profile as readable JSON.", "\u73fe\u5728\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3092\u8aad\u307f\u3084\u3059\u3044 JSON \u3068\u3057\u3066\u66f8\u304d\u51fa\u3059\u3002"), FrequentBlockText.text("Import readable JSON into the current profile.", "\u8aad\u307f\u3084\u3059\u3044 JSON \u3092\u73fe\u5728\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3078\u53d6\u308a\u8fbc\u3080\u3002"));
		// Extra 8 pixels keep the reset button apart from the data buttons.
		y += ROW_HEIGHT + 8;
		this.addConfigButton(x, y, FrequentBlockText.text("Reset All Settings", "\u5168\u8a2d\u5b9a\u3092\u30ea\u30bb\u30c3\u30c8"), button -> {
			FrequentBlockPickerClient.config().reset();
			// Reset may change the active profile, so the loaded store and the drafts are moved to
			// whatever profile is active after it.
			if (!FrequentBlockPickerClient.store().profileName().equals(FrequentBlockPickerClient.config().activeProfile())) {
				FrequentBlockPickerClient.switchProfile(FrequentBlockPickerClient.config().activeProfile());
			}
			// Sets the name draft to the active profile and rebinds the region drafts to it, so
			// the profile page does not show drafts for a profile that may no longer be active.
			this.profileDraft = FrequentBlockPickerClient.config().activeProfile();
			this.loadRegionDraft(this.profileDraft);
			this.refresh();
		}, FrequentBlockText.text("Resets Frequent Block Picker settings to defaults. Profile data is not deleted.", "FBP \u306e\u8a2d\u5b9a\u3092\u521d\u671f\u5024\u3078\u623b\u3059\u3002\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u30c7\u30fc\u30bf\u306f\u524a\u9664\u3057\u306a\u3044\u3002"));
		y += ROW_HEIGHT;
		return y;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Clips widget drawing to the area from CONTENT_TOP down, so rows scrolled upward vanish
		// at the header instead of drawing over it.
		context.method_44379(0, CONTENT_TOP, this.field_22789, this.field_22790);
		super.method_25394(context, mouseX, mouseY, deltaTicks);
		// Ends the clip before the header is drawn, so the header band and title are painted
		// unclipped on top of everything.
		context.method_44380();
		context.method_25294(0, 0, this.field_22789, HEADER_HEIGHT, 0xAA000000);
		// The title depends on the current page and is centred at half the width, 12 pixels from
		// the top.
		context.method_27534(this.field_22793, this.pageTitle(), this.field_22789 / 2, 12, 0xFFFFFFFF);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// When the content fits, there is nothing to scroll, and the event goes to the default
		// handling.
		if (this.maxScrollY <= 0) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		int previous = this.scrollY;
		// A positive wheel amount lowers scrollY, and the result is clamped to the range 0 to
		// maxScrollY; for example, scrollY 10 with amount 1.0 gives 10 - 20 = -10, which clamps to
		// 0.
		this.scrollY = Math.max(0, Math.min(this.maxScrollY, this.scrollY - (int) Math.round(verticalAmount * SCROLL_STEP)));
		// Rebuilds only when the offset actually moved; at either limit the event is passed on to
		// super.
		if (previous != this.scrollY) {
			this.refresh();
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void method_25419() {
		// Config and store are written here rather than on each click, so every change made on any
		// page is saved when the screen closes, including the root back button's close.
		FrequentBlockPickerClient.config().save();
		// The store is saved only if one is loaded.
		if (FrequentBlockPickerClient.store() != null) {
			FrequentBlockPickerClient.store().save();
		}
		// Goes back to the parent only when the client reference is set.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	/**
	 * Returns to the root page and gives back the y past this row plus an 8-pixel section gap.
	 */
	private int addBackButton(int x, int y) {
		this.addConfigButton(x, y, FrequentBlockText.text("< Back", "< \u623b\u308b"), button -> this.setPage(Page.ROOT), FrequentBlockText.text("Return to the settings category list.", "\u8a2d\u5b9a\u30ab\u30c6\u30b4\u30ea\u4e00\u89a7\u3078\u623b\u308b\u3002"));
		return y + ROW_HEIGHT + 8;
	}

	/**
	 * Goes through method_25419, so leaving from the root page saves the config and store exactly
	 * like any other close.
	 */
	private int addParentBackButton(int x, int y) {
		this.addConfigButton(x, y, FrequentBlockText.text("< Back", "< \u623b\u308b"), button -> this.method_25419(), FrequentBlockText.text("Return to the previous screen.", "\u524d\u306e\u753b\u9762\u3078\u623b\u308b\u3002"));
		return y + ROW_HEIGHT + 8;
	}

	/**
	 * Adds one full-width button with a tooltip at the given position; the caller moves y on
	 * itself.
	 */
	private void addConfigButton(int x, int y, class_2561 message, class_4185.class_4241 action, class_2561 tooltip) {
		this.method_37063(class_4185.method_46430(message, action).method_46436(class_7919.method_47407(tooltip)).method_46434(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
	}

	/**
	 * Two buttons share one row: halfWidth is (280 - 4) / 2 = 138, so the right button starts at x
	 * + 142 and ends at x + 280. Returns left then right so callers can set their active flags.
	 */
	private class_4185[] addSplitButtons(int x, int y, class_2561 leftMessage, class_4185.class_4241 leftAction, class_2561 rightMessage, class_4185.class_4241 rightAction, class_2561 leftTooltip, class_2561 rightTooltip) {
		int gap = 4;
		int halfWidth = (BUTTON_WIDTH - gap) / 2;
		class_4185 leftButton = class_4185.method_46430(leftMessage, leftAction).method_46436(class_7919.method_47407(leftTooltip)).method_46434(x, y, halfWidth, BUTTON_HEIGHT).method_46431();
		this.method_37063(leftButton);
		class_4185 rightButton = class_4185.method_46430(rightMessage, rightAction).method_46436(class_7919.method_47407(rightTooltip)).method_46434(x + halfWidth + gap, y, halfWidth, BUTTON_HEIGHT).method_46431();
		this.method_37063(rightButton);
		return new class_4185[] { leftButton, rightButton };
	}

	/**
	 * Minus, value and plus buttons share one row: the side buttons are 42 wide, the value takes
	 * 280 - 84 - 8 = 188, and plus starts at x + 238. All three use the same tooltip.
	 */
	private int addValueStepper(int x, int y, class_2561 minusMessage, class_2561 valueMessage, class_2561 plusMessage, class_4185.class_4241 minusAction, class_4185.class_4241 plusAction, class_2561 tooltip) {
		int gap = 4;
		int sideWidth = 42;
		int valueWidth = BUTTON_WIDTH - sideWidth * 2 - gap * 2;
		this.method_37063(class_4185.method_46430(minusMessage, minusAction).method_46436(class_7919.method_47407(tooltip)).method_46434(x, y, sideWidth, BUTTON_HEIGHT).method_46431());
		class_4185 valueButton = class_4185.method_46430(valueMessage, button -> {
		}).method_46434(x + sideWidth + gap, y, valueWidth, BUTTON_HEIGHT).method_46436(class_7919.method_47407(tooltip)).method_46431();
		// The middle button only shows the current value and takes no clicks.
		valueButton.field_22763 = false;
		this.method_37063(valueButton);
		this.method_37063(class_4185.method_46430(plusMessage, plusAction).method_46436(class_7919.method_47407(tooltip)).method_46434(x + sideWidth + gap + valueWidth + gap, y, sideWidth, BUTTON_HEIGHT).method_46431());
		return y + ROW_HEIGHT;
	}

	/**
	 * Adds an inactive label button 84 wide beside a text field 192 wide at x + 88; the field
	 * starts with value and calls onChange on each edit. Returns the y for the next row.
	 */
	private int addField(int x, int y, class_2561 label, String value, Consumer<String> onChange, class_2561 tooltip) {
		int gap = 4;
		int labelWidth = 84;
		class_4185 labelButton = class_4185.method_46430(label, button -> {
		}).method_46434(x, y, labelWidth, BUTTON_HEIGHT).method_46436(class_7919.method_47407(tooltip)).method_46431();
		labelButton.field_22763 = false;
		this.method_37063(labelButton);
		class_342 field = new class_342(this.field_22793, x + labelWidth + gap, y, BUTTON_WIDTH - labelWidth - gap, BUTTON_HEIGHT, label);
		// Allows up to 256 characters, far more than the 64 of the profile name field.
		field.method_1880(256);
		field.method_1852(value);
		field.method_47400(class_7919.method_47407(tooltip));
		field.method_1863(onChange);
		this.method_37063(field);
		return y + ROW_HEIGHT;
	}

	/**
	 * Each page switch starts at the top: scroll is reset before the refresh, so the new page's
	 * rows are placed from CONTENT_TOP.
	 */
	private void setPage(Page page) {
		this.page = page;
		this.scrollY = 0;
		this.refresh();
	}

	/**
	 * Removes every widget and runs the build again; every handler ends here, so labels, active
	 * flags and layout all reflect the new state.
	 */
	private void refresh() {
		this.method_37067();
		this.method_25426();
	}

	private void updateMaxScroll(int contentHeight) {
		// The visible height is the screen height minus CONTENT_TOP and the margin, never below 0;
		// a height of 240 gives 182, so 400 pixels of content allow 218 pixels of scroll.
		this.maxScrollY = Math.max(0, contentHeight - Math.max(0, this.field_22790 - CONTENT_TOP - CONTENT_BOTTOM_MARGIN));
		// Clamps the current scroll again, for example after a page got shorter.
		this.scrollY = Math.max(0, Math.min(this.scrollY, this.maxScrollY));
	}

	private void ensureProfileDraft() {
		// A blank or null draft is replaced by the active profile's name; any other text is kept
		// as it is.
		if (this.profileDraft == null || this.profileDraft.isBlank()) {
			this.profileDraft = FrequentBlockPickerClient.config().activeProfile();
		}
	}

	private void ensureRegionDraftFor(String profileName) {
		// Compares normalized names, so a different spelling of the current draft profile does not
		// trigger a reload.
		if (!FrequentBlockConfig.normalizeProfileName(profileName).equals(this.regionDraftProfile)) {
			this.loadRegionDraft(profileName);
		}
	}

	/**
	 * Binds the drafts to the normalized name and fills them from its stored region. When none is
	 * stored, it uses the player's location or zeros, the configured radius, and radius mode.
	 */
	private void loadRegionDraft(String profileName) {
		String normalized = FrequentBlockConfig.normalizeProfileName(profileName);
		this.regionDraftProfile = normalized;
		FrequentBlockStore.ProfileRegion region = FrequentBlockStore.profileRegion(normalized);
		if (region == null) {
			FrequentBlockStore.ProfileLocation location = FrequentBlockPickerClient.currentProfileLocation();
			if (location != null) {
				this.applyLocationDraft(location);
			} else {
				this.worldDraft = "";
				this.dimensionDraft = "";
				this.xDraft = "0";
				this.yDraft = "0";
				this.zDraft = "0";
				this.minXDraft = "0";
				this.minYDraft = "0";
				this.minZDraft = "0";
				this.maxXDraft = "0";
				this.maxYDraft = "0";
				this.maxZDraft = "0";
			}
			// Applied in both no-region branches, because a location carries no radius.
			this.radiusDraft = Integer.toString(FrequentBlockPickerClient.config().autoProfileRadius());
			this.regionModeDraft = FrequentBlockStore.ProfileRegionMode.RADIUS;
			return;
		}
		// A stored region fills every draft, including both the centre fields and the box fields,
		// whatever its mode.
		this.worldDraft = region.worldKey();
		this.dimensionDraft = region.dimensionKey();
		this.xDraft = Integer.toString(region.x());
		this.yDraft = Integer.toString(region.y());
		this.zDraft = Integer.toString(region.z());
		this.radiusDraft = Integer.toString(region.radius());
		this.regionModeDraft = region.mode();
		this.minXDraft = Integer.toString(region.minX());
		this.minYDraft = Integer.toString(region.minY());
		this.minZDraft = Integer.toString(region.minZ());
		this.maxXDraft = Integer.toString(region.maxX());
		this.maxYDraft = Integer.toString(region.maxY());
		this.maxZDraft = Integer.toString(region.maxZ());
	}

	/**
	 * Leaves the drafts as they are when no location is available; radius and mode are never
	 * touched here.
	 */
	private void useCurrentLocationDraft() {
		FrequentBlockStore.ProfileLocation location = FrequentBlockPickerClient.currentProfileLocation();
		if (location != null) {
			this.applyLocationDraft(location);
		}
	}

	/**
	 * Sets the centre and both box corners to the same point, so min and max start out equal to
	 * the player's position.
	 */
	private void applyLocationDraft(FrequentBlockStore.ProfileLocation location) {
		this.worldDraft = location.worldKey();
		this.dimensionDraft = location.dimensionKey();
		this.xDraft = Integer.toString(location.x());
		this.yDraft = Integer.toString(location.y());
		this.zDraft = Integer.toString(location.z());
		this.minXDraft = Integer.toString(location.x());
		this.minYDraft = Integer.toString(location.y());
		this.minZDraft = Integer.toString(location.z());
		this.maxXDraft = Integer.toString(location.x());
		this.maxYDraft = Integer.toString(location.y());
		this.maxZDraft = Integer.toString(location.z());
	}

	private void saveRegionDraft() {
		String profileName = FrequentBlockConfig.normalizeProfileName(this.regionDraftProfile);
		// The default profile is never given a region; this matches the inactive buttons on the
		// profile page.
		if ("default".equals(profileName)) {
			return;
		}
		// A blank world or dimension is first filled from the current location; if either is still
		// blank, nothing is saved.
		if (this.worldDraft.isBlank() || this.dimensionDraft.isBlank()) {
			this.useCurrentLocationDraft();
		}
		if (this.worldDraft.isBlank() || this.dimensionDraft.isBlank()) {
			return;
		}
		// An unparsable centre becomes 0, and the radius falls back to the config value with a
		// minimum of 1. Each box bound falls back to its centre axis: minX "abc" with x "12"
		// stores 12.
		FrequentBlockStore.ProfileRegion region = new FrequentBlockStore.ProfileRegion(
			this.worldDraft,
			this.dimensionDraft,
			this.parseInt(this.xDraft, 0),
			this.parseInt(this.yDraft, 0),
			this.parseInt(this.zDraft, 0),
			Math.max(1, this.parseInt(this.radiusDraft, FrequentBlockPickerClient.config().autoProfileRadius())),
			this.regionModeDraft,
			this.parseInt(this.minXDraft, this.parseInt(this.xDraft, 0)),
			this.parseInt(this.minYDraft, this.parseInt(this.yDraft, 0)),
			this.parseInt(this.minZDraft, this.parseInt(this.zDraft, 0)),
			this.parseInt(this.maxXDraft, this.parseInt(this.xDraft, 0)),
			this.parseInt(this.maxYDraft, this.parseInt(this.yDraft, 0)),
			this.parseInt(this.maxZDraft, this.parseInt(this.zDraft, 0))
		);
		FrequentBlockStore.saveProfileRegion(profileName, region);
		// Reloads from the store, so the drafts show exactly what was saved, with parsed numbers
		// in place of the typed text.
		this.loadRegionDraft(profileName);
	}

	private void loadProfile(String profileName) {
		String normalizedProfileName = FrequentBlockConfig.normalizeProfileName(profileName);
		this.profileDraft = normalizedProfileName;
		// Switches only when the name differs from the active profile, but the region drafts below
		// are rebound even when it is already active.
		if (!normalizedProfileName.equals(FrequentBlockPickerClient.config().activeProfile())) {
			FrequentBlockPickerClient.switchProfile(normalizedProfileName);
		}
		this.loadRegionDraft(normalizedProfileName);
	}

	/**
	 * Trims spaces, so " 12 " gives 12; null, text that is not a number, and numbers beyond int
	 * range all give the fallback.
	 */
	private int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException | NullPointerException ignored) {
			return fallback;
		}
	}

	/**
	 * The header title follows the page, and the root page reuses the screen's own title text.
	 */
	private class_2561 pageTitle() {
		return switch (this.page) {
			case ROOT -> FrequentBlockText.text("Frequent Block Picker", "Frequent Block Picker");
			case PANEL -> FrequentBlockText.text("Panel Settings", "\u30d1\u30cd\u30eb\u8a2d\u5b9a");
			case PROFILE -> FrequentBlockText.text("Profile Settings", "\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u8a2d\u5b9a");
			case DATA -> FrequentBlockText.text("Data Settings", "\u30c7\u30fc\u30bf\u8a2d\u5b9a");
		};
	}

	private static class_2561 nextProfileText() {
		return class_2561.method_43470(FrequentBlockText.label("Next: ", "\u6b21: ") + FrequentBlockPickerClient.config().activeProfile());
	}

	private static class_2561 activeProfileText() {
		return class_2561.method_43470(FrequentBlockText.label("Active Profile: ", "\u6709\u52b9\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb: ") + FrequentBlockPickerClient.config().activeProfile());
	}

	/**
	 * Marks the active profile with "* " and pads the others with two spaces so the names line up;
	 * names are cut to 18 characters and region summaries to 22.
	 */
	private static class_2561 profileRowText(String profileName) {
		String marker = profileName.equals(FrequentBlockPickerClient.config().activeProfile()) ? "* " : "  ";
		return class_2561.method_43470(marker + shorten(profileName, 18) + " | " + shorten(profileRegionShort(profileName), 22));
	}

	/**
	 * The full tooltip shows the world and dimension keys and every coordinate of the stored
	 * region, including y.
	 */
	private static class_2561 profileRowTooltip(String profileName) {
		if ("default".equals(profileName)) {
			return FrequentBlockText.text("Global profile. It has no automatic location region.", "\u30b0\u30ed\u30fc\u30d0\u30eb\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u3002\u81ea\u52d5\u5207\u66ff\u7528\u306e\u5ea7\u6a19\u7bc4\u56f2\u306f\u6301\u305f\u306a\u3044\u3002");
		}
		FrequentBlockStore.ProfileRegion region = FrequentBlockStore.profileRegion(profileName);
		if (region == null) {
			return FrequentBlockText.text("No automatic activation region is saved for this profile.", "\u3053\u306e\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u306b\u306f\u81ea\u52d5\u6709\u52b9\u5316\u7bc4\u56f2\u304c\u4fdd\u5b58\u3055\u308c\u3066\u3044\u306a\u3044\u3002");
		}
		if (region.mode() == FrequentBlockStore.ProfileRegionMode.BOX) {
			return class_2561.method_43470(FrequentBlockText.label("Box region: ", "\u30dc\u30c3\u30af\u30b9\u7bc4\u56f2: ") + region.worldKey() + " | " + region.dimensionKey() + " | x" + region.minX() + ".." + region.maxX() + " y" + region.minY() + ".." + region.maxY() + " z" + region.minZ() + ".." + region.maxZ());
		}
		return class_2561.method_43470(FrequentBlockText.label("Radius region: ", "\u534a\u5f84\u7bc4\u56f2: ") + region.worldKey() + " | " + region.dimensionKey() + " | x" + region.x() + " y" + region.y() + " z" + region.z() + " | r" + region.radius());
	}

	/**
	 * A compact summary that leaves out y, world and dimension: a box shows its x and z ranges, a
	 * radius shows the radius and the centre's x and z.
	 */
	private static String profileRegionShort(String profileName) {
		if ("default".equals(profileName)) {
			return FrequentBlockText.label("global", "global");
		}
		FrequentBlockStore.ProfileRegion region = FrequentBlockStore.profileRegion(profileName);
		if (region == null) {
			return FrequentBlockText.label("no region", "\u7bc4\u56f2\u306a\u3057");
		}
		if (region.mode() == FrequentBlockStore.ProfileRegionMode.BOX) {
			return FrequentBlockText.label("box", "\u30dc\u30c3\u30af\u30b9") + " x" + region.minX() + ".." + region.maxX() + " z" + region.minZ() + ".." + region.maxZ();
		}
		return FrequentBlockText.label("radius ", "\u534a\u5f84 ") + region.radius() + " x" + region.x() + " z" + region.z();
	}

	/**
	 * Keeps the result at most maxLength long, ellipsis included: a 20-character name with limit
	 * 18 becomes its first 15 characters plus "...". A limit below 3 yields just "...".
	 */
	private static String shorten(String value, int maxLength) {
		if (value.length() <= maxLength) {
			return value;
		}
		return value.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	/**
	 * The text comes from FrequentBlockText.label, so it names whichever language that helper
	 * currently picks instead of reading the config here.
	 */
	private static class_2561 languageText() {
		return class_2561.method_43470(FrequentBlockText.label("Language: English", "\u8a00\u8a9e: \u65e5\u672c\u8a9e"));
	}

	private static class_2561 themeText() {
		return class_2561.method_43470(FrequentBlockText.label("Theme: ", "\u30c6\u30fc\u30de: ") + FrequentBlockText.theme(FrequentBlockPickerClient.config().theme()));
	}

	private static class_2561 panelLayoutText() {
		return class_2561.method_43470(FrequentBlockText.label("Panel Layout: ", "\u30d1\u30cd\u30eb\u69cb\u6210: ") + FrequentBlockText.panelLayout(FrequentBlockPickerClient.config().panelLayout()));
	}

	private static class_2561 recentPlacementText() {
		return placementText("Recent", "\u76f4\u8fd1", FrequentBlockPickerClient.config().recentPlacement());
	}

	private static class_2561 attributePlacementText() {
		return placementText("Attributes", "\u5c5e\u6027", FrequentBlockPickerClient.config().attributePlacement());
	}

	private static class_2561 suggestedPlacementText() {
		return placementText("Suggested", "\u63d0\u6848", FrequentBlockPickerClient.config().suggestedPlacement());
	}

	private static class_2561 frequentPlacementText() {
		return placementText("Frequent", "\u983b\u51fa", FrequentBlockPickerClient.config().frequentPlacement());
	}

	/**
	 * Joins the section name in the chosen language with the label for its current placement
	 * value.
	 */
	private static class_2561 placementText(String english, String japanese, FrequentBlockConfig.SectionPlacement placement) {
		return class_2561.method_43470(FrequentBlockText.label(english + " Panel: ", japanese + " \u30d1\u30cd\u30eb: ") + FrequentBlockText.placement(placement));
	}

	private static class_2561 placementTooltip() {
		return FrequentBlockText.text("Used only by Independent panel layout. Cycles Left, Right, Hidden.", "\u5de6\u53f3\u72ec\u7acb\u30d1\u30cd\u30eb\u6642\u306b\u4f7f\u3046\u3002\u5de6\u3001\u53f3\u3001\u975e\u8868\u793a\u3092\u5207\u308a\u66ff\u3048\u308b\u3002");
	}

	private static class_2561 autoProfileSwitchText() {
		return class_2561.method_43470(FrequentBlockText.label("Auto Profile Switch: ", "\u81ea\u52d5\u30d7\u30ed\u30d5\u30a1\u30a4\u30eb\u5207\u66ff: ") + FrequentBlockText.onOff(FrequentBlockPickerClient.config().autoProfileSwitchEnabled()));
	}

	private static class_2561 autoProfilePeriodicSwitchText() {
		return class_2561.method_43470(FrequentBlockText.label("Every 5s Auto Check: ", "5\u79d2\u3054\u3068\u5224\u5b9a: ") + FrequentBlockText.onOff(FrequentBlockPickerClient.config().autoProfilePeriodicSwitchEnabled()));
	}

	private static class_2561 autoProfileFallbackText() {
		return class_2561.method_43470(FrequentBlockText.label("Fallback to Default: ", "\u7bc4\u56f2\u5916\u306f default: ") + FrequentBlockText.onOff(FrequentBlockPickerClient.config().autoProfileFallbackToDefault()));
	}

	/**
	 * Reads the draft mode, not the stored region, so the label changes as soon as the button is
	 * clicked.
	 */
	private class_2561 regionModeText() {
		return class_2561.method_43470(FrequentBlockText.label("Region Mode: ", "\u7bc4\u56f2\u30e2\u30fc\u30c9: ") + (this.regionModeDraft == FrequentBlockStore.ProfileRegionMode.RADIUS ? FrequentBlockText.label("Radius", "\u534a\u5f84") : FrequentBlockText.label("Box", "\u30dc\u30c3\u30af\u30b9")));
	}

	/**
	 * Shows the raw draft, so typed text that is not a number appears as typed until the stepper
	 * replaces it.
	 */
	private class_2561 radiusText() {
		return class_2561.method_43470(FrequentBlockText.label("Radius: ", "\u534a\u5f84: ") + this.radiusDraft);
	}

	private static class_2561 rightClickDeleteText() {
		return class_2561.method_43470(FrequentBlockText.label("Right-click Delete: ", "\u53f3\u30af\u30ea\u30c3\u30af\u524a\u9664: ") + FrequentBlockText.onOff(FrequentBlockPickerClient.config().rightClickDeleteEnabled()));
	}

	private static class_2561 replaceSlotOnPlaceText() {
		return class_2561.method_43470(FrequentBlockText.label("FBP Slot Placement: ", "FBP\u914d\u7f6e: ") + replaceMode(FrequentBlockPickerClient.config().replaceSlotOnPlace()));
	}

	private static class_2561 vanillaReplaceSlotOnPlaceText() {
		return class_2561.method_43470(FrequentBlockText.label("Vanilla Slot Placement: ", "\u30d0\u30cb\u30e9\u914d\u7f6e: ") + replaceMode(FrequentBlockPickerClient.config().vanillaReplaceSlotOnPlace()));
	}

	/**
	 * True shows Replace and false shows Swap; both slot placement toggles use it.
	 */
	private static String replaceMode(boolean replace) {
		return replace ? FrequentBlockText.label("Replace", "\u7f6e\u63db") : FrequentBlockText.label("Swap", "\u4ea4\u63db");
	}

	private static class_2561 debugLogModeText() {
		return class_2561.method_43470(FrequentBlockText.label("Debug Log: ", "\u30c7\u30d0\u30c3\u30b0\u30ed\u30b0: ") + debugLogModeLabel(FrequentBlockPickerClient.config().debugLogMode()));
	}

	/**
	 * The switch covers the three modes OFF, BASIC and VERBOSE, each with its own label.
	 */
	private static String debugLogModeLabel(FrequentBlockConfig.DebugLogMode mode) {
		return switch (mode) {
			case OFF -> FrequentBlockText.label("OFF", "\u30aa\u30d5");
			case BASIC -> FrequentBlockText.label("BASIC", "\u57fa\u672c");
			case VERBOSE -> FrequentBlockText.label("VERBOSE", "\u8a73\u7d30");
		};
	}

	/**
	 * The suffix reads available or none depending on hasSavedPlacement, which is the same check
	 * that sets the button's active flag.
	 */
	private static class_2561 clearPositionText() {
		return class_2561.method_43470(FrequentBlockText.label("Clear Saved Position: ", "\u4fdd\u5b58\u4f4d\u7f6e\u3092\u6d88\u53bb: ") + (FrequentBlockPickerClient.config().hasSavedPlacement() ? FrequentBlockText.label("available", "\u3042\u308a") : FrequentBlockText.label("none", "\u306a\u3057")));
	}

	/**
	 * Selects which builder method_25426 runs and which title the header shows.
	 */
	@Environment(EnvType.CLIENT)
	private enum Page {
		ROOT,
		PANEL,
		PROFILE,
		DATA
	}
}
