// Stand-in for Minecraft's GuiGraphicsExtractor: paints the GUI with Java2D onto an image, and keeps
// the text it was given, in order, so that a reader can see what a screen shows.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D graphics;

    public GuiGraphicsExtractor(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Draws text with its top at y; the shadow is a quarter as bright, one pixel down and right. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        graphics.setFont(font.awtFont);
        int baseline = y + font.metrics.getAscent() - 1;
        if (shadow) {
            graphics.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            graphics.drawString(text, x + 1, baseline + 1);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, baseline);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a registered texture into (x, y, width, height). */
    public void blit(Object pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage image = Minecraft.getInstance().getTextureManager().get(texture).image.image;
        graphics.drawImage(image, x, y, x + width, y + height,
                (int) u, (int) v, (int) u + regionWidth, (int) v + regionHeight, null);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        graphics.setClip(null);
    }
}
