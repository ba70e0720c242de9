// Stand-in for Minecraft's EditBox: a one-line text field that takes typed text and Backspace (259).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean charTyped(char typed) {
        // Any character is added at the end here, with no cursor or selection, while Minecraft's
        // EditBox filters the characters and inserts them at its cursor.
        if (value.length() < maxLength) value += typed;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        drawBox(context, 0xFF000000);
        context.text(font, value + (isFocused() ? "_" : ""), x + 4, y + (height - 9) / 2, 0xFFE0E0E0, true);
    }
}
