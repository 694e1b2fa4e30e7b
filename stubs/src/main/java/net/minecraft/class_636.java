// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636). method_2909 is the creative
// inventory packet; the stand-in's server applies it at once: player slot ids 36-44 are the hotbar.
package net.minecraft;

public class class_636 {
	private final class_310 client;

	public class_636(class_310 client) {
		this.client = client;
	}

	public void method_2909(class_1799 stack, int slotId) {
		client.print("packet creative slot " + slotId + " " + stack);
		if (slotId >= 36 && slotId < 45) {
			client.field_1724.method_31548().setStack(slotId - 36, stack.method_7972());
		}
	}
}
