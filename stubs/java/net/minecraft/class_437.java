// Stand-in for Minecraft's Screen (class_437): holds its widgets (children), is sized and built by
// the client (init -> method_25426), draws its widgets after its own drawing, gives clicks to the
// first child that takes them (which gets the focus), typed characters and keys to the focused
// child, and closes (method_25419) on Escape.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public static final int KEY_ESCAPE = 256;

    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 client;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.textRenderer();
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        setFocused(null);
        method_25426();
    }

    protected void method_25426() {
    }

    // clearChildren
    protected void method_37067() {
        children.clear();
    }

    // addDrawableChild
    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    private void setFocused(class_339 child) {
        if (focused != null) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    // render: background, then the widgets
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 child : children) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    // renderBackground
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    // mouseClicked; stops at the first child that takes the click (it may rebuild the children)
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    // mouseScrolled
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean keyPressed(int keyCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, modifiers);
    }

    public boolean charTyped(char chr) {
        return focused != null && focused.charTyped(chr);
    }

    // shouldPause
    public boolean method_25421() {
        return true;
    }

    // close
    public void method_25419() {
        client.method_1507(null);
    }
}
