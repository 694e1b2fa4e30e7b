// Stand-in for Minecraft's Tooltip (class_7919): the text a widget shows on hover.
package net.minecraft;

public record class_7919(class_2561 message) {
	public static class_7919 method_47407(class_2561 message) {
		return new class_7919(message);
	}
}
