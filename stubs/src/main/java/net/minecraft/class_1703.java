// Stand-in for Minecraft's ScreenHandler (class_1703): the slots of an open container and the stack
// held on the cursor.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
	private class_1799 cursorStack = class_1799.field_8037;

	public class_1799 method_34255() {
		return cursorStack;
	}

	public void method_34254(class_1799 stack) {
		cursorStack = stack;
	}

	/** Sends changed slots to the server; the stand-in's server shares the client's inventory. */
	public void method_7623() {
	}
}
