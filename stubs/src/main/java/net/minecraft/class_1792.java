// Stand-in for Minecraft's Item (class_1792): a kind of thing a stack holds.
package net.minecraft;

public class class_1792 {
	/** The stack this item shows by default: one of it (air's is empty). */
	public class_1799 method_7854() {
		return new class_1799(this);
	}
}
