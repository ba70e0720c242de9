// Stand-in for Minecraft's Screen: holds its widgets, hands them clicks, keys and typed text, draws
// them, and closes on Escape.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the client each time the screen is shown: sets the size and builds the widgets anew. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            if (widget.visible) widget.extractRenderState(context, mouseX, mouseY, delta);
        }
    }

    /** The widget under the click takes the focus and the click; a click on no widget clears the focus. */
    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        if (focused != null) focused.setFocused(false);
        focused = widgets.stream().filter(widget -> widget.isMouseOver(click.x(), click.y())).findFirst().orElse(null);
        if (focused == null) return false;
        focused.setFocused(true);
        focused.onClick(click.x(), click.y());
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean keyPressed(KeyEvent input) {
        if (input.isEscape()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(input);
    }

    public boolean charTyped(char typed) {
        return focused != null && focused.charTyped(typed);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
