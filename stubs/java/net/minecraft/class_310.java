// Stand-in for Minecraft's MinecraftClient (class_310): the one game client of the host, with its
// window (960x540 scaled pixels), text renderer, language manager, toast manager and the current
// screen (method_1507 sets it and builds it for the window size). The host and tests drive it
// through click / scroll / type / key and look at it through render.
package net.minecraft;

import java.util.Map;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private static final Map<String, int[]> KEYS = Map.of(
            "escape", new int[] {class_437.KEY_ESCAPE, 0},
            "backspace", new int[] {class_342.KEY_BACKSPACE, 0},
            "ctrl+a", new int[] {class_342.KEY_A, class_342.MOD_CONTROL});

    private final int width = 960;
    private final int height = 540;
    private final class_1076 languageManager = new class_1076();
    private final class_327 textRenderer = new class_327();
    private final class_374 toastManager = new class_374();
    private class_437 screen;

    public static class_310 method_1551() { return INSTANCE; }

    /** Runs a task on the client thread; the host has one thread, so it runs now. */
    public void execute(Runnable task) { task.run(); }

    public class_1076 method_1526() { return languageManager; }

    public class_327 textRenderer() { return textRenderer; }

    // getToastManager
    public class_374 method_1566() { return toastManager; }

    public class_437 screen() { return screen; }

    // setScreen: null closes the current one
    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Draws the current screen (if any) into a new picture of the window's size. */
    public class_332 render() {
        class_332 context = new class_332(width, height);
        if (screen != null) screen.method_25394(context, -1, -1, 0f);
        return context;
    }

    /** The game draws a frame between two inputs, and screens lay themselves out while drawing. */
    public boolean click(double x, double y) {
        render();
        return screen != null && screen.method_25402(x, y, 0);
    }

    /** Turns the mouse wheel over (x, y); a negative amount scrolls down. */
    public boolean scroll(double x, double y, double amount) {
        render();
        return screen != null && screen.method_25401(x, y, 0, amount);
    }

    public void type(String text) {
        render();
        for (char c : text.toCharArray()) {
            if (screen != null) screen.charTyped(c);
        }
    }

    /** Presses a named key: escape, backspace or ctrl+a. */
    public boolean key(String name) {
        int[] key = KEYS.get(name.toLowerCase());
        if (key == null) throw new IllegalArgumentException("Unknown key: " + name + " (escape, backspace, ctrl+a)");
        render();
        return screen != null && screen.keyPressed(key[0], key[1]);
    }
}
