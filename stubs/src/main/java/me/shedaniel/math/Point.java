// Stand-in for REI's Point (me.shedaniel.math): a mouse position.
package me.shedaniel.math;

public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
