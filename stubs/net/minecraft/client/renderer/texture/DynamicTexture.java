// Stand-in for Minecraft's DynamicTexture: a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture {
    public final NativeImage image;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.image = image;
    }
}
