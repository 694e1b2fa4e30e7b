/*
 * An immutable integer rectangle used for hit-testing and drawing bounds, with an inclusive left
 * and top edge and an exclusive right and bottom edge.
 */
package com.nexus.frequentblocks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FrequentBlockRect {
	public final int x;
	public final int y;
	public final int width;
	public final int height;

	public FrequentBlockRect() {
		this(0, 0, 0, 0);
	}

	public FrequentBlockRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(double pointX, double pointY) {
		// Example: x=10 and width=5 contain 10 through 14.999 but not 15.
		return pointX >= x && pointX < getMaxX() && pointY >= y && pointY < getMaxY();
	}

	public boolean isEmpty() {
		// A zero or negative width or height makes the rectangle count as empty.
		return width <= 0 || height <= 0;
	}

	public int getMaxX() {
		return x + width;
	}

	public int getMaxY() {
		return y + height;
	}
}
