// Stand-in for Minecraft's ButtonWidget (class_4185) and its builder: a click runs its press action.
package net.minecraft;

/**
 * A left click on an active button runs its press action; unlike Minecraft, no click sound plays
 * and keyboard presses are ignored.
 */
public class class_4185 extends class_339 {
	private final class_4241 onPress;

	private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder method_46430(class_2561 message, class_4241 onPress) {
		return new Builder(message, onPress);
	}

	@Override
	protected void onClick() {
		onPress.onPress(this);
	}

	@Override
	protected void renderWidget(class_332 context, class_327 textRenderer, boolean hovered) {
		// Only hovering highlights the button here, while Minecraft also highlights a focused one.
		String sprite = !field_22763 ? "widget/button_disabled" : hovered ? "widget/button_highlighted" : "widget/button";
		context.method_52706(class_10799.field_56883, class_2960.method_60655("minecraft", sprite), x, y, width, height);
		context.method_27534(textRenderer, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	@Override
	protected String kind() {
		return "button";
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static final class Builder {
		private final class_2561 message;
		private final class_4241 onPress;
		private class_7919 tooltip;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private Builder(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder method_46436(class_7919 tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public Builder method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			class_4185 button = new class_4185(x, y, width, height, message, onPress);
			button.method_47400(tooltip);
			return button;
		}
	}
}
