package org.bridatro.feralzombie.common.ai.behavior;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.HuntManager;
import org.bridatro.feralzombie.common.item.ScentedScrapItem;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

/**
 * Helper behavior to process right-click interactions to accept a scent item and set the hunting target.
 */
public class AcceptScentBehavior {

    /**
     * Attempt to consume the scent item in hand and point the dog at the stored target UUID.
     * Returns SUCCESS when the scent is accepted, PASS otherwise.
     */
    public static InteractionResult acceptFromHand(ZombieDogEntity dog, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        UUID target = ScentedScrapItem.getTarget(stack);
        // An item without a stored target is ignored and left in the hand unconsumed.
        if (target == null) {
            return InteractionResult.PASS;
        }

        // Do not accept scent for the dog's current owner
        if (dog.m_21824_()) {
            UUID ownerId = dog.m_21805_();
            // The stored scent belongs to the owner
            if (ownerId != null && ownerId.equals(target)) {
                return InteractionResult.PASS;
            }
            // The stored scent belongs to the player handing it over
            if (player.m_20148_().equals(target)) {
                return InteractionResult.PASS;
            }
        }

        // Both memories and the HuntManager entry are set before the item is taken, and exactly
        // one item is removed even from a larger stack.
        BrainUtils.setMemory(dog, FeralMemoryTypes.HUNTING_TARGET_UUID.get(), target);
        BrainUtils.setMemory(dog, FeralMemoryTypes.IS_HUNTING.get(), true);
        HuntManager.registerHunt(dog.m_20148_(), target);
        // Debug logging
        if (!player.m_9236_().m_5776_()) {
            Feralzombie.LOGGER.info("[AcceptScent] Dog {} now hunting {}", dog.m_20148_(), target);
        }

        // consume one item
        stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
