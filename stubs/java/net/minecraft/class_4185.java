// Stand-in for Minecraft's ButtonWidget (class_4185) and its builder (method_46430): a left click
// runs the press action.
package net.minecraft;

public class class_4185 extends class_339 {
    public interface PressAction {
        void onPress(class_4185 button);
    }

    private final PressAction onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(class_332 context) {
        // Draws two flat filled rectangles with the label centred, while the real button draws a
        // textured sprite; an inactive button (field_22763 false) gets grey colours.
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF6B7280 : 0xFF1F2937);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, field_22763 ? 0xFF374151 : 0xFF111827);
        String label = message.getString();
        class_327 renderer = class_310.method_1551().textRenderer();
        context.drawText(renderer, label, x + (width - renderer.getWidth(label)) / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFF6B7280, false);
        context.widget("button", x, y, width, height, label, field_22763 ? "" : "  (inactive)");
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x, y, width = 150, height = 20;

        Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        // dimensions
        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        // build
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
