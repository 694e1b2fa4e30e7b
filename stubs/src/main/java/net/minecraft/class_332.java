// Stand-in for Minecraft's DrawContext (class_332). It renders nothing: each draw call prints one
// text line. Textures and sprites outside the minecraft namespace must exist on the class path under
// assets/, or the line ends in MISSING, where the game would show its missing texture.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class class_332 {
	private final PrintStream out;
	private final List<String> deferred = new ArrayList<>();

	public class_332(PrintStream out) {
		this.out = out;
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		out.printf("fill %d %d %d %d %s%n", x1, y1, x2, y2, color(color));
	}

	public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		out.printf("texture %s %d %d %dx%d uv %d,%d of %dx%d%s%n", texture, x, y, width, height, (int) u, (int) v, textureWidth, textureHeight, missing(texture.method_12832(), texture));
	}

	public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
		out.printf("sprite %s %d %d %dx%d%s%n", sprite, x, y, width, height, missing("textures/gui/sprites/" + sprite.method_12832() + ".png", sprite));
	}

	public void method_51427(class_1799 stack, int x, int y) {
		if (!stack.method_7960()) {
			out.printf("item %s %d %d%n", class_7923.field_41178.method_10221(stack.method_7909()), x, y);
		}
	}

	/** The count is drawn only for more than one item. */
	public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
		if (stack.getCount() > 1) {
			out.printf("count %d %d %d%n", stack.getCount(), x, y);
		}
	}

	public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		out.printf("text \"%s\" %d %d %s%s%n", text.getString(), x, y, color(color), shadow ? " shadow" : "");
	}

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		method_51439(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color, true);
	}

	public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
		out.printf("tooltip %s %d %d%n", class_7923.field_41178.method_10221(stack.method_7909()), x, y);
	}

	/** A tooltip kept for the end of the frame, as the game draws hovered-slot and widget tooltips. */
	public void deferTooltip(String tooltip) {
		deferred.add(tooltip);
	}

	/** Draws the tooltips deferred during the frame. */
	public void method_73199() {
		deferred.forEach(tooltip -> out.println("tooltip " + tooltip));
		deferred.clear();
	}

	public void method_44379(int x1, int y1, int x2, int y2) {
		out.printf("scissor %d %d %d %d%n", x1, y1, x2, y2);
	}

	public void method_44380() {
		out.println("scissor off");
	}

	private static String color(int color) {
		return String.format("#%08X", color);
	}

	private static String missing(String path, class_2960 id) {
		boolean present = "minecraft".equals(id.method_12836())
			|| class_332.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + path) != null;
		return present ? "" : " MISSING";
	}
}
