// Stand-in for Minecraft's HandledScreen (class_465): a container screen centred on its background
// (field_2776/field_2800 its corner, field_2792/field_2779 its size). It draws the background, the
// slots' items, the hovered slot's highlight and tooltip, the title and the cursor stack; a click on a
// slot goes to onSlotClick, and a click off the background drops the cursor stack.
package net.minecraft;

import java.io.PrintStream;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
	protected final T handler;
	protected int field_2776;
	protected int field_2800;
	protected int field_2792 = 176;
	protected int field_2779 = 166;

	protected class_465(T handler, class_2561 title) {
		super(title);
		this.handler = handler;
	}

	@Override
	public T method_17577() {
		return handler;
	}

	@Override
	protected void method_25426() {
		field_2776 = (field_22789 - field_2792) / 2;
		field_2800 = (field_22790 - field_2779) / 2;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		method_2389(context, deltaTicks, mouseX, mouseY);
		super.method_25394(context, mouseX, mouseY, deltaTicks);
		class_1735 hovered = slotAt(mouseX, mouseY);
		for (class_1735 slot : handler.field_7761) {
			int x = field_2776 + slot.field_7873;
			int y = field_2800 + slot.field_7872;
			if (slot == hovered) {
				context.method_52706(class_10799.field_56883, class_2960.method_60655("minecraft", "container/slot_highlight_back"), x - 4, y - 4, 24, 24);
			}
			context.method_51427(slot.method_7677(), x, y);
			context.method_51431(field_22793, slot.method_7677(), x, y);
		}
		if (hovered != null && !hovered.method_7677().method_7960() && handler.method_34255().method_7960()) {
			context.deferTooltip(class_7923.field_41178.method_10221(hovered.method_7677().method_7909()) + " " + mouseX + " " + mouseY);
		}
		method_2388(context, mouseX, mouseY);
		context.method_51427(handler.method_34255(), mouseX - 8, mouseY - 8);
		context.method_51431(field_22793, handler.method_34255(), mouseX - 8, mouseY - 8);
	}

	protected abstract void method_2389(class_332 context, float deltaTicks, int mouseX, int mouseY);

	protected abstract void method_2388(class_332 context, int mouseX, int mouseY);

	protected class_1735 slotAt(double mouseX, double mouseY) {
		for (class_1735 slot : handler.field_7761) {
			int x = field_2776 + slot.field_7873;
			int y = field_2800 + slot.field_7872;
			if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
				return slot;
			}
		}
		return null;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		class_1735 slot = slotAt(mouseX, mouseY);
		if (slot != null) {
			onSlotClick(slot, button);
			return true;
		}
		boolean outside = mouseX < field_2776 || mouseY < field_2800 || mouseX >= field_2776 + field_2792 || mouseY >= field_2800 + field_2779;
		if (outside && !handler.method_34255().method_7960()) {
			field_22787.print("dropped " + handler.method_34255());
			handler.method_34254(class_1799.field_8037);
			return true;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	protected abstract void onSlotClick(class_1735 slot, int button);

	/** Closing hands the player back its own inventory handler; a stack left on the cursor is lost. */
	@Override
	public void method_25419() {
		handler.method_34254(class_1799.field_8037);
		field_22787.field_1724.field_7512 = field_22787.field_1724.field_7498;
		super.method_25419();
	}

	@Override
	public void describe(PrintStream out) {
		super.describe(out);
		out.printf("background %d %d %dx%d%n", field_2776, field_2800, field_2792, field_2779);
		for (int i = 0; i < handler.field_7761.size(); i++) {
			class_1735 slot = handler.field_7761.get(i);
			out.printf("slot %d %s %d %d%n", i, slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
		}
	}
}
