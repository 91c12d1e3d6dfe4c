// Host stand-in for the data packs: reads the mods' data/<ns>/damage_type and data/<ns>/tags/{blocks,items} JSON files.
package host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

final class ModData {
    private ModData() {
    }

    /** Registers the damage types and fills the block and item tags, from the files by their path in the mod jars. */
    static void load(Map<String, byte[]> files) {
        Registry<DamageType> damageTypes = RegistryAccess.f_243945_.m_175515_(Registries.f_268580_);
        Map<String, JsonObject> json = new java.util.TreeMap<>();
        files.forEach((name, bytes) -> json.put(name, JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject()));
        json.forEach((name, file) -> {
            String[] parts = name.split("/", 4);
            if (parts.length == 4 && parts[2].equals("damage_type")) {
                // Only message_id and exhaustion are read; the game's codec also reads scaling,
                // effects and death message type.
                damageTypes.register(new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)),
                        new DamageType(file.get("message_id").getAsString(), file.get("exhaustion").getAsFloat()));
            }
        });
        tags(json, "blocks", Registries.f_256747_, ForgeRegistries.BLOCKS, Block::tags);
        tags(json, "items", Registries.f_256913_, ForgeRegistries.ITEMS, Item::tags);
    }

    private static <T> void tags(Map<String, JsonObject> json, String folder, ResourceKey<? extends Registry<T>> registryKey,
            IForgeRegistry<T> registry, Function<T, Set<TagKey<T>>> tagsOf) {
        for (String name : json.keySet()) {
            String[] parts = name.split("/", 5);
            // Each path holds a single file, and the replace flag is never read, where the game
            // merges same-id tag files from all packs unless one sets replace.
            if (parts.length == 5 && parts[2].equals("tags") && parts[3].equals(folder)) {
                ResourceLocation id = new ResourceLocation(parts[1], parts[4].substring(0, parts[4].length() - 5));
                try {
                    TagKey<T> tag = TagKey.m_203882_(registryKey, id);
                    for (T value : members(json, folder, id, registryKey, registry, tagsOf, new HashSet<>())) {
                        tagsOf.apply(value).add(tag);
                    }
                } catch (IllegalStateException e) {
                    System.err.println("Couldn't load tag " + id + ": " + e.getMessage());
                }
            }
        }
    }

    /** The tag's values: ids, and "#tag" for the members of another tag (its file, or the stand-in's own tagged entries). */
    private static <T> List<T> members(Map<String, JsonObject> json, String folder, ResourceLocation id, ResourceKey<? extends Registry<T>> registryKey,
            IForgeRegistry<T> registry, Function<T, Set<TagKey<T>>> tagsOf, Set<ResourceLocation> seen) {
        List<T> members = new ArrayList<>();
        JsonObject file = json.get("data/" + id.m_135827_() + "/tags/" + folder + "/" + id.m_135815_() + ".json");
        // A tag with no file, or one met again while expanding, yields the entries already tagged
        // in the registry, where the game reports an unknown tag reference as missing.
        if (!seen.add(id) || file == null) {
            TagKey<T> tag = TagKey.m_203882_(registryKey, id);
            registry.getValues().stream().filter(value -> tagsOf.apply(value).contains(tag)).forEach(members::add);
            return members;
        }
        for (JsonElement element : file.getAsJsonArray("values")) {
            String value = element.getAsString();
            if (value.startsWith("#")) {
                members.addAll(members(json, folder, new ResourceLocation(value.substring(1)), registryKey, registry, tagsOf, seen));
            } else {
                T entry = registry.getValue(new ResourceLocation(value));
                if (entry == null) {
                    throw new IllegalStateException("missing reference " + value);
                }
                members.add(entry);
            }
        }
        return members;
    }
}
