// Stand-in for Minecraft's ChatFormatting: the colours and styles that the mod uses.
package net.minecraft;

public enum ChatFormatting {
    YELLOW, RED, GRAY, DARK_GRAY, AQUA, GREEN, BOLD
}
