// Stand-in for Minecraft's AbstractWidget: a box on a screen that can be shown, clicked and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /**
     * The position and size are final in this stub, while Minecraft's AbstractWidget can be moved
     * and resized with setX, setY and setWidth.
     */
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    public boolean visible = true;
    public boolean active = true;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char typed) {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        drawBox(context, 0xFF2E3440);
        drawMessage(context);
    }

    protected void drawBox(GuiGraphicsExtractor context, int fill) {
        context.fill(x, y, x + width, y + height, fill);
        context.outline(x, y, width, height, focused ? 0xFFFFFFFF : 0xFF8090A0);
    }

    protected void drawMessage(GuiGraphicsExtractor context) {
        Font font = Minecraft.getInstance().font;
        context.text(font, message, x + (width - font.width(message)) / 2, y + (height - 9) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
