// Stand-in for Minecraft's TextRenderer (class_327): measures and draws text with a java.awt font
// (headless), so widths and pictures follow the same glyphs.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class class_327 {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);

    public int getWidth(String text) {
        return metrics.stringWidth(text);
    }
}
