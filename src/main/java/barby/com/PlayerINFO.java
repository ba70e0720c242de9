/*
 * Client entrypoint for the mod. When the client starts it loads the settings through
 * PlayerInfoConfig, then registers the chat commands, then logs one line.
 */
package barby.com;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerINFO implements ClientModInitializer {
    public static final String MOD_ID = "playerinfo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        PlayerInfoConfig.load();
        PlayerInfoCommands.register();
        LOGGER.info("PlayerINFO client mod loaded.");
    }
}
