// Stand-in for Minecraft's TextFieldWidget (class_342): one line of text that the focused field
// takes from typed characters (Backspace deletes the last one; Ctrl+A selects all, so what is
// typed next replaces it), cut to its max length (method_1880, 32 by default).
package net.minecraft;

public class class_342 extends class_339 {
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_A = 65;
    public static final int MOD_CONTROL = 2;

    private final class_327 renderer;
    private String text = "";
    private int maxLength = 32;
    private boolean allSelected;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.renderer = renderer;
    }

    // setMaxLength
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    // setText
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        allSelected = false;
    }

    // getText
    public String method_1882() {
        return text;
    }

    @Override
    public boolean charTyped(char chr) {
        // Visibility (field_22764) is not checked here, while the game's field also ignores typing
        // when hidden.
        if (!focused || !field_22763) return false;
        // Characters are always added at the end, and Backspace always removes the last one,
        // because this stub has no cursor; the game's field edits at the cursor.
        String before = allSelected ? "" : text;
        if (before.length() < maxLength) method_1852(before + chr);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int modifiers) {
        if (!focused || !field_22763) return false;
        if (keyCode == KEY_A && (modifiers & MOD_CONTROL) != 0) {
            allSelected = true;
        } else if (keyCode == KEY_BACKSPACE) {
            method_1852(allSelected || text.isEmpty() ? "" : text.substring(0, text.length() - 1));
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void renderWidget(class_332 context) {
        context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        context.method_44379(x + 1, y + 1, x + width - 1, y + height - 1);
        context.drawText(renderer, text + (focused ? "_" : ""), x + 4, y + (height - 8) / 2, field_22763 ? 0xFFE0E0E0 : 0xFF707070, false);
        context.method_44380();
        context.widget("field ", x, y, width, height, text, (focused ? "  (focused)" : "") + (field_22763 ? "" : "  (inactive)"));
    }
}
