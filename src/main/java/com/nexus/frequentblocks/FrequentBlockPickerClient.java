/*
 * Tracks which block items the player picks and records them into a per-profile
 * FrequentBlockStore, and keeps the seed items that drive the attribute and suggestion lists.
 * onInitializeClient loads the config first, then the debug log and the store for the active
 * profile, and registers a tick handler plus per-screen overlay render and mouse hooks. Each tick,
 * the handler checks whether to switch profile automatically and records pick-block presses when
 * no screen is open. While a screen is open, it turns a change of cursor item into a pending
 * selection, provided prepareCursorSelectionCandidate armed a candidate within the last 8 ticks;
 * commitCursorSelection later stores that pending selection only if the same item is committed.
 * All of this cursor state lives in shared static fields, and both a profile switch and a tick
 * with no active player clear it.
 */
package com.nexus.frequentblocks;

import com.nexus.frequentblocks.rei.FrequentBlockConfigScreen;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_481;
import net.minecraft.class_5218;
import net.minecraft.class_642;
import net.minecraft.class_7923;

/**
 * Client-side entry point that wires selection tracking and the floating overlay into vanilla screens.
 */
@Environment(EnvType.CLIENT)
public final class FrequentBlockPickerClient implements ClientModInitializer {
	public static final String MOD_ID = "frequent-block-picker";
	/**
	 * The lifetime, in ticks with a screen open, of a candidate armed by
	 * prepareCursorSelectionCandidate; tickCursorSelectionCandidate takes one tick off per client
	 * tick.
	 */
	private static final int CURSOR_CANDIDATE_TICKS = 8;
	/**
	 * The periodic profile check runs once per this many ticks, counted in autoProfileTicks, while
	 * both auto-switch flags are on.
	 */
	private static final int AUTO_PROFILE_INTERVAL_TICKS = 100;
	private static FrequentBlockStore store;
	private static FrequentBlockConfig config;
	/**
	 * The cursor item id seen on the previous tick, so a pending selection is created only when
	 * the cursor item changes and not on every tick it stays the same.
	 */
	private static class_2960 lastCursorItem;
	private static class_2960 suppressedSelectedItem;
	/**
	 * The item seen on the cursor together with the source that put it there, waiting for
	 * commitCursorSelection to confirm it.
	 */
	private static PendingCursorSelection pendingCursorSelection;
	private static CursorSelectionCandidate cursorSelectionCandidate;
	/**
	 * attributeSeed feeds attributeBlocks and suggestionSeed feeds suggestedBlocks; every path
	 * shown here sets both to the same id.
	 */
	private static class_2960 attributeSeed;
	private static class_2960 suggestionSeed;
	private static int autoProfileTicks;

	@Override
	public void onInitializeClient() {
		// The config must load first, because the debug log mode and the profile name passed to
		// the store both come from it.
		config = FrequentBlockConfig.load();
		FrequentBlockDebugLog.start(config.debugLogMode());
		store = FrequentBlockStore.load(config.activeProfile());

		// Track pick-block presses and cursor picks without intercepting the middle-click itself.
		ClientTickEvents.END_CLIENT_TICK.register(FrequentBlockPickerClient::afterClientTick);

		// For every screen after it is initialised, the auto-switch check runs, then overlay
		// drawing and mouse hooks are attached; each allow callback returns the negation of the
		// overlay handler, so a true result from the overlay blocks the screen's own handling of
		// that event.
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			maybeAutoSwitchProfileOnOpen(client, screen);
			ScreenEvents.afterRender(screen).register(FrequentBlockOverlay::renderFloatingStack);
			ScreenMouseEvents.allowMouseClick(screen).register((targetScreen, click) ->
				!FrequentBlockOverlay.mouseClicked(targetScreen, click.comp_4798(), click.comp_4799(), click.method_74245()));
			ScreenMouseEvents.allowMouseDrag(screen).register((targetScreen, click, horizontalAmount, verticalAmount) ->
				!FrequentBlockOverlay.mouseDragged(targetScreen, click.comp_4798(), click.comp_4799(), click.method_74245()));
			ScreenMouseEvents.allowMouseRelease(screen).register((targetScreen, click) ->
				!FrequentBlockOverlay.mouseReleased(targetScreen, click.comp_4798(), click.comp_4799(), click.method_74245()));
		});
	}

	public static FrequentBlockStore store() {
		return store;
	}

	public static FrequentBlockConfig config() {
		return config;
	}

	/**
	 * The outgoing store is saved before it is replaced, and the fresh one is saved right after it
	 * loads. The cursor state and seeds are then cleared, so a pick made under the old profile
	 * cannot be committed into the new one.
	 */
	public static void switchProfile(String profileName) {
		String normalizedProfileName = FrequentBlockConfig.normalizeProfileName(profileName);
		if (store != null) {
			store.save();
		}
		config.setActiveProfile(normalizedProfileName);
		store = FrequentBlockStore.load(normalizedProfileName);
		store.save();
		FrequentBlockDebugLog.logBasic("profile", "profile.switch", normalizedProfileName, null, "ok", null);
		lastCursorItem = null;
		suppressedSelectedItem = null;
		pendingCursorSelection = null;
		cursorSelectionCandidate = null;
		attributeSeed = null;
		suggestionSeed = null;
	}

	public static void switchToNextProfile() {
		List<String> profiles = FrequentBlockStore.profileNames();
		if (profiles.isEmpty()) {
			switchProfile("default");
			return;
		}

		String current = config.activeProfile();
		int index = profiles.indexOf(current);
		// Wraps around: with profiles [a, b, c], current c (index 2) gives (2+1+3)%3 = 0, which is
		// a; a current name missing from the list gives index -1, so (−1+1+3)%3 = 0, the first
		// profile.
		String next = profiles.get((index + 1 + profiles.size()) % profiles.size());
		switchProfile(next);
	}

	public static void recordSelection(class_1799 stack) {
		if (isTrackedBlock(stack)) {
			store.record(class_7923.field_41178.method_10221(stack.method_7909()));
		}
	}

	public static void setAttributeSeed(class_1799 stack) {
		class_2960 id = idForTrackedStack(stack);
		if (id != null) {
			attributeSeed = id;
			suggestionSeed = id;
		}
	}

	public static List<FrequentBlockStore.RankedBlock> attributeBlocks(int limit) {
		return FrequentBlockAttributes.relatedBlocks(attributeSeed, limit);
	}

	public static List<FrequentBlockStore.RankedBlock> suggestedBlocks(int limit) {
		return store.suggestedBlocks(suggestionSeed, limit);
	}

	public static FrequentBlockStore.ProfileLocation currentProfileLocation() {
		return currentLocation(class_310.method_1551());
	}

	/**
	 * Only a countable source arms a candidate; null or INVENTORY_REORDER clears any armed one.
	 */
	public static void prepareCursorSelectionCandidate(SelectionSource source) {
		if (source != null && source.countable()) {
			cursorSelectionCandidate = new CursorSelectionCandidate(source, CURSOR_CANDIDATE_TICKS);
		} else {
			cursorSelectionCandidate = null;
		}
	}

	/**
	 * Records only when the stack's item equals the pending item from a countable source. Example:
	 * a cursor pick of stone from REI_LIST leaves stone pending; committing stone records it, sets
	 * both seeds and returns true, while committing dirt returns false and leaves stone pending.
	 */
	public static boolean commitCursorSelection(class_1799 stack) {
		class_2960 item = idForTrackedStack(stack);
		if (item != null && pendingCursorSelection != null && pendingCursorSelection.source().countable() && item.equals(pendingCursorSelection.item())) {
			store.record(item);
			attributeSeed = item;
			suggestionSeed = item;
			pendingCursorSelection = null;
			cursorSelectionCandidate = null;
			return true;
		}
		return false;
	}

	public static void markInventoryCursor(class_1799 stack) {
		class_2960 item = idForTrackedStack(stack);
		// This replaces any earlier pending selection. INVENTORY_REORDER is not countable, so
		// commitCursorSelection refuses it, and a non-block stack clears the pending selection
		// instead.
		pendingCursorSelection = item == null ? null : new PendingCursorSelection(SelectionSource.INVENTORY_REORDER, item);
	}

	public static void suppressNextSelectedStackRecord(class_1799 stack) {
		suppressedSelectedItem = idForTrackedStack(stack);
	}

	private static void afterClientTick(class_310 client) {
		// If there is no player, or method_68878 is false, all cursor tracking is dropped so no
		// stale pick survives.
		if (client.field_1724 == null || !client.field_1724.method_68878()) {
			lastCursorItem = null;
			suppressedSelectedItem = null;
			pendingCursorSelection = null;
			cursorSelectionCandidate = null;
			return;
		}

		maybeAutoSwitchProfilePeriodically(client);
		recordPickBlockIfNeeded(client);
		if (client.field_1755 != null) {
			class_1799 cursorStack = client.field_1724.field_7512.method_34255();
			class_2960 cursorItem = idForTrackedStack(cursorStack);
			// A new pending selection needs a block on the cursor that differs from last tick's
			// and a live countable candidate. The seeds move at once, so the lists follow the
			// cursor even before a commit.
			if (cursorItem != null && !cursorItem.equals(lastCursorItem) && cursorSelectionCandidate != null && cursorSelectionCandidate.source().countable()) {
				pendingCursorSelection = new PendingCursorSelection(cursorSelectionCandidate.source(), cursorItem);
				attributeSeed = cursorItem;
				suggestionSeed = cursorItem;
			}
			lastCursorItem = cursorItem;
			// The candidate counts down after the check above, so it is still usable on the tick
			// after it is armed.
			tickCursorSelectionCandidate();
		} else {
			lastCursorItem = null;
			pendingCursorSelection = null;
			cursorSelectionCandidate = null;
		}

		class_2960 selectedItem = idForTrackedStack(client.field_1724.method_31548().method_7391());
		if (selectedItem != null && selectedItem.equals(suppressedSelectedItem)) {
			suppressedSelectedItem = null;
		}
	}

	private static void tickCursorSelectionCandidate() {
		if (cursorSelectionCandidate == null) {
			return;
		}
		// Example: 8 becomes 7 on the first tick, and so on until 1 becomes 0, when the candidate
		// is dropped; it is checked on 8 ticks in all.
		int remainingTicks = cursorSelectionCandidate.remainingTicks() - 1;
		cursorSelectionCandidate = remainingTicks <= 0
			? null
			: new CursorSelectionCandidate(cursorSelectionCandidate.source(), remainingTicks);
	}

	private static void recordPickBlockIfNeeded(class_310 client) {
		// Pick-block is counted only with no screen open; picks made inside screens go through the
		// cursor path instead.
		if (client.field_1755 != null || client.field_1690 == null || client.field_1724 == null) {
			return;
		}

		// Loops until method_1436 reports false, handling each reported press separately.
		while (client.field_1690.field_1871.method_1436()) {
			class_1799 selectedStack = client.field_1724.method_31548().method_7391();
			if (isTrackedBlock(selectedStack)) {
				recordSelection(selectedStack);
				setAttributeSeed(selectedStack);
			}
		}
	}

	private static void maybeAutoSwitchProfileOnOpen(class_310 client, class_437 screen) {
		// The on-open check runs only for a class_481 screen or the mod's config screen; other
		// screens never trigger a switch.
		if (screen instanceof class_481 || screen instanceof FrequentBlockConfigScreen) {
			maybeAutoSwitchProfileNow(client);
		}
	}

	private static void maybeAutoSwitchProfilePeriodically(class_310 client) {
		if (!config.autoProfileSwitchEnabled() || !config.autoProfilePeriodicSwitchEnabled()) {
			// The counter resets while periodic switching is off, so turning it back on waits a
			// full 100 ticks.
			autoProfileTicks = 0;
			return;
		}
		autoProfileTicks++;
		if (autoProfileTicks < AUTO_PROFILE_INTERVAL_TICKS) {
			return;
		}
		autoProfileTicks = 0;
		maybeAutoSwitchProfileNow(client);
	}

	/**
	 * Switches to the profile nearest the player's location if it differs from the active one.
	 * When no profile is near, it returns to "default" only if the fallback flag is set; otherwise
	 * the current profile stays.
	 */
	private static void maybeAutoSwitchProfileNow(class_310 client) {
		if (!config.autoProfileSwitchEnabled()) {
			return;
		}
		FrequentBlockStore.ProfileLocation location = currentLocation(client);
		if (location == null) {
			return;
		}
		String nearestProfile = FrequentBlockStore.nearestProfile(location);
		if (nearestProfile != null && !nearestProfile.equals(config.activeProfile())) {
			switchProfile(nearestProfile);
		} else if (nearestProfile == null && config.autoProfileFallbackToDefault() && !"default".equals(config.activeProfile())) {
			switchProfile("default");
		}
	}

	/**
	 * Returns null without a client, world or player; otherwise it combines the world key, the
	 * dimension id string and the player's block coordinates.
	 */
	private static FrequentBlockStore.ProfileLocation currentLocation(class_310 client) {
		if (client == null || client.field_1687 == null || client.field_1724 == null) {
			return null;
		}
		class_2338 pos = client.field_1724.method_24515();
		return new FrequentBlockStore.ProfileLocation(
			worldKey(client),
			client.field_1687.method_27983().method_29177().toString(),
			pos.method_10263(),
			pos.method_10264(),
			pos.method_10260()
		);
	}

	/**
	 * Chooses a key in this order: server entry field_3761 when non-blank, then the singleplayer
	 * save folder name, then the connection address, then "world:unknown". A RuntimeException
	 * while reading the last two gives the matching ":unknown" key instead.
	 */
	private static String worldKey(class_310 client) {
		class_642 serverInfo = client.method_1558();
		if (serverInfo != null && serverInfo.field_3761 != null && !serverInfo.field_3761.isBlank()) {
			return "server:" + serverInfo.field_3761;
		}
		if (client.method_1542() && client.method_1576() != null) {
			try {
				return "singleplayer:" + client.method_1576().method_27050(class_5218.field_24188).normalize().getFileName();
			} catch (RuntimeException ignored) {
				return "singleplayer:unknown";
			}
		}
		if (client.method_1562() != null) {
			try {
				return "connection:" + client.method_1562().method_48296().method_52909(false);
			} catch (RuntimeException ignored) {
				return "connection:unknown";
			}
		}
		return "world:unknown";
	}

	/**
	 * Returns null for empty or non-block stacks, so callers can use null to mean the stack is not
	 * tracked.
	 */
	private static class_2960 idForTrackedStack(class_1799 stack) {
		if (!isTrackedBlock(stack)) {
			return null;
		}
		return class_7923.field_41178.method_10221(stack.method_7909());
	}

	private static boolean isTrackedBlock(class_1799 stack) {
		// Tracked means the stack is not empty and its item is a class_1747.
		return !stack.method_7960() && stack.method_7909() instanceof class_1747;
	}

	@Environment(EnvType.CLIENT)
	public enum SelectionSource {
		FBP_PANEL,
		VANILLA_CREATIVE_LIST,
		REI_LIST,
		WORLD_PICK_BLOCK,
		INVENTORY_REORDER;

		boolean countable() {
			return this != INVENTORY_REORDER;
		}
	}

	@Environment(EnvType.CLIENT)
	private record PendingCursorSelection(SelectionSource source, class_2960 item) {
	}

	@Environment(EnvType.CLIENT)
	private record CursorSelectionCandidate(SelectionSource source, int remainingTicks) {
	}
}
