// Stand-in for Minecraft's ClickableWidget (class_339): a rectangle with a message that a click can
// press or focus while it is active.
package net.minecraft;

public abstract class class_339 {
	protected final int x;
	protected final int y;
	protected final int width;
	protected final int height;
	protected final class_2561 message;
	public boolean field_22763 = true;
	private class_7919 tooltip;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_47400(class_7919 tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	/** A left click inside an active widget acts on it. */
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (!field_22763 || button != 0 || !isMouseOver(mouseX, mouseY)) {
			return false;
		}
		onClick();
		return true;
	}

	protected abstract void onClick();

	public void typeText(String text) {
	}

	public void render(class_332 context, class_327 textRenderer, int mouseX, int mouseY) {
		renderWidget(context, textRenderer, isMouseOver(mouseX, mouseY));
		if (tooltip != null && isMouseOver(mouseX, mouseY)) {
			context.deferTooltip("\"" + tooltip.message().getString() + "\"");
		}
	}

	protected abstract void renderWidget(class_332 context, class_327 textRenderer, boolean hovered);

	/** One line for the "show" listing: kind, label, bounds and state. */
	public String describe(boolean focused) {
		return String.format("%s \"%s\" %d %d %dx%d%s%s", kind(), label(), x, y, width, height, field_22763 ? "" : " inactive", focused ? " focused" : "");
	}

	protected abstract String kind();

	protected String label() {
		return message.getString();
	}
}
