// Stand-in for Minecraft's ResourceArgument: an entry of a registry, by id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Can't find element '" + id + "'"));
    private final ResourceKey<? extends Registry<T>> registryKey;

    /**
     * The build context is ignored; entries come from BuiltInRegistries, not from the context's
     * registry lookup as in Minecraft.
     */
    public ResourceArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceArgument<T> m_247102_(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    @SuppressWarnings("unchecked")
    public static Holder.Reference<EntityType<?>> m_247713_(CommandContext<?> context, String name) {
        // No summonable check here; Minecraft throws for entity types that cannot be summoned.
        return (Holder.Reference<EntityType<?>>) context.getArgument(name, Holder.Reference.class);
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Registry<T> registry = BuiltInRegistries.<T>lookup(registryKey).orElseThrow();
        return registry.m_203636_(ResourceKey.m_135785_(registryKey, id)).orElseThrow(() -> {
            reader.setCursor(start);
            return ERROR_UNKNOWN.createWithContext(reader, id);
        });
    }
}
