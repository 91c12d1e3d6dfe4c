// Stand-in for Forge's ModLoadingContext: the mod being constructed and its configs.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CURRENT = ThreadLocal.withInitial(ModLoadingContext::new);
    private ModContainer container;

    public static ModLoadingContext get() {
        return CURRENT.get();
    }

    public ModContainer getActiveContainer() {
        return container;
    }

    public void setActiveContainer(ModContainer active) {
        container = active;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        container.addConfig(new ModConfig(type, spec, container));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        container.addConfig(new ModConfig(type, spec, container, fileName));
    }
}
