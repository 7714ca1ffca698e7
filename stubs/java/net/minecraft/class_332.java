// Stand-in for Minecraft's DrawContext (class_332): draws fills and text into a java.awt picture,
// clipped by a stack of scissor rectangles, and keeps in drawing order one line per visible text
// and widget (centre point, so `click x y` hits it) for the host's `screen` line.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> lines = new ArrayList<>();
    private final List<Spot> spots = new ArrayList<>();

    private record Spot(String text, int x, int y) {}

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public List<String> lines() {
        return lines;
    }

    public void save(Path png) throws IOException {
        ImageIO.write(image, "png", png.toFile());
    }

    // fill
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // drawTextWithShadow; returns the x after the text
    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return drawText(renderer, text, x, y, color, true);
    }

    // drawCenteredTextWithShadow
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_25303(renderer, text, centerX - renderer.getWidth(text) / 2, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    // enableScissor: later drawing stays inside this rectangle (and inside the enclosing one)
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    // disableScissor
    public void method_44380() {
        scissors.pop();
        g.setClip(scissors.peek());
    }

    /** Draws text whose top is at y; an alpha of 0 means opaque, as in the game. Listed when
     *  recorded, visible under the scissor and not the same text drawn over itself (a shadow). */
    int drawText(class_327 renderer, String text, int x, int y, int color, boolean record) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setFont(renderer.font);
        g.setColor(new Color((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), true));
        g.drawString(text, x + 1, y + 8);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
        int w = renderer.getWidth(text);
        if (record && visible(x, y, w, 9) && !drawnOver(text, x, y)) {
            spots.add(new Spot(text, x, y));
            lines.add("text   " + (x + w / 2) + "," + (y + 4) + "  \"" + text + "\"");
        }
        return x + w;
    }

    void widget(String kind, int x, int y, int w, int h, String label, String state) {
        if (!visible(x, y, w, h)) return;
        lines.add(kind + " " + (x + w / 2) + "," + (y + h / 2) + "  " + w + "x" + h + "  \"" + label + "\"" + state);
    }

    private boolean visible(int x, int y, int w, int h) {
        return scissors.isEmpty() || scissors.peek().intersects(new Rectangle(x, y, w, h));
    }

    private boolean drawnOver(String text, int x, int y) {
        return spots.stream().anyMatch(s -> s.text.equals(text) && Math.abs(s.x - x) <= 1 && Math.abs(s.y - y) <= 1);
    }
}
