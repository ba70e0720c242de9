// Stand-in for Minecraft's RenderPipelines: the stand-in painter has one way to draw a texture.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final Object GUI_TEXTURED = "gui_textured";
}
