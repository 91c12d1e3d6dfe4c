package org.bridatro.feralzombie.common.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.HuntManager;
import org.bridatro.feralzombie.common.item.ScentedScrapItem;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

/**
 * Subscribed on the Forge event bus for mod id "feralzombie".
 */
@Mod.EventBusSubscriber(modid = "feralzombie")
public class ScentEvents {

    /**
     * 200 ticks = 10 s at 20 ticks per second. The cooldown is set on the item, so all shears of
     * this player share it.
     */
    private static final int SHEAR_COOLDOWN_TICKS = 200; // 10 seconds

    /**
     * Handles players using shears on other players behind them to get their scent.
     */
    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only player targets. Returns when the level's m_5776_ is true, so the rest runs on one
        // side only.
        if (!(event.getTarget() instanceof Player targetPlayer) || event.getLevel().m_5776_()) return;

        Player actor = event.getEntity();

        // Check for shears in main hand
        ItemStack held = actor.m_21120_(InteractionHand.MAIN_HAND);
        if (!held.m_150930_(Items.f_42574_)) { // Items.f_42574_ is Shears
            return;
        }

        // Check for cooldown
        if (actor.m_36335_().m_41519_(held.m_41720_())) {
            return;
        }

        // Must be sneaking
        if (!actor.m_6047_()) {
            return;
        }

        // Must be behind the target
        if (!isPlayerBehind(actor, targetPlayer)) {
            return;
        }

        // Success! Create custom scent item
        ItemStack scrap = new ItemStack(FeralItems.SCENTED_SCRAP.get());
        ScentedScrapItem.setTarget(scrap, targetPlayer.m_20148_());
        scrap.m_41714_(Component.m_237113_("cloth scrap of " + targetPlayer.m_36316_().getName()).m_130938_(style -> style.m_131155_(false))); // Not italic

        // Give to player
        if (!actor.m_150109_().m_36054_(scrap)) {
            actor.m_36176_(scrap, false);
        }

        // Costs one point of shear durability; the callback runs if the shears break.
        held.m_41622_(1, actor, p -> p.m_21190_(InteractionHand.MAIN_HAND));

        // Play sound and set cooldown
        actor.m_9236_().m_6263_(null, actor.m_20185_(), actor.m_20186_(), actor.m_20189_(), SoundEvents.f_12344_, SoundSource.PLAYERS, 0.5f, 1.2f);
        actor.m_36335_().m_41524_(held.m_41720_(), SHEAR_COOLDOWN_TICKS);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Cancelled with SUCCESS so no other handling of this click runs.
        event.setCanceled(true);
    }

    /**
     * Example: the target looks along +X and the actor stands at -X, so the dot is -1 and the
     * actor is behind. Directly beside gives 0, which fails the strict < 0. Vectors include
     * height.
     */
    private static boolean isPlayerBehind(Player actor, Player target) {
        // Get the direction the target is looking
        Vec3 targetLookVector = target.m_20154_().m_82541_();

        // Get the vector from the target to the actor
        Vec3 toActorVector = actor.m_20182_().m_82546_(target.m_20182_()).m_82541_();

        // Calculate the dot product of the two vectors
        // A positive dot product means the actor is in front, a negative one means behind
        double dotProduct = targetLookVector.m_82526_(toActorVector);

        // We use a threshold of 0. The actor must be behind the 90-degree plane from the player.
        return dotProduct < 0;
    }

    /**
     * The feral and dog checks are independent tests on the same killer.
     */
    @SubscribeEvent
    public static void onPlayerKilled(LivingDeathEvent event) {
        // Only player deaths matter here
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;

        // Check if the killer is a feral zombie
        if (event.getSource().m_7639_() instanceof FeralZombieEntity feral) {
            feral.empowerFromPlayerKill();
        }

        if (event.getSource().m_7639_() instanceof ZombieDogEntity zog) {
            // Create a player head with the victim's skin
            ItemStack head = new ItemStack(Items.f_42680_); // Items.f_42680_ is Player Head
            // The head is keyed by the victim's profile name under "SkullOwner".
            head.m_41784_().m_128359_("SkullOwner", victim.m_36316_().getName());
            victim.m_19983_(head); // Drop the head at the victim's location

            // Tell the dog to stop hunting and return to its owner.
            if (zog.m_21824_() && zog.m_269323_() instanceof ServerPlayer owner) {
                zog.m_21573_().m_26573_(); // Stop all movement
                zog.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            }

            // Stop the hunt by clearing its memories
            BrainUtils.clearMemory(zog, FeralMemoryTypes.HUNTING_TARGET_UUID.get());
            BrainUtils.clearMemory(zog, FeralMemoryTypes.IS_HUNTING.get());

            // Remove the dog from the HuntManager registry.
            if (zog.m_9236_() instanceof ServerLevel serverLevel) {
                HuntManager.unregister(serverLevel, zog.m_20148_());
            } else {
                HuntManager.unregister(zog.m_20148_());
            }
        }
    }

}
