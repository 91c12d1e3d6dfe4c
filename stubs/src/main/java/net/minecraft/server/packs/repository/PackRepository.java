// Stand-in for Minecraft's PackRepository: the built-in pack and the packs of a folder ("file/<name>"), and which are selected.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = new ArrayList<>();

    public PackRepository(Path folder) {
        this.folder = folder;
        m_10506_();
    }

    /** reload: finds the packs again (zip files and folders holding a pack.mcmeta); packs gone are deselected. */
    public synchronized void m_10506_() {
        available.clear();
        available.put("vanilla", new Pack("vanilla"));
        if (Files.isDirectory(folder)) {
            try (Stream<Path> entries = Files.list(folder)) {
                entries.sorted().forEach(entry -> {
                    String name = entry.getFileName().toString();
                    if (Files.isRegularFile(entry) && name.endsWith(".zip") || Files.isRegularFile(entry.resolve("pack.mcmeta"))) {
                        available.put("file/" + name, new Pack("file/" + name));
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        m_10509_(selected.stream().map(Pack::m_10446_).toList());
    }

    /** setSelected: the known packs among these ids, after the built-in one, which is always selected. */
    public synchronized void m_10509_(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        packs.add(available.get("vanilla"));
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !packs.contains(pack)) {
                packs.add(pack);
            }
        }
        selected = packs;
    }

    public synchronized Collection<Pack> m_10524_() {
        return List.copyOf(selected);
    }
}
