/*
 * Defines a Brigadier argument type whose parse returns one fixed string whatever the input, and
 * registers an ArgumentTypeInfo for it through a Forge deferred register. register(bus) hands that
 * deferred register to the event bus so that the "dummy" entry gets created. Info carries no data.
 * Serializing writes nothing, while reading from a buffer or unpacking an argument yields a fresh
 * empty Template. That Template builds a new DummyArgument and points back to the Info that
 * created it.
 */
package dev.prilelia.xrayreporter;

import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DummyArgument implements ArgumentType<String> {

    static void register(IEventBus bus) {
        // Pass the mod event bus here before registry events fire, or the "dummy" entry below is
        // never created.
        COMMAND_ARGUMENT_TYPES.register(bus);
    }

    @Override
    public String parse(StringReader stringReader) throws CommandSyntaxException {
        return "Java ist scheiße";
    }


    //registration BS
    public static final DeferredRegister<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPES = DeferredRegister.create(ForgeRegistries.COMMAND_ARGUMENT_TYPES, "xrayreporter");

    /**
     * The supplier runs only when the registry fires. registerByClass maps DummyArgument.class to
     * the new Info and returns that Info as the registered value.
     */
    public static final RegistryObject<ArgumentTypeInfo<?,?>> DUMMY_ARGUMENT = COMMAND_ARGUMENT_TYPES.register("dummy", () ->
            ArgumentTypeInfos.registerByClass(DummyArgument.class, new DummyArgument.Info()));


    public static class Info implements ArgumentTypeInfo<DummyArgument,DummyArgument.Info.Template> {

        /**
         * Template has no fields, so nothing is written, and m_213618_ reads nothing back, which
         * keeps the two sides in step.
         */
        @Override
        public void m_214155_(Info.Template template, FriendlyByteBuf friendlyByteBuf) {
        }

        @Override
        public Info.Template m_213618_(FriendlyByteBuf friendlyByteBuf) {
            return new Info.Template();
        }

        @Override
        public void m_213719_(Info.Template template, JsonObject jsonObject) {
        }

        @Override
        public Info.Template m_214163_(DummyArgument info) {
            return new Info.Template();
        }

        /**
         * A non-static inner class, so each Template holds the Info that created it, which
         * m_213709_ returns as Info.this.
         */
        public class Template implements ArgumentTypeInfo.Template<DummyArgument> {

            @Override
            public DummyArgument m_213879_(CommandBuildContext commandBuildContext) {
                return new DummyArgument();
            }

            @Override
            public ArgumentTypeInfo<DummyArgument, ?> m_213709_() {
                return Info.this;
            }
        }
    }


}
