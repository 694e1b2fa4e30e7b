// Stand-in for Minecraft's GameOptions (class_315): the pick-block key binding.
package net.minecraft;

public class class_315 {
	public final class_304 field_1871 = new class_304();
}
