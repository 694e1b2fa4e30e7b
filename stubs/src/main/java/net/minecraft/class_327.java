// Stand-in for Minecraft's TextRenderer (class_327): measures text in a fixed-width font.
package net.minecraft;

public final class class_327 {
	private static final int CHAR_WIDTH = 6;
	public final int field_1774 = 9;

	public int method_1727(String text) {
		return text.codePointCount(0, text.length()) * CHAR_WIDTH;
	}
}
