// Stand-in for Minecraft's PlayerInventory (class_1661): 36 stacks, the first 9 the hotbar, one of
// them selected.
package net.minecraft;

public class class_1661 extends class_1277 {
	private int selectedSlot;

	public class_1661() {
		super(36);
	}

	public static boolean method_7380(int slot) {
		return slot >= 0 && slot < 9;
	}

	public class_1799 method_7391() {
		return getStack(selectedSlot);
	}

	public int method_67532() {
		return selectedSlot;
	}

	public void setSelectedSlot(int slot) {
		selectedSlot = slot;
	}
}
