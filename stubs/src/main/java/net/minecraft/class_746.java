// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player's inventory, its own and its
// current screen handler, its game mode and its block position.
package net.minecraft;

public class class_746 {
	public final class_1703 field_7498 = new class_1703();
	public class_1703 field_7512 = field_7498;
	private final class_1661 inventory = new class_1661();
	private boolean creative = true;
	private class_2338 blockPos = new class_2338(0, 64, 0);

	/** True in creative mode. */
	public boolean method_68878() {
		return creative;
	}

	public void setCreative(boolean creative) {
		this.creative = creative;
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public class_2338 method_24515() {
		return blockPos;
	}

	public void setBlockPos(class_2338 blockPos) {
		this.blockPos = blockPos;
	}
}
