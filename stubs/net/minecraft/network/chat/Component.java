// Stand-in for Minecraft's Component: a piece of chat or screen text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this component and all that is appended to it. */
    String getString();
}
