// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, read from and written to <folder>/<name>.dat
// (gzipped NBT with an unnamed root compound).
package net.minecraft.world.level.storage;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path folder;

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    /** The data under the name: from the cache, else loaded from its file, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.get();
            }
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                byte type = in.readByte();
                in.readUTF();
                // The root compound goes to the loader as it is, while Minecraft's files wrap the
                // data in a "data" entry beside a data version.
                return loader.apply((CompoundTag) read(in, type));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes each dirty data to its file (the server does this when it stops). */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.dirty()) {
                return;
            }
            try {
                Files.createDirectories(folder);
                try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(folder.resolve(name + ".dat"))))) {
                    out.writeByte(10);
                    out.writeUTF("");
                    // The data is written straight at the root, with no "data" wrapper and no data
                    // version, unlike Minecraft's files.
                    write(out, data.m_7176_(new CompoundTag()));
                }
            } catch (IOException e) {
                // A failed write throws here, while Minecraft logs the error and goes on.
                throw new UncheckedIOException(e);
            }
            data.m_77760_(false);
        });
    }

    private static void write(DataOutput out, Tag tag) throws IOException {
        switch (tag.m_7060_()) {
            case 1 -> out.writeByte(((NumericTag) tag).m_7063_());
            case 3 -> out.writeInt(((NumericTag) tag).m_7047_());
            case 4 -> out.writeLong(((NumericTag) tag).m_7046_());
            case 5 -> out.writeFloat(((NumericTag) tag).m_7057_());
            case 6 -> out.writeDouble(((NumericTag) tag).m_7061_());
            case 8 -> out.writeUTF(tag.m_7916_());
            case 9 -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.isEmpty() ? 0 : list.get(0).m_7060_());
                out.writeInt(list.size());
                for (Tag element : list) {
                    write(out, element);
                }
            }
            case 10 -> {
                CompoundTag compound = (CompoundTag) tag;
                for (String key : compound.m_128431_()) {
                    Tag value = compound.m_128423_(key);
                    out.writeByte(value.m_7060_());
                    out.writeUTF(key);
                    write(out, value);
                }
                out.writeByte(0);
            }
            // Short, byte-array, int-array and long-array tags fail here, though NBT and Minecraft
            // support them.
            default -> throw new IOException("Unknown tag type " + tag.m_7060_());
        }
    }

    private static Tag read(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(in, elementType));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte valueType; (valueType = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    compound.m_128365_(key, read(in, valueType));
                }
                return compound;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
