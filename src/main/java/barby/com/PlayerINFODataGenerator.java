/*
 * Data-generation entrypoint with an empty hook, so a datagen run registers no providers and
 * produces nothing for this mod.
 */
package barby.com;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class PlayerINFODataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // Client-only mod. No datagen providers are required.
    }
}
