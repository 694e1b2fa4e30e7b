// Stand-in for Minecraft's KeyBinding (class_304): counts presses until they are read.
package net.minecraft;

public class class_304 {
	private int timesPressed;

	public void press() {
		timesPressed++;
	}

	/** Takes one press; false once none is left. */
	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}
}
