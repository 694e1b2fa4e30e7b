/*
 * Draws block panels beside the background of class_481 screens and handles their mouse input,
 * rebuilding every FrequentBlockPanel from the config and store on each render or event instead of
 * caching them. Placement carves free rectangles out of the screen on the chosen side of the
 * handled background, picks one, and shrinks the configured columns and rows to what fits. The
 * mouse handlers share static state: in placement edit mode a header press starts a drag that
 * moves a manual position until release. Otherwise a left click on a panel block starts a
 * pendingStack that follows the cursor until a click or release places it into an inventory slot
 * or drops it. Whenever shouldShow fails, the render entry points wipe that shared state.
 */
package com.nexus.frequentblocks;

import com.nexus.frequentblocks.mixin.HandledScreenAccessor;
import com.nexus.frequentblocks.rei.FrequentBlockConfigScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3936;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;

@Environment(EnvType.CLIENT)
public final class FrequentBlockOverlay {
    /**
     * Inset kept from every screen edge; sideBounds and trimEmptyEdges both subtract it, so no
     * free area reaches the outer four pixels.
     */
    private static final int SCREEN_MARGIN = 4;
    /**
     * Space between the handled background and any panel; blockedBounds grows the background by
     * this much on every side before areas are carved out.
     */
    private static final int PANEL_GAP = 4;
    /**
     * True only between a header press in placement edit mode and the matching left release;
     * mouseDragged ignores motion while it is false.
     */
    private static boolean dragging;
    /**
     * Cursor position relative to the grabbed panel's top-left corner, kept so the panel keeps its
     * grab point during a drag instead of jumping its corner to the cursor.
     */
    private static int dragOffsetX;
    private static int dragOffsetY;
    /**
     * Panel that the current drag moves; every path that ends a drag sets it back to SINGLE.
     */
    private static FrequentBlockPanel.PanelSide draggingSide = FrequentBlockPanel.PanelSide.SINGLE;
    /**
     * One-item stack carried on the cursor by this overlay rather than by the screen;
     * class_1799.field_8037 means nothing is carried, and every place or cancel path writes that
     * value back.
     */
    private static class_1799 pendingStack = class_1799.field_8037;
    /**
     * Origin of pendingStack: FBP_PANEL stacks are recorded through recordSelection and placed as
     * a single item, INVENTORY_REORDER marks a stack swapped out of a slot. Null whenever nothing
     * is carried.
     */
    private static FrequentBlockPickerClient.SelectionSource pendingSource;
    /**
     * Set while the press that picked the stack is still down, so that press's own release over a
     * panel block keeps the stack instead of placing or dropping it.
     */
    private static boolean pendingPickedInCurrentClick;
    /**
     * Swallows the next left release after a click has already placed a stack, so that release
     * doesn't run placement again; each handled click clears it first.
     */
    private static boolean suppressReleasePlacementUntilNextClick;

    private FrequentBlockOverlay() {
    }

    /**
     * Panels are rebuilt every frame, and the last render argument tells each panel whether a
     * stack is being carried. On a screen that doesn't qualify, drag and pending state are wiped
     * so nothing carries over to the next screen.
     */
    public static void renderPanels(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (!shouldShow(screen, client)) {
            resetTransientState();
            return;
        }

        FrequentBlockConfig config = FrequentBlockPickerClient.config();
        for (FrequentBlockPanel panel : createPanels(screen, config)) {
            panel.render(context, mouseX, mouseY, tickDelta, !pendingStack.method_7960());
        }
    }

    /**
     * Tooltips are drawn after all panels so no panel covers them; renderHoveredTooltip skips them
     * entirely while a stack is carried.
     */
    public static void renderPanelsAndTooltips(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta) {
        renderPanels(screen, context, mouseX, mouseY, tickDelta);
        class_310 client = class_310.method_1551();
        if (shouldShow(screen, client)) {
            renderHoveredTooltip(screen, client, context, mouseX, mouseY);
        }
    }

    /**
     * Draws only the carried stack, centred on the cursor, and resets transient state when the
     * screen doesn't qualify, like renderPanels.
     */
    public static void renderFloatingStack(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (!shouldShow(screen, client)) {
            resetTransientState();
            return;
        }
        renderPendingStack(client, context, mouseX, mouseY);
    }

    /**
     * Returns true when the click is consumed. Checks run in a fixed order: toolbar and section
     * controls only while nothing is carried, right-click delete, the edit-mode header drag,
     * picking a block, placing or dropping a carried stack, and last the tracking of the screen's
     * own cursor. Buttons other than 0 and 1 are never handled here.
     */
    public static boolean mouseClicked(class_437 screen, double mouseX, double mouseY, int button) {
        class_310 client = class_310.method_1551();
        if ((button != 0 && button != 1) || !shouldShow(screen, client)) {
            return false;
        }

        // Clearing here means a suppression left over from an earlier click never outlives the
        // next press.
        suppressReleasePlacementUntilNextClick = false;
        FrequentBlockConfig config = FrequentBlockPickerClient.config();
        List<FrequentBlockPanel> panels = createPanels(screen, config);
        if (panels.isEmpty()) {
            return false;
        }
        // Clicks outside every panel fall back to the first panel so later code always has one;
        // the isInside checks further down then treat the point as outside it.
        FrequentBlockPanel resolvedPanel = panelAt(panels, mouseX, mouseY).orElse(panels.getFirst());

        if (pendingStack.method_7960()) {
            FrequentBlockPanel.ToolbarAction action = resolvedPanel.toolbarActionAt(mouseX, mouseY);
            if (action != null) {
                return handleToolbarAction(screen, client, config, resolvedPanel.side(), action, button);
            }
            FrequentBlockPanel.SectionControl sectionControl = resolvedPanel.sectionControlAt(mouseX, mouseY);
            if (sectionControl != null) {
                return handleSectionControl(config, resolvedPanel.side(), sectionControl);
            }
        }
        FrequentBlockStore.RankedBlock block = resolvedPanel.blockAt(mouseX, mouseY);
        // Right click over a block removes it from the store and saves only when remove reports a
        // change, but the click is consumed either way. It is skipped in edit mode, while a stack
        // is carried, or when the option is off.
        if (button == 1 && pendingStack.method_7960() && block != null && !config.placementEditMode() && config.rightClickDeleteEnabled()) {
            if (FrequentBlockPickerClient.store().remove(block.itemId())) {
                FrequentBlockPickerClient.store().save();
            }
            return true;
        }
        // From here on only the left button is handled.
        if (button != 0) {
            return false;
        }

        // In edit mode only a header press does anything. It stores the grab offset and writes the
        // current bounds as an unsaved manual position, so the drag starts from manual placement.
        // Example: a header at x=20 pressed at 27.6 rounds to 28 and gives dragOffsetX=8.
        if (config.placementEditMode()) {
            if (resolvedPanel.headerAt(mouseX, mouseY)) {
                FrequentBlockRect bounds = resolvedPanel.bounds();
                dragOffsetX = (int) Math.round(mouseX) - bounds.x;
                dragOffsetY = (int) Math.round(mouseY) - bounds.y;
                draggingSide = resolvedPanel.side();
                setManualPosition(config, draggingSide, bounds.x, bounds.y, false);
                dragging = true;
                return true;
            }
            return false;
        }

        // A block click while something is carried is consumed without swapping the carried stack.
        // Otherwise a one-item copy becomes pendingStack and is also handed to setAttributeSeed.
        if (block != null) {
            if (!pendingStack.method_7960()) {
                return true;
            }
            class_1799 stack = copyOneItem(block.stack());
            startPendingStack(screen, stack, FrequentBlockPickerClient.SelectionSource.FBP_PANEL);
            FrequentBlockPickerClient.setAttributeSeed(stack);
            return true;
        }

        // Carrying and not on a block: a click inside the panel's empty space does nothing, a slot
        // that takes the stack receives it and the following release is suppressed, and anywhere
        // else the stack is dropped.
        if (!pendingStack.method_7960()) {
            if (isInside(resolvedPanel.bounds(), mouseX, mouseY)) {
                return true;
            }
            if (placePendingStack(screen, client, mouseX, mouseY)) {
                pendingPickedInCurrentClick = false;
                suppressReleasePlacementUntilNextClick = true;
                return true;
            }
            clearPendingStack();
            return true;
        }

        // Nothing carried and no block hit: record where a cursor stack may come from, commit a
        // cursor stack landing on an inventory slot, then optionally write it into the slot
        // directly. Returning false lets the screen handle the click as well.
        rememberExternalCursorCandidate(screen, client, resolvedPanel, mouseX, mouseY, button);
        commitExternalCursorPlacementIfNeeded(screen, client, resolvedPanel, mouseX, mouseY, button);
        if (handleVanillaReplaceSlotOnPlace(screen, client, config, resolvedPanel, mouseX, mouseY, button)) {
            return true;
        }

        return false;
    }

    /**
     * All drags are consumed while a stack is carried, so the screen can't act on them. Otherwise
     * only a left drag that began on a header moves a panel; leaving the screen or leaving edit
     * mode ends the drag.
     */
    public static boolean mouseDragged(class_437 screen, double mouseX, double mouseY, int button) {
        if (!pendingStack.method_7960()) {
            return true;
        }
        if (button != 0 || !dragging) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (!shouldShow(screen, client)) {
            dragging = false;
            draggingSide = FrequentBlockPanel.PanelSide.SINGLE;
            return false;
        }

        FrequentBlockConfig config = FrequentBlockPickerClient.config();
        if (!config.placementEditMode()) {
            dragging = false;
            draggingSide = FrequentBlockPanel.PanelSide.SINGLE;
            return false;
        }

        // The desired top-left keeps the grab offset, and resolvePanelPlacement clamps it into the
        // nearest free area before it is stored unsaved. Example: mouseX 150.4 with offset 8 gives
        // desiredX 142.
        int desiredX = (int) Math.round(mouseX) - dragOffsetX;
        int desiredY = (int) Math.round(mouseY) - dragOffsetY;

        Optional<PanelPlacement> placement = resolvePanelPlacement(screen, config, draggingSide, desiredX, desiredY);
        if (placement.isEmpty()) {
            return false;
        }

        FrequentBlockRect bounds = placement.get().bounds();
        setManualPosition(config, draggingSide, bounds.x, bounds.y, false);
        return true;
    }

    /**
     * Drag steps store positions with save set to false, so ending a drag is where the config gets
     * saved once. Any other release goes to the carried-stack logic.
     */
    public static boolean mouseReleased(class_437 screen, double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            draggingSide = FrequentBlockPanel.PanelSide.SINGLE;
            FrequentBlockPickerClient.config().save();
            return true;
        }
        return releasePendingStack(screen, mouseX, mouseY, button);
    }

    /**
     * First placement only; in INDEPENDENT layout that is LEFT when it fits and RIGHT otherwise.
     */
    public static Optional<FrequentBlockRect> panelBounds(class_437 screen) {
        List<FrequentBlockRect> bounds = panelBoundsList(screen);
        return bounds.isEmpty() ? Optional.empty() : Optional.of(bounds.getFirst());
    }

    /**
     * Empty when the overlay isn't shown or no side has room for a panel.
     */
    public static List<FrequentBlockRect> panelBoundsList(class_437 screen) {
        class_310 client = class_310.method_1551();
        if (!shouldShow(screen, client)) {
            return List.of();
        }
        return createPlacements(screen, FrequentBlockPickerClient.config()).stream()
                .map(PanelPlacementWithSide::placement)
                .map(PanelPlacement::bounds)
                .toList();
    }

    /**
     * Returns the stack of the first block under the point, checking panels in createPlacements
     * order; it ignores whether a stack is being carried.
     */
    public static Optional<class_1799> hoveredStack(class_437 screen, double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        if (!shouldShow(screen, client)) {
            return Optional.empty();
        }

        FrequentBlockConfig config = FrequentBlockPickerClient.config();
        for (FrequentBlockPanel panel : createPanels(screen, config)) {
            FrequentBlockStore.RankedBlock block = panel.blockAt(mouseX, mouseY);
            if (block != null) {
                return Optional.of(block.stack());
            }
        }
        return Optional.empty();
    }

    /**
     * The overlay appears only on class_481 screens whose field_1724 is present and passes
     * method_68878, and only once the store is non-null.
     */
    private static boolean shouldShow(class_437 screen, class_310 client) {
        return screen instanceof class_481
                && client.field_1724 != null
                && client.field_1724.method_68878()
                && FrequentBlockPickerClient.store() != null;
    }

    /**
     * Each call reads the store lists afresh, so panels reflect removals and new selections in the
     * same frame.
     */
    private static List<FrequentBlockPanel> createPanels(class_437 screen, FrequentBlockConfig config) {
        return createPlacements(screen, config).stream()
                .map(placement -> createPanel(config, placement.side(), placement.placement()))
                .toList();
    }

    /**
     * INDEPENDENT yields up to two placements, LEFT before RIGHT, dropping any side that has no
     * room; every other layout yields at most one SINGLE placement.
     */
    private static List<PanelPlacementWithSide> createPlacements(class_437 screen, FrequentBlockConfig config) {
        if (config.panelLayout() == FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            List<PanelPlacementWithSide> placements = new ArrayList<>(2);
            createPlacement(screen, config, FrequentBlockPanel.PanelSide.LEFT).ifPresent(placements::add);
            createPlacement(screen, config, FrequentBlockPanel.PanelSide.RIGHT).ifPresent(placements::add);
            return placements;
        }

        return createPlacement(screen, config, FrequentBlockPanel.PanelSide.SINGLE)
                .map(List::of)
                .orElseGet(List::of);
    }

    private static Optional<PanelPlacementWithSide> createPlacement(class_437 screen, FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        Optional<PanelPlacement> placement = resolvePanelPlacement(screen, config, side);
        return placement.map(resolved -> new PanelPlacementWithSide(side, resolved));
    }

    /**
     * Section sizes are the resolved column count times each section's configured rows. Example: 5
     * columns and 2 recent rows ask the store for 10 recent blocks. A disabled recent or attribute
     * section gets limit 0 or an empty list, and the frequent section always fills the resolved
     * rows.
     */
    private static FrequentBlockPanel createPanel(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, PanelPlacement resolved) {
        int recentLimit = config.recentEnabled() ? resolved.columns() * config.recentRows() : 0;
        int attributeLimit = config.attributeEnabled() ? resolved.columns() * config.attributeRows() : 0;
        List<FrequentBlockStore.RankedBlock> recentBlocks = FrequentBlockPickerClient.store().recentBlocks(recentLimit);
        List<FrequentBlockStore.RankedBlock> frequentBlocks = FrequentBlockPickerClient.store().topBlocks(resolved.columns() * resolved.rows());
        List<FrequentBlockStore.RankedBlock> suggestedBlocks = config.suggestedEnabled()
                ? FrequentBlockPickerClient.suggestedBlocks(resolved.columns() * config.suggestedRows())
                : List.of();
        List<FrequentBlockStore.RankedBlock> attributeBlocks = config.attributeEnabled()
                ? FrequentBlockPickerClient.attributeBlocks(attributeLimit)
                : List.of();
        return new FrequentBlockPanel(config, resolved.bounds(), recentBlocks, attributeBlocks, suggestedBlocks, frequentBlocks, resolved.columns(), side);
    }

    /**
     * First panel whose bounds contain the point, or empty if none do.
     */
    private static Optional<FrequentBlockPanel> panelAt(List<FrequentBlockPanel> panels, double mouseX, double mouseY) {
        return panels.stream()
                .filter(panel -> isInside(panel.bounds(), mouseX, mouseY))
                .findFirst();
    }

    /**
     * Left click adds one column or row and any other button removes one. Turning edit mode off
     * also ends any drag in progress. Every action is consumed.
     */
    private static boolean handleToolbarAction(class_437 screen, class_310 client, FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, FrequentBlockPanel.ToolbarAction action, int button) {
        switch (action) {
            case TOGGLE_DRAG -> {
                config.setPlacementEditMode(!config.placementEditMode());
                if (!config.placementEditMode()) {
                    dragging = false;
                    draggingSide = FrequentBlockPanel.PanelSide.SINGLE;
                }
            }
            case COLUMNS -> adjustColumns(config, side, deltaForButton(button));
            case ROWS -> adjustRows(config, side, deltaForButton(button));
            case SETTINGS -> client.method_1507(new FrequentBlockConfigScreen(screen));
            default -> {
            }
        }
        return true;
    }

    /**
     * The control carries its own delta; FREQUENT changes the panel's own row count through
     * adjustRows, while the other sections share one count across panels.
     */
    private static boolean handleSectionControl(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, FrequentBlockPanel.SectionControl control) {
        switch (control.section()) {
            case RECENT -> config.setRecentRows(config.recentRows() + control.delta());
            case ATTRIBUTE -> config.setAttributeRows(config.attributeRows() + control.delta());
            case SUGGESTED -> config.setSuggestedRows(config.suggestedRows() + control.delta());
            case FREQUENT -> adjustRows(config, side, control.delta());
            default -> {
            }
        }
        return true;
    }

    /**
     * Outside INDEPENDENT layout there is one shared column count, whichever panel's button was
     * pressed.
     */
    private static void adjustColumns(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, int delta) {
        if (config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            config.setColumns(config.columns() + delta);
            return;
        }

        switch (side) {
            case LEFT -> config.setLeftColumns(config.leftColumns() + delta);
            case RIGHT -> config.setRightColumns(config.rightColumns() + delta);
            case SINGLE -> config.setColumns(config.columns() + delta);
            default -> {
            }
        }
    }

    /**
     * Same side rule as adjustColumns, applied to row counts.
     */
    private static void adjustRows(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, int delta) {
        if (config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            config.setRows(config.rows() + delta);
            return;
        }

        switch (side) {
            case LEFT -> config.setLeftRows(config.leftRows() + delta);
            case RIGHT -> config.setRightRows(config.rightRows() + delta);
            case SINGLE -> config.setRows(config.rows() + delta);
            default -> {
            }
        }
    }

    /**
     * Button 0 gives +1 and any other button, here the right one, gives -1.
     */
    private static int deltaForButton(int button) {
        return button == 0 ? 1 : -1;
    }

    private static Optional<PanelPlacement> resolvePanelPlacement(class_437 screen, FrequentBlockConfig config) {
        return resolvePanelPlacement(screen, config, FrequentBlockPanel.PanelSide.SINGLE);
    }

    /**
     * INDEPENDENT layout uses the side's own manual position, other layouts use the shared one,
     * and without a manual position the anchor-based default applies.
     */
    private static Optional<PanelPlacement> resolvePanelPlacement(class_437 screen, FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        if (config.panelLayout() == FrequentBlockConfig.PanelLayout.INDEPENDENT && hasManualPlacement(config, side)) {
            return resolvePanelPlacement(screen, config, side, manualX(config, side), manualY(config, side));
        }
        if (config.hasManualPlacement() && config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            return resolvePanelPlacement(screen, config, config.manualX(), config.manualY());
        }
        return resolvePanelPlacement(screen, config, side, null, null);
    }

    private static Optional<PanelPlacement> resolvePanelPlacement(class_437 screen, FrequentBlockConfig config, Integer preferredX, Integer preferredY) {
        return resolvePanelPlacement(screen, config, FrequentBlockPanel.PanelSide.SINGLE, preferredX, preferredY);
    }

    /**
     * Looks for free areas on the display side, falling back to the mirrored side, picks one, then
     * shrinks configured columns and rows to what it holds. Empty when either count drops to zero.
     * A preferred coordinate is clamped so the panel stays inside the area. Example: area x=4 to
     * 100 with panel width 120 gives range 4 to 4, so preferredX 50 becomes 4.
     */
    private static Optional<PanelPlacement> resolvePanelPlacement(class_437 screen, FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, Integer preferredX, Integer preferredY) {
        PanelLocation location = displayPanelLocation(config, side);
        List<FrequentBlockRect> areas = placementAreas(screen, location, config, side);
        if (areas.isEmpty()) {
            areas = placementAreas(screen, location.mirror(), config, side);
        }
        if (areas.isEmpty()) {
            return Optional.empty();
        }

        FrequentBlockRect area = chooseArea(areas, preferredX, preferredY);
        // A SINGLE panel in TWO_COLUMN layout is measured with the wide rules of columnsForWidth.
        boolean widePanel = config.panelLayout() == FrequentBlockConfig.PanelLayout.TWO_COLUMN && side == FrequentBlockPanel.PanelSide.SINGLE;
        int columns = Math.min(configuredColumns(config, side), FrequentBlockPanel.columnsForWidth(area.width, widePanel));
        int rows = Math.min(configuredRows(config, side), FrequentBlockPanel.rowsForHeight(area.height, config, side));
        if (columns <= 0 || rows <= 0) {
            return Optional.empty();
        }

        int panelWidth = FrequentBlockPanel.width(columns, config);
        int panelHeight = FrequentBlockPanel.height(rows, config, side);
        int x = preferredX == null ? defaultX(config, area, panelWidth) : clamp(preferredX, area.x, Math.max(area.x, area.getMaxX() - panelWidth));
        int y = preferredY == null ? defaultY(config, area, panelHeight) : clamp(preferredY, area.y, Math.max(area.y, area.getMaxY() - panelHeight));
        return Optional.of(new PanelPlacement(new FrequentBlockRect(x, y, panelWidth, panelHeight), columns, rows));
    }

    /**
     * Same rule as adjustColumns: outside INDEPENDENT layout the shared count applies on every
     * side.
     */
    private static int configuredColumns(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        if (config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            return config.columns();
        }
        return switch (side) {
            case LEFT -> config.leftColumns();
            case RIGHT -> config.rightColumns();
            case SINGLE -> config.columns();
        };
    }

    /**
     * Row counterpart of configuredColumns, with the same side rules.
     */
    private static int configuredRows(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        if (config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            return config.rows();
        }
        return switch (side) {
            case LEFT -> config.leftRows();
            case RIGHT -> config.rightRows();
            case SINGLE -> config.rows();
        };
    }

    /**
     * Per-side manual flag; SINGLE reads the shared one.
     */
    private static boolean hasManualPlacement(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        return switch (side) {
            case LEFT -> config.hasLeftManualPlacement();
            case RIGHT -> config.hasRightManualPlacement();
            case SINGLE -> config.hasManualPlacement();
        };
    }

    private static int manualX(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        return switch (side) {
            case LEFT -> config.leftManualX();
            case RIGHT -> config.rightManualX();
            case SINGLE -> config.manualX();
        };
    }

    private static int manualY(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        return switch (side) {
            case LEFT -> config.leftManualY();
            case RIGHT -> config.rightManualY();
            case SINGLE -> config.manualY();
        };
    }

    /**
     * Outside INDEPENDENT layout every side writes the shared position. Drag code passes save as
     * false and saves once on release.
     */
    private static void setManualPosition(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side, int x, int y, boolean save) {
        if (config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            config.setManualPosition(x, y, save);
            return;
        }

        switch (side) {
            case LEFT -> config.setLeftManualPosition(x, y, save);
            case RIGHT -> config.setRightManualPosition(x, y, save);
            case SINGLE -> config.setManualPosition(x, y, save);
            default -> {
            }
        }
    }

    /**
     * Starts from the whole side strip, subtracts the padded background, trims margins, drops
     * pieces too small for one column or one row, and sorts the rest largest first.
     */
    private static List<FrequentBlockRect> placementAreas(class_437 screen, PanelLocation location, FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        FrequentBlockRect sideBounds = sideBounds(screen, location);
        if (sideBounds.isEmpty()) {
            return List.of();
        }

        List<FrequentBlockRect> areas = new ArrayList<>();
        areas.add(sideBounds);
        for (FrequentBlockRect blocked : blockedBounds(screen)) {
            areas = subtractFromAll(areas, blocked);
        }

        boolean widePanel = config.panelLayout() == FrequentBlockConfig.PanelLayout.TWO_COLUMN && side == FrequentBlockPanel.PanelSide.SINGLE;
        return areas.stream()
                .map(FrequentBlockOverlay::trimEmptyEdges)
                .filter(area -> FrequentBlockPanel.columnsForWidth(area.width, widePanel) > 0)
                .filter(area -> FrequentBlockPanel.rowsForHeight(area.height, config, side) > 0)
                .sorted(Comparator.comparingInt((FrequentBlockRect area) -> area.width * area.height).reversed())
                .toList();
    }

    /**
     * Without a handled background the whole screen minus margins serves both locations. Otherwise
     * LEFT ends PANEL_GAP before the background and RIGHT starts PANEL_GAP after it. Example:
     * width 400 with background x=100 to 300 gives LEFT x=4 width 92 and RIGHT x=304 width 92.
     */
    private static FrequentBlockRect sideBounds(class_437 screen, PanelLocation location) {
        FrequentBlockRect screenBounds = screenBounds(screen);
        if (screenBounds.isEmpty()) {
            return new FrequentBlockRect(SCREEN_MARGIN, SCREEN_MARGIN, Math.max(0, screen.field_22789 - SCREEN_MARGIN * 2), Math.max(0, screen.field_22790 - SCREEN_MARGIN * 2));
        }

        return switch (location) {
            case LEFT -> new FrequentBlockRect(SCREEN_MARGIN, SCREEN_MARGIN, Math.max(0, screenBounds.x - PANEL_GAP - SCREEN_MARGIN), Math.max(0, screen.field_22790 - SCREEN_MARGIN * 2));
            case RIGHT -> {
                int x = screenBounds.getMaxX() + PANEL_GAP;
                yield new FrequentBlockRect(x, SCREEN_MARGIN, Math.max(0, screen.field_22789 - x - SCREEN_MARGIN), Math.max(0, screen.field_22790 - SCREEN_MARGIN * 2));
            }
        };
    }

    /**
     * Only the background, grown by PANEL_GAP, is blocked; the list is empty when the screen has
     * no background.
     */
    private static List<FrequentBlockRect> blockedBounds(class_437 screen) {
        List<FrequentBlockRect> blocked = new ArrayList<>();
        FrequentBlockRect screenBounds = screenBounds(screen);
        if (!screenBounds.isEmpty()) {
            blocked.add(expand(screenBounds, PANEL_GAP));
        }
        return blocked;
    }

    /**
     * A null or empty blocker returns the input list unchanged.
     */
    private static List<FrequentBlockRect> subtractFromAll(List<FrequentBlockRect> areas, FrequentBlockRect blocked) {
        if (blocked == null || blocked.isEmpty()) {
            return areas;
        }

        List<FrequentBlockRect> result = new ArrayList<>();
        for (FrequentBlockRect area : areas) {
            result.addAll(subtract(area, blocked));
        }
        return result;
    }

    /**
     * An overlapping area becomes up to four bands to the left of, right of, above and below the
     * blocker, and these bands overlap at the corners. A band with negative size collapses to zero
     * in trimEmptyEdges and addIfUsable drops it.
     */
    private static List<FrequentBlockRect> subtract(FrequentBlockRect area, FrequentBlockRect blocked) {
        if (!overlaps(area, blocked)) {
            return List.of(area);
        }

        List<FrequentBlockRect> result = new ArrayList<>(4);
        addIfUsable(result, new FrequentBlockRect(area.x, area.y, blocked.x - area.x, area.height));
        addIfUsable(result, new FrequentBlockRect(blocked.getMaxX(), area.y, area.getMaxX() - blocked.getMaxX(), area.height));
        addIfUsable(result, new FrequentBlockRect(area.x, area.y, area.width, blocked.y - area.y));
        addIfUsable(result, new FrequentBlockRect(area.x, blocked.getMaxY(), area.width, area.getMaxY() - blocked.getMaxY()));
        return result;
    }

    private static void addIfUsable(List<FrequentBlockRect> areas, FrequentBlockRect area) {
        FrequentBlockRect trimmed = trimEmptyEdges(area);
        if (trimmed.width > 0 && trimmed.height > 0) {
            areas.add(trimmed);
        }
    }

    /**
     * Raises the left and top edges to at least SCREEN_MARGIN and pulls the right and bottom edges
     * in by it; the max calls keep width and height at zero or more. Example: x=0 width 50 becomes
     * x=4 width 42.
     */
    private static FrequentBlockRect trimEmptyEdges(FrequentBlockRect area) {
        int x = Math.max(SCREEN_MARGIN, area.x);
        int y = Math.max(SCREEN_MARGIN, area.y);
        int maxX = Math.max(x, area.getMaxX() - SCREEN_MARGIN);
        int maxY = Math.max(y, area.getMaxY() - SCREEN_MARGIN);
        return new FrequentBlockRect(x, y, maxX - x, maxY - y);
    }

    /**
     * With a preferred point, the area nearest to it wins, at distance zero when the point is
     * inside; otherwise the largest area wins. On ties the area earliest in the list wins.
     */
    private static FrequentBlockRect chooseArea(List<FrequentBlockRect> areas, Integer preferredX, Integer preferredY) {
        if (preferredX != null && preferredY != null) {
            return areas.stream()
                    .min(Comparator.comparingInt(area -> squaredDistanceToArea(preferredX, preferredY, area)))
                    .orElse(areas.getFirst());
        }

        return areas.stream()
                .max(Comparator.comparingInt(area -> area.width * area.height))
                .orElse(areas.getFirst());
    }

    /**
     * Left anchors offset from the area's left edge and right anchors from its right edge, both
     * clamped inside. Example: area 304 to 396, panel width 60, offsetX 10 and TOP_RIGHT give
     * 396-60-10=326.
     */
    private static int defaultX(FrequentBlockConfig config, FrequentBlockRect area, int panelWidth) {
        return switch (config.anchor()) {
            case TOP_LEFT, BOTTOM_LEFT -> clamp(area.x + config.offsetX(), area.x, Math.max(area.x, area.getMaxX() - panelWidth));
            case TOP_RIGHT, BOTTOM_RIGHT -> clamp(area.getMaxX() - panelWidth - config.offsetX(), area.x, Math.max(area.x, area.getMaxX() - panelWidth));
        };
    }

    /**
     * Same scheme vertically: top anchors offset down from the area's top and bottom anchors up
     * from its bottom.
     */
    private static int defaultY(FrequentBlockConfig config, FrequentBlockRect area, int panelHeight) {
        return switch (config.anchor()) {
            case TOP_LEFT, TOP_RIGHT -> clamp(area.y + config.offsetY(), area.y, Math.max(area.y, area.getMaxY() - panelHeight));
            case BOTTOM_LEFT, BOTTOM_RIGHT -> clamp(area.getMaxY() - panelHeight - config.offsetY(), area.y, Math.max(area.y, area.getMaxY() - panelHeight));
        };
    }

    private static PanelLocation displayPanelLocation(FrequentBlockConfig config) {
        return displayPanelLocation(config, FrequentBlockPanel.PanelSide.SINGLE);
    }

    /**
     * In INDEPENDENT layout LEFT goes left while RIGHT and SINGLE go right; otherwise the anchor's
     * horizontal half picks the side.
     */
    private static PanelLocation displayPanelLocation(FrequentBlockConfig config, FrequentBlockPanel.PanelSide side) {
        if (config.panelLayout() == FrequentBlockConfig.PanelLayout.INDEPENDENT) {
            return side == FrequentBlockPanel.PanelSide.LEFT ? PanelLocation.LEFT : PanelLocation.RIGHT;
        }

        return switch (config.anchor()) {
            case TOP_LEFT, BOTTOM_LEFT -> PanelLocation.LEFT;
            case TOP_RIGHT, BOTTOM_RIGHT -> PanelLocation.RIGHT;
        };
    }

    /**
     * Rectangles that only touch at an edge don't count as overlapping.
     */
    private static boolean overlaps(FrequentBlockRect first, FrequentBlockRect second) {
        return first.x < second.getMaxX()
                && first.getMaxX() > second.x
                && first.y < second.getMaxY()
                && first.getMaxY() > second.y;
    }

    private static FrequentBlockRect expand(FrequentBlockRect rectangle, int amount) {
        return new FrequentBlockRect(rectangle.x - amount, rectangle.y - amount, rectangle.width + amount * 2, rectangle.height + amount * 2);
    }

    /**
     * Squared distance from the point to the nearest point of the area, zero when the point lies
     * inside.
     */
    private static int squaredDistanceToArea(int x, int y, FrequentBlockRect area) {
        int closestX = clamp(x, area.x, area.getMaxX());
        int closestY = clamp(y, area.y, area.getMaxY());
        int dx = x - closestX;
        int dy = y - closestY;
        return dx * dx + dy * dy;
    }

    /**
     * Left button only. A suppressed release is consumed once. A release that ends the picking
     * press over any panel block keeps the stack for a later click; any other release places it,
     * or drops it when no slot takes it.
     */
    private static boolean releasePendingStack(class_437 screen, double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }

        if (suppressReleasePlacementUntilNextClick) {
            suppressReleasePlacementUntilNextClick = false;
            return true;
        }

        if (pendingStack.method_7960()) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (pendingPickedInCurrentClick
                && createPanels(screen, FrequentBlockPickerClient.config()).stream()
                .anyMatch(panel -> panel.blockAt(mouseX, mouseY) != null)) {
            pendingPickedInCurrentClick = false;
            return true;
        }

        pendingPickedInCurrentClick = false;
        if (placePendingStack(screen, client, mouseX, mouseY)) {
            return true;
        }

        clearPendingStack();
        return true;
    }

    /**
     * Places only into an active class_1661 slot that passes method_7680 and has a creative slot
     * id; if any check fails it returns false with nothing changed. Panel stacks go in as one
     * item. The slot is written locally, method_7623 is called on field_7498, and
     * field_1761.method_2909 sends the stack with the mapped id.
     */
    private static boolean placePendingStack(class_437 screen, class_310 client, double mouseX, double mouseY) {
        if (!(screen instanceof class_481) || !(screen instanceof class_3936<?> provider)
                || client.field_1724 == null || client.field_1761 == null || pendingStack.method_7960()) {
            return false;
        }

        class_1703 handler = provider.method_17577();
        class_1735 slot = slotAt(screen, handler, mouseX, mouseY);
        if (slot == null || !slot.method_7682() || !(slot.field_7871 instanceof class_1661) || !slot.method_7680(pendingStack)) {
            return false;
        }

        int creativeSlotId = creativeSlotId(slot);
        if (creativeSlotId < 0) {
            return false;
        }

        class_1799 stack = pendingSource == FrequentBlockPickerClient.SelectionSource.FBP_PANEL
                ? copyOneItem(pendingStack)
                : pendingStack.method_7972();
        // Copy of the slot's previous content, which setPendingAfterPlacement may turn into the
        // next carried stack.
        class_1799 replacedStack = slot.method_7677().method_7972();
        // Checked against the slot index, which the write below doesn't change.
        suppressSelectedStackRecordIfNeeded(slot, client, stack);
        slot.method_7673(stack.method_7972());
        client.field_1724.field_7498.method_7623();
        client.field_1761.method_2909(stack.method_7972(), creativeSlotId);
        commitPendingSelection(stack);
        clearScreenCursor(handler, client);
        setPendingAfterPlacement(stack, replacedStack);
        return true;
    }

    /**
     * Empties the screen's own cursor first, so only this overlay is holding a stack.
     */
    private static void startPendingStack(class_437 screen, class_1799 stack, FrequentBlockPickerClient.SelectionSource source) {
        clearScreenCursor(screen);
        pendingStack = copyOneItem(stack);
        pendingSource = source;
        pendingPickedInCurrentClick = true;
        suppressReleasePlacementUntilNextClick = false;
    }

    /**
     * When replaceSlotOnPlace is off and the slot held a different stack, according to
     * method_31577, that stack becomes the new carried stack, tagged INVENTORY_REORDER and passed
     * to markInventoryCursor, so placing works as a swap. Otherwise nothing stays carried.
     */
    private static void setPendingAfterPlacement(class_1799 placedStack, class_1799 replacedStack) {
        if (!FrequentBlockPickerClient.config().replaceSlotOnPlace()
                && !replacedStack.method_7960()
                && !class_1799.method_31577(placedStack, replacedStack)) {
            pendingStack = replacedStack.method_7972();
            pendingSource = FrequentBlockPickerClient.SelectionSource.INVENTORY_REORDER;
            pendingPickedInCurrentClick = false;
            suppressReleasePlacementUntilNextClick = false;
            FrequentBlockPickerClient.markInventoryCursor(replacedStack);
            return;
        }
        clearPendingStack();
    }

    /**
     * Empty input returns field_8037 directly instead of calling method_46651.
     */
    private static class_1799 copyOneItem(class_1799 stack) {
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        return stack.method_46651(1);
    }

    /**
     * suppressReleasePlacementUntilNextClick is left alone, so a suppression set by the same click
     * survives this clear.
     */
    private static void clearPendingStack() {
        pendingStack = class_1799.field_8037;
        pendingSource = null;
        pendingPickedInCurrentClick = false;
    }

    /**
     * Full reset used when the overlay isn't shown, covering both the drag and the carried stack.
     */
    private static void resetTransientState() {
        dragging = false;
        draggingSide = FrequentBlockPanel.PanelSide.SINGLE;
        clearPendingStack();
        suppressReleasePlacementUntilNextClick = false;
    }

    /**
     * Only stacks picked from a panel are recorded; stacks swapped out of a slot are not.
     */
    private static void commitPendingSelection(class_1799 stack) {
        if (pendingSource == FrequentBlockPickerClient.SelectionSource.FBP_PANEL) {
            FrequentBlockPickerClient.recordSelection(stack);
        }
    }

    private static void clearScreenCursor(class_437 screen) {
        if (screen instanceof class_3936<?> provider) {
            clearScreenCursor(provider.method_17577(), class_310.method_1551());
        }
    }

    private static void clearScreenCursor(class_1703 handler, class_310 client) {
        setScreenCursor(handler, client, class_1799.field_8037);
    }

    /**
     * A null stack is treated as field_8037. The handler and field_7512 each get their own
     * method_7972 result, so they never share one stack instance.
     */
    private static void setScreenCursor(class_1703 handler, class_310 client, class_1799 stack) {
        class_1799 cursorStack = stack == null ? class_1799.field_8037 : stack.method_7972();
        handler.method_34254(cursorStack);
        if (client.field_1724 != null) {
            client.field_1724.field_7512.method_34254(cursorStack.method_7972());
        }
    }

    /**
     * Off unless vanillaReplaceSlotOnPlace is set, and clicks inside the panel are ignored. It
     * uses the same slot checks and write sequence as placePendingStack, but for the screen's own
     * cursor stack, then clears that cursor and suppresses the next release.
     */
    private static boolean handleVanillaReplaceSlotOnPlace(class_437 screen, class_310 client, FrequentBlockConfig config, FrequentBlockPanel panel, double mouseX, double mouseY, int button) {
        if (button != 0 || !config.vanillaReplaceSlotOnPlace() || isInside(panel.bounds(), mouseX, mouseY)) {
            return false;
        }
        if (!(screen instanceof class_481) || !(screen instanceof class_3936<?> provider)
                || client.field_1724 == null || client.field_1761 == null) {
            return false;
        }

        class_1703 handler = provider.method_17577();
        class_1799 cursorStack = cursorStack(handler, client);
        if (cursorStack.method_7960()) {
            return false;
        }

        class_1735 slot = slotAt(screen, handler, mouseX, mouseY);
        if (slot == null || !slot.method_7682() || !(slot.field_7871 instanceof class_1661) || !slot.method_7680(cursorStack)) {
            return false;
        }
        int creativeSlotId = creativeSlotId(slot);
        if (creativeSlotId < 0) {
            return false;
        }

        class_1799 stack = cursorStack.method_7972();
        suppressSelectedStackRecordIfNeeded(slot, client, stack);
        slot.method_7673(stack);
        client.field_1724.field_7498.method_7623();
        client.field_1761.method_2909(stack, creativeSlotId);
        FrequentBlockPickerClient.commitCursorSelection(stack);
        clearScreenCursor(handler, client);
        suppressReleasePlacementUntilNextClick = true;
        return true;
    }

    /**
     * Acts only with nothing carried, an empty cursor and a click outside the panel. A slot in a
     * class_1661 marks an INVENTORY_REORDER candidate, and any other slot marks
     * VANILLA_CREATIVE_LIST.
     */
    private static void rememberExternalCursorCandidate(class_437 screen, class_310 client, FrequentBlockPanel panel, double mouseX, double mouseY, int button) {
        if (button != 0 || client.field_1724 == null || !pendingStack.method_7960() || isInside(panel.bounds(), mouseX, mouseY)) {
            return;
        }
        if (!(screen instanceof class_3936<?> provider)) {
            return;
        }

        class_1703 handler = provider.method_17577();
        class_1799 cursorStack = cursorStack(handler, client);
        if (!cursorStack.method_7960()) {
            return;
        }

        class_1735 clickedSlot = slotAt(screen, handler, mouseX, mouseY);
        if (clickedSlot != null && clickedSlot.field_7871 instanceof class_1661) {
            FrequentBlockPickerClient.prepareCursorSelectionCandidate(FrequentBlockPickerClient.SelectionSource.INVENTORY_REORDER);
            return;
        }

        // No slot under the cursor means the click landed on the REI item list
        FrequentBlockPickerClient.prepareCursorSelectionCandidate(clickedSlot == null
                ? FrequentBlockPickerClient.SelectionSource.REI_LIST
                : FrequentBlockPickerClient.SelectionSource.VANILLA_CREATIVE_LIST);
    }

    /**
     * Fires when a non-empty cursor stack lands on an active class_1661 slot that passes
     * method_7680, committing that stack as a selection; nothing carried by this overlay is
     * involved.
     */
    private static void commitExternalCursorPlacementIfNeeded(class_437 screen, class_310 client, FrequentBlockPanel panel, double mouseX, double mouseY, int button) {
        if (button != 0 || client.field_1724 == null || isInside(panel.bounds(), mouseX, mouseY)) {
            return;
        }
        if (!(screen instanceof class_3936<?> provider)) {
            return;
        }

        class_1703 handler = provider.method_17577();
        class_1799 cursorStack = cursorStack(handler, client);
        if (cursorStack.method_7960()) {
            return;
        }

        class_1735 slot = slotAt(screen, handler, mouseX, mouseY);
        if (slot != null && slot.method_7682() && slot.field_7871 instanceof class_1661 && slot.method_7680(cursorStack)) {
            FrequentBlockPickerClient.commitCursorSelection(cursorStack);
        }
    }

    /**
     * The handler's cursor wins; when it is empty the stack from field_7512 is returned, or
     * field_8037 without field_1724.
     */
    private static class_1799 cursorStack(class_1703 handler, class_310 client) {
        class_1799 stack = handler.method_34255();
        if (!stack.method_7960()) {
            return stack;
        }
        if (client.field_1724 == null) {
            return class_1799.field_8037;
        }
        return client.field_1724.field_7512.method_34255();
    }

    /**
     * Hit test over 16 by 16 squares placed at the background origin plus each slot's offsets; it
     * returns the first match in field_7761 order, or null when the point lies between slots.
     */
    private static class_1735 slotAt(class_437 screen, class_1703 handler, double mouseX, double mouseY) {
        FrequentBlockRect creativeBounds = screenBounds(screen);

        for (class_1735 slot : handler.field_7761) {
            if (mouseX >= creativeBounds.x + slot.field_7873 && mouseX < creativeBounds.x + slot.field_7873 + 16
                    && mouseY >= creativeBounds.y + slot.field_7872 && mouseY < creativeBounds.y + slot.field_7872 + 16) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Only class_465 screens that also implement the accessor have a background; for any other
     * screen the result is the no-argument FrequentBlockRect.
     */
    private static FrequentBlockRect screenBounds(class_437 screen) {
        if (screen instanceof class_465<?> && screen instanceof HandledScreenAccessor accessor) {
            return new FrequentBlockRect(accessor.fbp$getX(), accessor.fbp$getY(), accessor.fbp$getBackgroundWidth(), accessor.fbp$getBackgroundHeight());
        }
        return new FrequentBlockRect();
    }

    // Maps an inventory index to the slot id used for creative item packets
    private static int creativeSlotId(class_1735 slot) {
        // An index passing method_7380 whose field_7872 is at least 100 maps to 36 plus the index,
        // so index 3 gives 39. Indexes 9 to 35 keep their value.
        int index = slot.method_34266();
        if (class_1661.method_7380(index) && slot.field_7872 >= 100) {
            return 36 + index;
        }
        if (index >= 9 && index <= 35) {
            return index;
        }
        // Armor indexes 36-39 (feet to head) are slots 8-5, and the off hand, 40, is slot 45.
        if (index >= 36 && index <= 40) {
            return index == 40 ? 45 : 44 - index;
        }
        return -1;
    }

    /**
     * When the target slot's index passes method_7380 and equals method_67532, the stack is
     * flagged so the next selected-stack record is skipped.
     */
    private static void suppressSelectedStackRecordIfNeeded(class_1735 slot, class_310 client, class_1799 stack) {
        if (client.field_1724 != null
                && class_1661.method_7380(slot.method_34266())
                && client.field_1724.method_31548().method_67532() == slot.method_34266()) {
            FrequentBlockPickerClient.suppressNextSelectedStackRecord(stack);
        }
    }

    /**
     * Half-open test: the right and bottom edges count as outside.
     */
    private static boolean isInside(FrequentBlockRect bounds, double x, double y) {
        return x >= bounds.x && x < bounds.getMaxX() && y >= bounds.y && y < bounds.getMaxY();
    }

    /**
     * No tooltip while a stack is carried, so it never covers the floating stack.
     */
    private static void renderHoveredTooltip(class_437 screen, class_310 client, class_332 context, int mouseX, int mouseY) {
        if (!pendingStack.method_7960()) {
            return;
        }
        hoveredStack(screen, mouseX, mouseY).ifPresent(stack -> context.method_51446(client.field_1772, stack, mouseX, mouseY));
    }

    /**
     * The draw position is shifted by 8 on both axes so the 16-pixel item sits centred on the
     * cursor, and method_51431 then draws over the same spot.
     */
    private static void renderPendingStack(class_310 client, class_332 context, int mouseX, int mouseY) {
        if (pendingStack.method_7960()) {
            return;
        }

        int x = mouseX - 8;
        int y = mouseY - 8;
        context.method_51427(pendingStack, x, y);
        context.method_51431(client.field_1772, pendingStack, x, y);
    }

    /**
     * When min exceeds max the result is min, which is why callers pass max through Math.max
     * first.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Environment(EnvType.CLIENT)
    private enum PanelLocation {
        LEFT,
        RIGHT;

        /**
         * Used when the preferred side has no free area.
         */
        PanelLocation mirror() {
            return this == LEFT ? RIGHT : LEFT;
        }
    }

    /**
     * Final bounds plus the columns and rows that actually fit, which can be fewer than
     * configured.
     */
    @Environment(EnvType.CLIENT)
    private record PanelPlacement(FrequentBlockRect bounds, int columns, int rows) {
    }

    /**
     * Carries the side so createPanel and the drag code know which per-side settings apply.
     */
    @Environment(EnvType.CLIENT)
    private record PanelPlacementWithSide(FrequentBlockPanel.PanelSide side, PanelPlacement placement) {
    }
}
