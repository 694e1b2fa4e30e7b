// Stand-in for Minecraft's ItemStack (class_1799): an item and a count; empty for air or a count of 0.
package net.minecraft;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(class_7923.AIR, 0);
	private final class_1792 item;
	private final int count;

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_7923.AIR : item;
	}

	public boolean method_7960() {
		return item == class_7923.AIR || count <= 0;
	}

	public int getCount() {
		return method_7960() ? 0 : count;
	}

	public class_1799 method_7972() {
		return method_7960() ? field_8037 : new class_1799(item, count);
	}

	public class_1799 method_46651(int newCount) {
		return method_7960() ? field_8037 : new class_1799(item, newCount);
	}

	/** Same item (stacks here carry no components). */
	public static boolean method_31577(class_1799 first, class_1799 second) {
		return first.method_7909() == second.method_7909();
	}

	@Override
	public String toString() {
		return method_7960() ? "empty" : class_7923.field_41178.method_10221(item) + " x" + count;
	}
}
