// Stand-in for Forge's ConfigTracker: opens the mods' TOML config files, writes missing values with their defaults, and reloads a file when it changes.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileWatcher;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    /** Opens every mod's config of this type from the folder, posting ModConfigEvent.Loading on the mod's bus. */
    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModContainer mod : ModList.get().mods().values()) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == type) {
                    openConfig(mod, config, folder.resolve(config.getFileName()));
                }
            }
        }
    }

    /** Closes every loaded config of this type; its values can't be read until it is loaded again. */
    public void unloadConfigs(ModConfig.Type type) {
        for (ModContainer mod : ModList.get().mods().values()) {
            for (ModConfig config : mod.getConfigs()) {
                CommentedFileConfig data = config.getConfigData();
                if (config.getType() == type && data != null) {
                    FileWatcher.defaultInstance().removeWatch(data.getNioPath());
                    config.setConfigData(null);
                    data.close();
                }
            }
        }
    }

    private void openConfig(ModContainer mod, ModConfig config, Path file) {
        try {
            Files.createDirectories(file.getParent());
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            read(config, data);
            post(mod, new ModConfigEvent.Loading(config));
            FileWatcher.defaultInstance().setWatch(file, () -> {
                if (config.getConfigData() == data) {
                    read(config, data);
                    post(mod, new ModConfigEvent.Reloading(config));
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to open config " + file, e);
        }
    }

    /** Reads the file, and writes it back with defaults where values are missing or bad. */
    private static void read(ModConfig config, CommentedFileConfig data) {
        data.load();
        if (!config.getSpec().isCorrect(data)) {
            config.getSpec().correct(data);
            data.save();
        }
        config.setConfigData(data);
    }

    private static void post(ModContainer mod, Event event) {
        mod.getEventBus().post(event);
    }
}
