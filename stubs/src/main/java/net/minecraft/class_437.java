// Stand-in for Minecraft's Screen (class_437): a title, a size and a list of widgets. init() fires
// Fabric's AFTER_INIT with fresh per-screen events, renderWithTooltip (method_47413) renders and then
// draws the deferred tooltips, a click presses or focuses the widget under it, Esc closes.
package net.minecraft;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.impl.client.screen.ScreenEventHolder;

public abstract class class_437 {
	protected final class_2561 field_22785;
	private final List<class_339> widgets = new ArrayList<>();
	private class_339 focused;
	public int field_22789;
	public int field_22790;
	public class_310 field_22787;
	public class_327 field_22793;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public final void init(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client.field_1772;
		field_22789 = width;
		field_22790 = height;
		ScreenEventHolder.reset(this);
		method_37067();
		method_25426();
		ScreenEvents.AFTER_INIT.listeners().forEach(listener -> listener.afterInit(client, this, width, height));
	}

	protected void method_25426() {
	}

	protected <T extends class_339> T method_37063(T widget) {
		widgets.add(widget);
		return widget;
	}

	protected void method_37067() {
		widgets.clear();
		focused = null;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		for (class_339 widget : widgets) {
			widget.render(context, field_22793, mouseX, mouseY);
		}
	}

	public void method_47413(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		method_25394(context, mouseX, mouseY, deltaTicks);
		context.method_73199();
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// A press may rebuild the widget list, so the loop runs over a copy.
		for (class_339 widget : List.copyOf(widgets)) {
			if (widget.mouseClicked(mouseX, mouseY, button)) {
				focused = widgets.contains(widget) ? widget : null;
				return true;
			}
		}
		return false;
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	public void typeText(String text) {
		if (focused != null) {
			focused.typeText(text);
		}
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public void describe(PrintStream out) {
		out.printf("screen %s \"%s\" %dx%d%n", getClass().getSimpleName(), field_22785.getString(), field_22789, field_22790);
		for (class_339 widget : widgets) {
			out.println("widget " + widget.describe(widget == focused));
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " \"" + field_22785.getString() + "\"";
	}
}
