// Stand-in for Minecraft's TextFieldWidget (class_342): a click focuses it; typed text replaces its
// contents up to the maximum length and is reported to its change listener.
package net.minecraft;

import java.util.function.Consumer;

/**
 * A click focuses the field, and typing replaces the whole text instead of inserting at a cursor
 * as Minecraft does.
 */
public class class_342 extends class_339 {
	private String text = "";
	private int maxLength = 32;
	private Consumer<String> changedListener;

	public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	/**
	 * Unlike Minecraft, lowering the limit here does not cut down text that is already longer.
	 */
	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
	}

	public void method_1852(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (changedListener != null) {
			changedListener.accept(this.text);
		}
	}

	public void method_1863(Consumer<String> changedListener) {
		this.changedListener = changedListener;
	}

	public String method_1882() {
		return text;
	}

	@Override
	protected void onClick() {
	}

	@Override
	public void typeText(String typed) {
		method_1852(typed);
	}

	@Override
	protected void renderWidget(class_332 context, class_327 textRenderer, boolean hovered) {
		context.method_25294(x, y, x + width, y + height, 0xFFA0A0A0);
		context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
		context.method_51439(textRenderer, class_2561.method_43470(text), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
	}

	@Override
	protected String kind() {
		return "field";
	}

	@Override
	protected String label() {
		return message.getString() + ": " + text;
	}
}
