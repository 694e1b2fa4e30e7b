/*
 * Lays out, draws and hit-tests a block picker panel with a toolbar strip and up to four block
 * sections: recent, attribute, suggested and frequent. Static methods turn config rows and columns
 * into pixel sizes, and turn pixel sizes back into rows and columns. An instance holds its bounds,
 * the block lists per section and the column count. render and the hit-test methods (headerAt,
 * toolbarActionAt, sectionControlAt, blockAt) rebuild the same rectangles from slotBounds,
 * toolbarButtons and sectionButtons on every call, so what is drawn and what is clicked always
 * match. The layout is stacked by default; TWO_COLUMN puts the frequent section in a right column,
 * and INDEPENDENT splits sections between LEFT and RIGHT panels by their configured placement.
 */
package com.nexus.frequentblocks;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
final class FrequentBlockPanel {
	/**
	 * Icon sheet is a 64x16 strip holding four 16-pixel icons, picked by the *_ICON_U offsets 0,
	 * 16, 32 and 48.
	 */
	private static final class_2960 TOOLBAR_ICONS = class_2960.method_60655(
			"frequent-block-picker",
			"textures/gui/toolbar_icons.png");
	private static final class_2960 VANILLA_SLOT = class_2960.method_60655("minecraft", "container/slot");
	private static final class_2960 VANILLA_SLOT_HIGHLIGHT_BACK = class_2960.method_60655("minecraft", "container/slot_highlight_back");
	private static final class_2960 VANILLA_SLOT_HIGHLIGHT_FRONT = class_2960.method_60655("minecraft", "container/slot_highlight_front");
	/**
	 * Each slot occupies a 20-pixel cell, while slotBounds draws it as an 18x18 square inset by
	 * one pixel.
	 */
	private static final int CELL = 20;
	private static final int PADDING = 6;
	private static final int TOOLBAR_HEIGHT = 18;
	private static final int SECTION_LABEL_HEIGHT = 10;
	private static final int SECTION_GAP = 4;
	private static final int SECTION_BUTTON_SIZE = 8;
	private static final int SECTION_BUTTON_GAP = 2;
	private static final int BUTTON_SIZE = 14;
	private static final int BUTTON_GAP = 3;
	private static final int BUTTON_CORNER_CUT = 2;
	private static final int BUTTON_BORDER_THICKNESS = 1;
	private static final int BUTTON_FILL_INSET = 0;
	private static final int BUTTON_COUNT = 4;
	/**
	 * 4 * 14 + 3 * 3 = 65 pixels, so MIN_PANEL_WIDTH is 6 + 65 + 6 = 77 and the toolbar always
	 * fits.
	 */
	private static final int BUTTON_GROUP_WIDTH = BUTTON_COUNT * BUTTON_SIZE + (BUTTON_COUNT - 1) * BUTTON_GAP;
	private static final int MIN_PANEL_WIDTH = PADDING + BUTTON_GROUP_WIDTH + PADDING;
	private static final int ICON_SIZE = 16;
	private static final int ICON_TEXTURE_WIDTH = 64;
	private static final int ICON_TEXTURE_HEIGHT = 16;
	private static final int ICON_OFFSET_X = 0;
	private static final int ICON_OFFSET_Y = 0;
	private static final int DRAG_ICON_U = 0;
	private static final int WIDTH_ICON_U = 16;
	private static final int HEIGHT_ICON_U = 32;
	private static final int SETTINGS_ICON_U = 48;

	private final FrequentBlockConfig config;
	private final FrequentBlockRect bounds;
	/**
	 * Slot position in each list comes from its index through slotBounds, so list order is the
	 * on-screen order, row by row.
	 */
	private final List<FrequentBlockStore.RankedBlock> recentBlocks;
	private final List<FrequentBlockStore.RankedBlock> attributeBlocks;
	private final List<FrequentBlockStore.RankedBlock> suggestedBlocks;
	private final List<FrequentBlockStore.RankedBlock> frequentBlocks;
	/**
	 * Used both to wrap slot indexes into rows and, in TWO_COLUMN, to offset the right column.
	 */
	private final int columns;
	/**
	 * Only matters for the INDEPENDENT layout, where it chooses which sections this panel shows.
	 */
	private final PanelSide side;

	FrequentBlockPanel(
			FrequentBlockConfig config,
			FrequentBlockRect bounds,
			List<FrequentBlockStore.RankedBlock> recentBlocks,
			List<FrequentBlockStore.RankedBlock> attributeBlocks,
			List<FrequentBlockStore.RankedBlock> suggestedBlocks,
			List<FrequentBlockStore.RankedBlock> frequentBlocks,
			int columns,
			PanelSide side) {
		this.config = config;
		this.bounds = bounds;
		this.recentBlocks = recentBlocks;
		this.attributeBlocks = attributeBlocks;
		this.suggestedBlocks = suggestedBlocks;
		this.frequentBlocks = frequentBlocks;
		this.columns = columns;
		this.side = side;
	}

	static int width(FrequentBlockConfig config) {
		return width(config.columns(), config);
	}

	/**
	 * Single layout with 5 columns gives 5 * 20 + 12 = 112. TWO_COLUMN gives 5 * 40 + 18 = 218:
	 * two grids plus outer padding and one padding gap between them. Three single columns (72) are
	 * raised to the 77-pixel minimum.
	 */
	static int width(int columns, FrequentBlockConfig config) {
		int contentWidth = config.panelLayout() == FrequentBlockConfig.PanelLayout.TWO_COLUMN
				? columns * CELL * 2 + PADDING * 3
				: columns * CELL + PADDING * 2;
		return Math.max(MIN_PANEL_WIDTH, contentWidth);
	}

	static int height(FrequentBlockConfig config) {
		return height(config.rows(), config, PanelSide.SINGLE);
	}

	static int height(int rows, FrequentBlockConfig config) {
		return height(rows, config, PanelSide.SINGLE);
	}

	/**
	 * Side is only passed through for INDEPENDENT, because sectionVisible ignores it in every
	 * other layout. TWO_COLUMN takes the taller of the left stack and the right frequent column;
	 * the right column adds no SECTION_GAP.
	 */
	static int height(int rows, FrequentBlockConfig config, PanelSide side) {
		if (config.panelLayout() == FrequentBlockConfig.PanelLayout.INDEPENDENT) {
			return stackedSectionsHeight(config, rows, side);
		}

		if (config.panelLayout() != FrequentBlockConfig.PanelLayout.TWO_COLUMN) {
			return stackedSectionsHeight(config, rows, PanelSide.SINGLE);
		}

		int leftHeight = sectionHeight(config.recentEnabled(), config.recentRows())
				+ sectionHeight(config.attributeEnabled(), config.attributeRows())
				+ sectionHeight(config.suggestedEnabled(), config.suggestedRows());
		int rightHeight = SECTION_LABEL_HEIGHT + rows * CELL;
		return PADDING + TOOLBAR_HEIGHT + Math.max(leftHeight, rightHeight) + PADDING;
	}

	static int columnsForWidth(int width) {
		return columnsForWidth(width, false);
	}

	/**
	 * Inverse of width: 112 gives (112 - 12) / 20 = 5 and a dual 218 gives (218 - 18) / 40 = 5.
	 * Any width under 77 yields 0 columns.
	 */
	static int columnsForWidth(int width, boolean dualPanel) {
		if (width < MIN_PANEL_WIDTH) {
			return 0;
		}

		int available = width - PADDING * 2;
		if (dualPanel) {
			available -= PADDING;
			return Math.max(0, available / (CELL * 2));
		}
		return Math.max(0, available / CELL);
	}

	static int rowsForHeight(int height, FrequentBlockConfig config) {
		return rowsForHeight(height, config, PanelSide.SINGLE);
	}

	/**
	 * TWO_COLUMN subtracts the 40 fixed pixels of padding, toolbar and label, inverting only the
	 * right-column height. Other layouts subtract fixedHeight, so a panel of fixedHeight + 60
	 * gives 3 rows.
	 */
	static int rowsForHeight(int height, FrequentBlockConfig config, PanelSide side) {
		if (config.panelLayout() == FrequentBlockConfig.PanelLayout.TWO_COLUMN) {
			int available = height - PADDING - TOOLBAR_HEIGHT - PADDING - SECTION_LABEL_HEIGHT;
			return Math.max(0, available / CELL);
		}
		return Math.max(0, (height - fixedHeight(config, side)) / CELL);
	}

	/**
	 * Order is significant: background first, slots last, so later layers paint over earlier ones.
	 */
	void render(class_332 context, int mouseX, int mouseY, float tickDelta, boolean controlsDisabled) {
		renderPanelBackground(context);
		renderLabels(context, mouseX, mouseY, controlsDisabled);
		renderToolbar(context, mouseX, mouseY, controlsDisabled);
		renderSlots(context, mouseX, mouseY);
	}

	FrequentBlockRect bounds() {
		return bounds;
	}

	PanelSide side() {
		return side;
	}

	/**
	 * The header strip spans the full panel width, so a point on a toolbar button also counts as
	 * inside the header.
	 */
	boolean headerAt(double mouseX, double mouseY) {
		return headerBounds().contains(mouseX, mouseY);
	}

	/**
	 * Returns null when the point misses every button.
	 */
	ToolbarAction toolbarActionAt(double mouseX, double mouseY) {
		for (ToolbarButton button : toolbarButtons()) {
			if (button.bounds().contains(mouseX, mouseY)) {
				return button.action();
			}
		}

		return null;
	}

	/**
	 * Returns null when the point is on no minus or plus control of a visible section.
	 */
	SectionControl sectionControlAt(double mouseX, double mouseY) {
		for (SectionButton button : sectionButtons()) {
			if (button.bounds().contains(mouseX, mouseY)) {
				return new SectionControl(button.section(), button.delta());
			}
		}

		return null;
	}

	/**
	 * Sections are checked in fixed order and the first slot containing the point wins; null if
	 * none.
	 */
	FrequentBlockStore.RankedBlock blockAt(double mouseX, double mouseY) {
		FrequentBlockStore.RankedBlock recent = blockAt(Section.RECENT, recentBlocks, mouseX, mouseY);
		if (recent != null) {
			return recent;
		}

		FrequentBlockStore.RankedBlock attribute = blockAt(Section.ATTRIBUTE, attributeBlocks, mouseX, mouseY);
		if (attribute != null) {
			return attribute;
		}

		FrequentBlockStore.RankedBlock suggested = blockAt(Section.SUGGESTED, suggestedBlocks, mouseX, mouseY);
		if (suggested != null) {
			return suggested;
		}

		return blockAt(Section.FREQUENT, frequentBlocks, mouseX, mouseY);
	}

	/**
	 * Hidden sections never match, even if their list is non-empty.
	 */
	private FrequentBlockStore.RankedBlock blockAt(
			Section section,
			List<FrequentBlockStore.RankedBlock> blocks,
			double mouseX,
			double mouseY) {
		if (!sectionVisible(section)) {
			return null;
		}

		for (int i = 0; i < blocks.size(); i++) {
			if (slotBounds(section, i).contains(mouseX, mouseY)) {
				return blocks.get(i);
			}
		}

		return null;
	}

	private void renderPanelBackground(class_332 context) {
		FrequentBlockTheme.renderPanelBackground(context, bounds);
	}

	private void renderSlots(class_332 context, int mouseX, int mouseY) {
		renderSlots(context, mouseX, mouseY, Section.RECENT, recentBlocks);
		renderSlots(context, mouseX, mouseY, Section.ATTRIBUTE, attributeBlocks);
		renderSlots(context, mouseX, mouseY, Section.SUGGESTED, suggestedBlocks);
		renderSlots(context, mouseX, mouseY, Section.FREQUENT, frequentBlocks);
	}

	private void renderSlots(
			class_332 context,
			int mouseX,
			int mouseY,
			Section section,
			List<FrequentBlockStore.RankedBlock> blocks) {
		if (!sectionVisible(section)) {
			return;
		}

		for (int i = 0; i < blocks.size(); i++) {
			renderSlot(context, slotBounds(section, i), blocks.get(i).stack(), mouseX, mouseY);
		}
	}

	/**
	 * The back highlight is drawn before the stack and the front highlight after it, so the stack
	 * sits between the two hover layers. The stack is drawn one pixel further in from the 18x18
	 * slot.
	 */
	private void renderSlot(class_332 context, FrequentBlockRect slot, class_1799 stack, int mouseX, int mouseY) {
		context.method_52706(class_10799.field_56883, FrequentBlockTheme.themedGuiSprite(VANILLA_SLOT), slot.x, slot.y, slot.width, slot.height);
		if (slot.contains(mouseX, mouseY)) {
			context.method_52706(class_10799.field_56883, FrequentBlockTheme.themedGuiSprite(VANILLA_SLOT_HIGHLIGHT_BACK), slot.x, slot.y, slot.width, slot.height);
		}

		context.method_51427(stack, slot.x + 1, slot.y + 1);
		context.method_51431(class_310.method_1551().field_1772, stack, slot.x + 1, slot.y + 1);
		if (slot.contains(mouseX, mouseY)) {
			context.method_52706(class_10799.field_56883, FrequentBlockTheme.themedGuiSprite(VANILLA_SLOT_HIGHLIGHT_FRONT), slot.x, slot.y, slot.width, slot.height);
		}
	}

	private void renderLabels(class_332 context, int mouseX, int mouseY, boolean controlsDisabled) {
		class_327 textRenderer = class_310.method_1551().field_1772;
		// The title sits at the left of the toolbar strip, vertically centred by toolbarTextY.
		context.method_51439(textRenderer, toolbarTitle(textRenderer), bounds.x + PADDING, toolbarTextY(), FrequentBlockTheme.titleColor(), false);
		renderSectionLabel(context, textRenderer, mouseX, mouseY, controlsDisabled, Section.RECENT);
		renderSectionLabel(context, textRenderer, mouseX, mouseY, controlsDisabled, Section.ATTRIBUTE);
		renderSectionLabel(context, textRenderer, mouseX, mouseY, controlsDisabled, Section.SUGGESTED);
		renderSectionLabel(context, textRenderer, mouseX, mouseY, controlsDisabled, Section.FREQUENT);
	}

	private void renderSectionLabel(
			class_332 context,
			class_327 textRenderer,
			int mouseX,
			int mouseY,
			boolean controlsDisabled,
			Section section) {
		if (!sectionVisible(section)) {
			return;
		}

		String label = section.label();
		int x = sectionX(section);
		int y = labelY(section);
		context.method_51439(textRenderer, class_2561.method_43470(label), x, y, FrequentBlockTheme.labelColor(), false);
		// The label's measured width places the minus and plus controls just after the text.
		for (SectionButton button : sectionButtons(section, textRenderer.method_1727(label))) {
			boolean hovered = button.bounds().contains(mouseX, mouseY);
			// With controls disabled, a hovered control keeps its normal colour.
			int color = hovered && !controlsDisabled ? FrequentBlockTheme.buttonHoverOutlineColor() : FrequentBlockTheme.sectionButtonColor();
			context.method_51439(textRenderer, class_2561.method_43470(button.delta() < 0 ? "-" : "+"), button.bounds().x + 2, button.bounds().y, color, false);
		}
	}

	private void renderToolbar(class_332 context, int mouseX, int mouseY, boolean controlsDisabled) {
		for (ToolbarButton button : toolbarButtons()) {
			boolean hovered = button.bounds().contains(mouseX, mouseY);
			renderToolbarButton(context, button, hovered, controlsDisabled);
		}
	}

	private void renderToolbarButton(class_332 context, ToolbarButton button, boolean hovered, boolean disabled) {
		// Disabled buttons keep their outline but swap the fill; hover only changes the outline.
		int outlineColor = hovered && !disabled ? FrequentBlockTheme.buttonHoverOutlineColor() : FrequentBlockTheme.buttonOutlineColor();
		int fillColor = disabled ? FrequentBlockTheme.disabledButtonColor() : buttonColor(button.action());
		fillRoundButton(context, button.bounds(), outlineColor, fillColor);

		// (14 - 16) / 2 is -1, so the 16-pixel icon overhangs the 14-pixel button by one pixel on
		// each side.
		int iconX = button.bounds().x + (button.bounds().width - ICON_SIZE) / 2 + ICON_OFFSET_X;
		int iconY = button.bounds().y + (button.bounds().height - ICON_SIZE) / 2 + ICON_OFFSET_Y;
		context.method_25290(class_10799.field_56883, TOOLBAR_ICONS, iconX, iconY, button.iconU(), 0.0F, ICON_SIZE, ICON_SIZE, ICON_TEXTURE_WIDTH, ICON_TEXTURE_HEIGHT);
	}

	/**
	 * Only the drag button reflects state, through config.placementEditMode(); the others always
	 * pass false.
	 */
	private int buttonColor(ToolbarAction action) {
		return switch (action) {
			case TOGGLE_DRAG -> FrequentBlockTheme.toolbarButtonFill(FrequentBlockTheme.ToolbarButtonKind.DRAG, config.placementEditMode());
			case COLUMNS -> FrequentBlockTheme.toolbarButtonFill(FrequentBlockTheme.ToolbarButtonKind.WIDTH, false);
			case ROWS -> FrequentBlockTheme.toolbarButtonFill(FrequentBlockTheme.ToolbarButtonKind.HEIGHT, false);
			case SETTINGS -> FrequentBlockTheme.toolbarButtonFill(FrequentBlockTheme.ToolbarButtonKind.SETTINGS, false);
		};
	}

	/**
	 * The fill is inset by one pixel with a corner cut reduced from 2 to 1, leaving a one-pixel
	 * outline ring. A 14x14 button gets a 12x12 fill.
	 */
	private void fillRoundButton(class_332 context, FrequentBlockRect button, int outlineColor, int fillColor) {
		int inset = Math.max(BUTTON_BORDER_THICKNESS, BUTTON_FILL_INSET);
		fillPixelRoundedRect(context, button.x, button.y, button.width, button.height, BUTTON_CORNER_CUT, outlineColor);
		fillPixelRoundedRect(
				context,
				button.x + inset,
				button.y + inset,
				button.width - inset * 2,
				button.height - inset * 2,
				Math.max(0, BUTTON_CORNER_CUT - inset),
				fillColor);
	}

	/**
	 * Draws one horizontal line per row, shortened at both ends by the row's corner inset. The
	 * inset is clamped to width / 2 so a row never inverts. Non-positive sizes draw nothing.
	 */
	private void fillPixelRoundedRect(class_332 context, int x, int y, int width, int height, int cornerCut, int color) {
		if (width <= 0 || height <= 0) {
			return;
		}

		for (int row = 0; row < height; row++) {
			int inset = Math.min(width / 2, cornerInsetForRow(row, height, cornerCut));
			context.method_25294(x + inset, y + row, x + width - inset, y + row + 1, color);
		}
	}

	/**
	 * With cut 2 and height 14, rows 0 and 13 are inset 2, rows 1 and 12 inset 1, and all middle
	 * rows inset 0, giving a stepped pixel corner.
	 */
	private int cornerInsetForRow(int row, int height, int cornerCut) {
		if (cornerCut <= 0) {
			return 0;
		}

		int edgeDistance = Math.min(row, height - 1 - row);
		return Math.max(0, cornerCut - edgeDistance);
	}

	/**
	 * Covers the padding plus toolbar, 24 pixels tall, across the whole panel.
	 */
	private FrequentBlockRect headerBounds() {
		return new FrequentBlockRect(bounds.x, bounds.y, bounds.width, PADDING + TOOLBAR_HEIGHT);
	}

	private List<ToolbarButton> toolbarButtons() {
		List<ToolbarButton> buttons = new ArrayList<>(BUTTON_COUNT);
		// The group is right-aligned; buttons then sit at offsets 0, 17, 34 and 51 from here.
		int x = bounds.x + bounds.width - PADDING - BUTTON_GROUP_WIDTH;
		// (6 + 18 - 14) / 2 = 5 pixels down, centring the 14-pixel buttons in the 24-pixel strip.
		int y = bounds.y + (PADDING + TOOLBAR_HEIGHT - BUTTON_SIZE) / 2;
		buttons.add(new ToolbarButton(ToolbarAction.TOGGLE_DRAG, new FrequentBlockRect(x, y, BUTTON_SIZE, BUTTON_SIZE), DRAG_ICON_U));
		x += BUTTON_SIZE + BUTTON_GAP;
		buttons.add(new ToolbarButton(ToolbarAction.COLUMNS, new FrequentBlockRect(x, y, BUTTON_SIZE, BUTTON_SIZE), WIDTH_ICON_U));
		x += BUTTON_SIZE + BUTTON_GAP;
		buttons.add(new ToolbarButton(ToolbarAction.ROWS, new FrequentBlockRect(x, y, BUTTON_SIZE, BUTTON_SIZE), HEIGHT_ICON_U));
		x += BUTTON_SIZE + BUTTON_GAP;
		buttons.add(new ToolbarButton(ToolbarAction.SETTINGS, new FrequentBlockRect(x, y, BUTTON_SIZE, BUTTON_SIZE), SETTINGS_ICON_U));
		return buttons;
	}

	private class_2561 toolbarTitle(class_327 textRenderer) {
		// Space left of the button group, minus a 4-pixel margin: width - 81. Titles are tried
		// longest first, and the first one that fits is used.
		int availableWidth = bounds.width - PADDING * 2 - BUTTON_GROUP_WIDTH - 4;
		String profileName = FrequentBlockConfig.normalizeProfileName(config.activeProfile());
		String[] titles = new String[] {
				profileName,
				"Profile",
				"FP"
		};
		for (String title : titles) {
			if (textRenderer.method_1727(title) <= availableWidth) {
				return class_2561.method_43470(title);
			}
		}

		// When even the shortest title is too wide, class_2561.method_43473() is returned instead.
		return class_2561.method_43473();
	}

	private int toolbarTextY() {
		// Centres text of height field_1774 within the 24-pixel header strip.
		return bounds.y + (PADDING + TOOLBAR_HEIGHT - class_310.method_1551().field_1772.field_1774) / 2;
	}

	/**
	 * Gathers controls for all visible sections in enum order, measuring each label the same way
	 * renderSectionLabel does, so the hit areas match the drawn text.
	 */
	private List<SectionButton> sectionButtons() {
		class_327 textRenderer = class_310.method_1551().field_1772;
		List<SectionButton> buttons = new ArrayList<>();
		for (Section section : Section.values()) {
			if (sectionVisible(section)) {
				buttons.addAll(sectionButtons(section, textRenderer.method_1727(section.label())));
			}
		}

		return buttons;
	}

	private List<SectionButton> sectionButtons(Section section, int labelWidth) {
		if (!sectionVisible(section)) {
			return List.of();
		}

		// The minus control starts 4 pixels after the label; the plus control follows 10 pixels
		// later. Both are 8x8 and share the label's top edge.
		int x = sectionX(section) + labelWidth + SECTION_BUTTON_GAP * 2;
		int y = labelY(section);
		List<SectionButton> buttons = new ArrayList<>(2);
		buttons.add(new SectionButton(section, -1, new FrequentBlockRect(x, y, SECTION_BUTTON_SIZE, SECTION_BUTTON_SIZE)));
		buttons.add(new SectionButton(section, 1, new FrequentBlockRect(x + SECTION_BUTTON_SIZE + SECTION_BUTTON_GAP, y, SECTION_BUTTON_SIZE, SECTION_BUTTON_SIZE)));
		return buttons;
	}

	private boolean sectionVisible(Section section) {
		return sectionVisible(config, section, side);
	}

	/**
	 * In TWO_COLUMN the frequent column starts after the left padding, the left grid and one more
	 * padding: 12 + columns * 20.
	 */
	private int sectionX(Section section) {
		if (config.panelLayout() != FrequentBlockConfig.PanelLayout.TWO_COLUMN) {
			return bounds.x + PADDING;
		}

		return section == Section.FREQUENT
				? bounds.x + PADDING * 2 + columns * CELL
				: bounds.x + PADDING;
	}

	/**
	 * Stacked layouts place each label below the heights of all earlier visible sections. Hidden
	 * sections contribute 0, so the sections after them move up.
	 */
	private int labelY(Section section) {
		if (config.panelLayout() == FrequentBlockConfig.PanelLayout.TWO_COLUMN) {
			return dualLabelY(section);
		}

		int y = contentTop();
		if (section == Section.RECENT) {
			return y;
		}

		y += sectionHeight(sectionVisible(Section.RECENT), config.recentRows());
		if (section == Section.ATTRIBUTE) {
			return y;
		}

		y += sectionHeight(sectionVisible(Section.ATTRIBUTE), config.attributeRows());
		if (section == Section.SUGGESTED) {
			return y;
		}

		y += sectionHeight(sectionVisible(Section.SUGGESTED), config.suggestedRows());
		return y;
	}

	/**
	 * The left column stacks recent, attribute and suggested, while frequent starts at the content
	 * top of the right column.
	 */
	private int dualLabelY(Section section) {
		int y = contentTop();
		return switch (section) {
			case RECENT -> y;
			case ATTRIBUTE -> y + sectionHeight(sectionVisible(Section.RECENT), config.recentRows());
			case SUGGESTED -> y + sectionHeight(sectionVisible(Section.RECENT), config.recentRows())
					+ sectionHeight(sectionVisible(Section.ATTRIBUTE), config.attributeRows());
			case FREQUENT -> y;
		};
	}

	private int slotY(Section section) {
		return labelY(section) + SECTION_LABEL_HEIGHT;
	}

	/**
	 * Index 7 with 3 columns lands in column 1, row 2: x offset 20 + 1 and y offset 40 + 1 from
	 * the section's slot origin. columns must be positive whenever a visible section has blocks,
	 * since the index is divided by it.
	 */
	private FrequentBlockRect slotBounds(Section section, int index) {
		return new FrequentBlockRect(
				sectionX(section) + (index % columns) * CELL + 1,
				slotY(section) + (index / columns) * CELL + 1,
				CELL - 2,
				CELL - 2);
	}

	private int contentTop() {
		return bounds.y + PADDING + TOOLBAR_HEIGHT;
	}

	/**
	 * Frequent rows are added only when the frequent section is visible on this side; its label
	 * and gap are already in fixedHeight.
	 */
	private static int stackedSectionsHeight(FrequentBlockConfig config, int frequentRows, PanelSide side) {
		return fixedHeight(config, side)
				+ (sectionVisible(config, Section.FREQUENT, side) ? frequentRows * CELL : 0);
	}

	/**
	 * Everything except the frequent rows: padding, toolbar, the three optional sections and the
	 * frequent label plus gap. With only recent visible at 1 row, plus frequent: 6 + 18 + 34 + 14
	 * + 6 = 78.
	 */
	private static int fixedHeight(FrequentBlockConfig config, PanelSide side) {
		return PADDING
				+ TOOLBAR_HEIGHT
				+ sectionHeight(sectionVisible(config, Section.RECENT, side), config.recentRows())
				+ sectionHeight(sectionVisible(config, Section.ATTRIBUTE, side), config.attributeRows())
				+ sectionHeight(sectionVisible(config, Section.SUGGESTED, side), config.suggestedRows())
				+ sectionHeight(sectionVisible(config, Section.FREQUENT, side), 0)
				+ PADDING;
	}

	/**
	 * A visible section takes label + rows * 20 + gap, so 2 rows is 54. Negative rows are treated
	 * as 0, and a hidden section takes no space.
	 */
	private static int sectionHeight(boolean enabled, int rows) {
		return enabled ? SECTION_LABEL_HEIGHT + Math.max(0, rows) * CELL + SECTION_GAP : 0;
	}

	/**
	 * A section that is not enabled is never shown. Enabled sections are always shown outside
	 * INDEPENDENT, or on a SINGLE panel; otherwise the placement must match this panel's side, and
	 * HIDDEN hides it everywhere.
	 */
	private static boolean sectionVisible(FrequentBlockConfig config, Section section, PanelSide side) {
		boolean enabled = switch (section) {
			case RECENT -> config.recentEnabled();
			case ATTRIBUTE -> config.attributeEnabled();
			case SUGGESTED -> config.suggestedEnabled();
			// Frequent has no enable switch, so only an INDEPENDENT placement can hide it.
			case FREQUENT -> true;
		};
		if (!enabled) {
			return false;
		}

		if (config.panelLayout() != FrequentBlockConfig.PanelLayout.INDEPENDENT || side == PanelSide.SINGLE) {
			return true;
		}

		FrequentBlockConfig.SectionPlacement placement = switch (section) {
			case RECENT -> config.recentPlacement();
			case ATTRIBUTE -> config.attributePlacement();
			case SUGGESTED -> config.suggestedPlacement();
			case FREQUENT -> config.frequentPlacement();
		};
		return switch (placement) {
			case LEFT -> side == PanelSide.LEFT;
			case RIGHT -> side == PanelSide.RIGHT;
			case HIDDEN -> false;
		};
	}

	@Environment(EnvType.CLIENT)
	enum Section {
		RECENT,
		ATTRIBUTE,
		SUGGESTED,
		FREQUENT;

		/**
		 * The text comes from FrequentBlockText and is measured at draw time to place the section
		 * controls.
		 */
		String label() {
			return FrequentBlockText.section(this);
		}
	}

	@Environment(EnvType.CLIENT)
	enum PanelSide {
		SINGLE,
		LEFT,
		RIGHT
	}

	@Environment(EnvType.CLIENT)
	enum ToolbarAction {
		TOGGLE_DRAG,
		COLUMNS,
		ROWS,
		SETTINGS
	}

	@Environment(EnvType.CLIENT)
	record SectionControl(Section section, int delta) {
	}

	@Environment(EnvType.CLIENT)
	private record ToolbarButton(ToolbarAction action, FrequentBlockRect bounds, int iconU) {
	}

	@Environment(EnvType.CLIENT)
	private record SectionButton(Section section, int delta, FrequentBlockRect bounds) {
	}
}
