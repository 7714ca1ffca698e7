// Stand-in for Minecraft's ClickableWidget (class_339): a rectangle with a message, active
// (field_22763) and visible (field_22764) flags, that takes left clicks inside it.
package net.minecraft;

public abstract class class_339 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    // render: hidden widgets draw nothing
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) renderWidget(context);
    }

    protected abstract void renderWidget(class_332 context);

    // mouseClicked: a left click inside an active, visible widget
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !field_22763 || !field_22764) return false;
        if (mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    public boolean charTyped(char chr) {
        return false;
    }

    public boolean keyPressed(int keyCode, int modifiers) {
        return false;
    }
}
