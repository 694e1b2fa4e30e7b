// Stand-in for Minecraft's Slot (class_1735): one index of an inventory, at x/y within its screen's
// background.
package net.minecraft;

public class class_1735 {
	public final class_1277 field_7871;
	private final int index;
	public final int field_7873;
	public final int field_7872;

	public class_1735(class_1277 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.index = index;
		this.field_7873 = x;
		this.field_7872 = y;
	}

	public class_1799 method_7677() {
		return field_7871.getStack(index);
	}

	public void method_7673(class_1799 stack) {
		field_7871.setStack(index, stack);
	}

	public boolean method_7680(class_1799 stack) {
		return true;
	}

	public boolean method_7682() {
		return true;
	}

	public int method_34266() {
		return index;
	}
}
