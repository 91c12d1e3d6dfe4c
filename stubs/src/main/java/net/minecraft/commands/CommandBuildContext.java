// Stand-in for Minecraft's CommandBuildContext: what argument types may look up while a command tree is built.
package net.minecraft.commands;

public interface CommandBuildContext {
    static CommandBuildContext m_255418_(net.minecraft.core.HolderLookup.Provider registries, net.minecraft.world.flag.FeatureFlagSet flags) {
        return new CommandBuildContext() { };
    }
}
