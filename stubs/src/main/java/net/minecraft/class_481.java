// Stand-in for Minecraft's CreativeInventoryScreen (class_481), showing one tab: every registered item
// in a 9x5 list above the player's hotbar. A click on a list slot puts a copy of its stack on the
// empty cursor (or deletes the cursor stack); a click on a hotbar slot swaps the cursor stack into it
// and tells the server through the creative packet (36 + hotbar index).
package net.minecraft;

import java.util.List;

public class class_481 extends class_465<class_1703> {
	private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/gui/container/creative_inventory/tab_item_search.png");
	private static final List<class_2960> TAB_SPRITES = List.of(
		class_2960.method_60655("minecraft", "container/creative_inventory/tab_top_unselected_1"),
		class_2960.method_60655("minecraft", "container/creative_inventory/tab_top_selected_2")
	);
	private static final int TITLE_COLOR = 0xFF404040;
	private final class_746 player;

	public class_481(class_746 player) {
		super(new class_1703(), class_2561.method_43470("Search Items"));
		this.player = player;
		field_2792 = 195;
		field_2779 = 136;
		class_1277 list = new class_1277(45);
		List<class_1792> items = class_7923.field_41178.method_10220().filter(item -> !item.method_7854().method_7960()).limit(45).toList();
		for (int i = 0; i < 45; i++) {
			if (i < items.size()) {
				list.setStack(i, items.get(i).method_7854());
			}
			handler.field_7761.add(new class_1735(list, i, 9 + i % 9 * 18, 18 + i / 9 * 18));
		}
		for (int i = 0; i < 9; i++) {
			handler.field_7761.add(new class_1735(player.method_31548(), i, 9 + i * 18, 112));
		}
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		player.field_7512 = handler;
	}

	@Override
	protected void method_2389(class_332 context, float deltaTicks, int mouseX, int mouseY) {
		for (int i = 0; i < TAB_SPRITES.size(); i++) {
			method_2468(context, mouseX, mouseY, i);
		}
		context.method_25290(class_10799.field_56883, TEXTURE, field_2776, field_2800, 0.0F, 0.0F, field_2792, field_2779, 256, 256);
	}

	/** The tab icon renderer: draws one tab's sprite above the background. */
	private void method_2468(class_332 context, int mouseX, int mouseY, int tab) {
		context.method_52706(class_10799.field_56883, TAB_SPRITES.get(tab), field_2776 + tab * 27, field_2800 - 28, 26, 32);
	}

	@Override
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(field_22793, field_22785, field_2776 + 8, field_2800 + 6, TITLE_COLOR, false);
	}

	@Override
	protected void onSlotClick(class_1735 slot, int button) {
		class_1799 cursor = handler.method_34255();
		if (!(slot.field_7871 instanceof class_1661)) {
			handler.method_34254(cursor.method_7960() ? slot.method_7677().method_7972() : class_1799.field_8037);
			return;
		}
		class_1799 previous = slot.method_7677();
		slot.method_7673(cursor);
		handler.method_34254(previous);
		field_22787.field_1761.method_2909(cursor, 36 + slot.method_34266());
	}
}
