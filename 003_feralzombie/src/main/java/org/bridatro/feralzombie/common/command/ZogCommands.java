/*
 * Registers a /zog status command, requiring permission level 2, that prints one diagnostic line
 * for each zombie dog in the executing source's level. The optional owner argument limits the
 * output to dogs that pass m_21824_ and carry that player's UUID as owner. onRegisterCommands
 * passes the dispatcher to register, which wires both the bare form and the owner form to
 * showStatus. showStatus gathers the dogs, applies the filter, then reads each dog's brain
 * memories, its RecallManager state and a freshly computed path to its hunting target.
 */
package org.bridatro.feralzombie.common.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.RecallManager;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

@Mod.EventBusSubscriber(modid = "feralzombie")
public class ZogCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("zog")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("status")
                        .executes(ctx -> showStatus(ctx.getSource(), null))
                        .then(Commands.m_82129_("owner", EntityArgument.m_91466_())
                                .executes(ctx -> showStatus(ctx.getSource(), EntityArgument.m_91474_(ctx, "owner")))))
        );
    }

    private static int showStatus(CommandSourceStack source, ServerPlayer ownerFilter) {
        ServerLevel level = source.m_81372_();
        WorldBorder border = level.m_6857_();
        // Spans the world border horizontally and the level's full height range vertically, so
        // dogs anywhere inside the border are listed, however far they are from the source.
        AABB box = new AABB(border.m_61955_(), level.m_141937_(), border.m_61956_(), border.m_61957_(), level.m_151558_(), border.m_61958_());
        List<ZombieDogEntity> dogs = level.m_45976_(ZombieDogEntity.class, box);
        if (ownerFilter != null) {
            UUID ownerId = ownerFilter.m_20148_();
            // Dogs that fail m_21824_, or whose owner UUID is null or different, are removed.
            dogs.removeIf(dog -> !dog.m_21824_() || !ownerId.equals(dog.m_21805_()));
        }
        if (dogs.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No zogs found."), false);
            // The command returns zero when nothing matches; otherwise it returns the number of
            // dogs listed.
            return 0;
        }

        for (ZombieDogEntity dog : dogs) {
            String ownerName = "wild";
            // When the owner is not in the server's player list, the raw owner UUID string is
            // shown instead; dogs that fail this check keep the value wild.
            if (dog.m_21824_() && dog.m_21805_() != null) {
                ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(dog.m_21805_());
                ownerName = owner != null ? owner.m_36316_().getName() : dog.m_21805_().toString();
            }
            // Compared with Boolean.TRUE, so an absent (null) memory and a false memory both print
            // no.
            boolean hunting = BrainUtils.getMemory(dog, FeralMemoryTypes.IS_HUNTING.get()) == Boolean.TRUE;
            boolean stealth = BrainUtils.hasMemory(dog, FeralMemoryTypes.IS_STEALTH.get());
            boolean recall = RecallManager.isRecallPending(dog.m_20148_());
            UUID targetId = BrainUtils.getMemory(dog, FeralMemoryTypes.HUNTING_TARGET_UUID.get());
            String targetName = targetId == null ? "-" : targetId.toString();
            ServerPlayer target = targetId == null ? null : level.m_7654_().m_6846_().m_11259_(targetId);
            if (target != null) {
                targetName = target.m_36316_().getName();
            }
            String canPath = "-";
            String dist = "-";
            // Path and distance are computed only when the target UUID resolves to a player in
            // this same level; a non-player target, or a player in another level, leaves both as a
            // dash. Distance is the square root of the squared value, so 30.25 prints as 5.5.
            if (target != null && target.m_9236_() == level) {
                Path path = dog.m_21573_().m_6570_(target, 0);
                canPath = path != null && path.m_77403_() ? "yes" : "no";
                dist = String.format("%.1f", Math.sqrt(dog.m_20280_(target)));
            }
            WalkTarget walkTarget = BrainUtils.getMemory(dog, MemoryModuleType.f_26370_);
            String walk = walkTarget == null ? "-" : "set";

            // The zog field is the first 8 characters of the UUID string, which is the group
            // before its first hyphen.
            String line = String.format(
                    "zog=%s owner=%s hunt=%s target=%s stealth=%s recall=%s dist=%s canPath=%s walk=%s",
                    dog.m_20148_().toString().substring(0, 8),
                    ownerName,
                    hunting ? "yes" : "no",
                    targetName,
                    stealth ? "yes" : "no",
                    recall ? "yes" : "no",
                    dist,
                    canPath,
                    walk
            );
            source.m_288197_(() -> Component.m_237113_(line), false);
        }

        return dogs.size();
    }
}
