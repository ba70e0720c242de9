// Stand-in for the Minecraft client: a task queue run on the client thread, the open screen, and
// chat, clipboard and tab list that print to standard output instead of showing in a window.
package net.minecraft.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

public class Minecraft {
    /** The GUI size that screens get. */
    public static final int WIDTH = 960;
    public static final int HEIGHT = 540;

    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    public Screen screen;
    private final TextureManager textureManager = new TextureManager();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private ClientPacketListener connection;
    private boolean running = true;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The client thread: runs the queued tasks, in order, until stop() is run. */
    public void run() throws InterruptedException {
        while (running) {
            try {
                tasks.take().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        running = false;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
        System.out.println("[SCREEN] " + (screen == null ? "none" : screen.getClass().getName()));
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public static class Gui {
        private final ChatComponent chat = new ChatComponent();

        public ChatComponent getChat() {
            return chat;
        }
    }

    /** Prints each message as "[CHAT] text", followed by the click events of its parts. */
    public static class ChatComponent {
        public void addClientSystemMessage(Component message) {
            StringBuilder line = new StringBuilder("[CHAT] ").append(message.getString());
            appendClickEvents(message, line);
            System.out.println(line);
        }

        private void appendClickEvents(Component component, StringBuilder line) {
            if (!(component instanceof MutableComponent mutable)) return;
            if (mutable.getStyle().clickEvent() != null) line.append(" <").append(mutable.getStyle().clickEvent()).append('>');
            mutable.getSiblings().forEach(sibling -> appendClickEvents(sibling, line));
        }
    }

    public static class KeyboardHandler {
        public void setClipboard(String text) {
            System.out.println("[CLIPBOARD] " + text);
        }
    }

    /** The server the client is joined to, known here only by its tab list. */
    public static class ClientPacketListener {
        private final Collection<PlayerInfo> onlinePlayers;

        public ClientPacketListener(Collection<PlayerInfo> onlinePlayers) {
            this.onlinePlayers = onlinePlayers;
        }

        public Collection<PlayerInfo> getOnlinePlayers() {
            return onlinePlayers;
        }
    }

    public static class TextureManager extends HashMap<Identifier, DynamicTexture> {
        public void register(Identifier id, DynamicTexture texture) {
            put(id, texture);
        }
    }
}
