// Stand-in for Minecraft's AbstractSliderButton: a click sets the value 0..1 from where it lands.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only a click moves the value in this stub, while Minecraft's slider also follows the mouse
     * as it is dragged.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        double old = value;
        value = Math.max(0, Math.min(1, (mouseX - (x + 4)) / (width - 8)));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        drawBox(context, 0xFF1E222A);
        int handleX = x + (int) (value * (width - 8));
        context.fill(handleX, y, handleX + 8, y + height, 0xFFC0C8D0);
        drawMessage(context);
    }
}
