/*
 * Stores one player's UUID on a scrap item stack under the TargetUUID key and reads it back, so
 * other code can learn whose scent a scrap carries. The shears handler in the scent events tags a
 * new scrap with the target's UUID through setTarget. Using the item tags it to the user if it is
 * untagged or the user is sneaking. The tooltip shows the tagged player's name, or the raw UUID
 * when that player can't be found in the level.
 */
package org.bridatro.feralzombie.common.item;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.bridatro.feralzombie.Feralzombie;

public class ScentedScrapItem extends Item {

    public static final String TAG_TARGET_UUID = "TargetUUID";

    public ScentedScrapItem(Properties properties) {
        super(properties);
    }

    /**
     * Overwrites any earlier target on the stack, so retagging replaces the old scent.
     */
    public static void setTarget(ItemStack stack, UUID playerId) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_(TAG_TARGET_UUID, playerId);
    }

    @Nullable
    public static UUID getTarget(ItemStack stack) {
        // Returns null when the stack has no tag or no UUID under the key, so callers must handle
        // an untagged scrap.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(TAG_TARGET_UUID) ? tag.m_128342_(TAG_TARGET_UUID) : null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A tagged scrap used without sneaking is left unchanged; sneaking lets a player retag it
        // to themselves.
        UUID current = getTarget(stack);

        // If the scrap is already tagged (and it's not a crouch-tag), nothing to do.
        if (current != null && !player.m_6047_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Otherwise tag it to self.
        setTarget(stack, player.m_20148_());
        // Logs only on the server side, so each use is logged once.
        if (!level.m_5776_()) {
            Feralzombie.LOGGER.info("[ScentedScrap] Tagged to self: {} ({})",
                    player.m_36316_().getName(), player.m_20148_());
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        UUID target = getTarget(stack);
        if (target != null) {
            String name = null;
            // The name is looked up only among players in the given level; for a player who is
            // offline or in another level, the tooltip reads "Smells of" followed by the UUID
            // string.
            if (level != null && level.m_46003_(target) != null) {
                name = level.m_46003_(target).m_36316_().getName();
            }
            tooltip.add(Component.m_237113_("Smells of " + (name != null ? name : target.toString()))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_("Smells of no one...").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

}
