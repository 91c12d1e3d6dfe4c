// Stand-in for Forge's ModConfig: a mod's config of one type and its file name.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedFileConfig configData;

    /**
     * Unlike Forge, the constructor does not call ConfigTracker.trackConfig; the tracker finds
     * configs through each container's list instead.
     */
    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this(type, spec, container, container.getModId() + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    /** The loaded file, or null while the config is not loaded. */
    public CommentedFileConfig getConfigData() {
        return configData;
    }

    void setConfigData(CommentedFileConfig data) {
        configData = data;
        spec.acceptConfig(data);
    }
}
