// Stand-in for Minecraft's Wolf: a tamable animal its owner can order to sit.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_30425_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 8.0).m_22268_(Attributes.f_22281_, 2.0);
    }

    public boolean m_6898_(ItemStack stack) {
        // Any edible item counts here; vanilla's wolf accepts only meat.
        return stack.m_41720_().m_41472_();
    }

    public boolean m_21660_() {
        // Vanilla measures anger by the remaining anger time, not by having a target.
        return m_5448_() != null;
    }

    /** A bone tames a wild wolf one time in three (used up unless in creative); the owner toggles sitting. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!m_9236_().m_5776_() && !m_21824_() && stack.m_150930_(Items.f_42500_)) {
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            if (m_217043_().m_188503_(3) == 0) {
                // This only tames; vanilla also stops the wolf, seats it and shows hearts, or
                // smoke when taming fails.
                m_21828_(player);
            }
            return InteractionResult.SUCCESS;
        }
        if (m_9236_().m_5776_() || !m_21824_() || !m_21830_(player)) {
            return InteractionResult.PASS;
        }
        m_21839_(!m_21827_());
        f_20899_ = false;
        f_21344_.m_26573_();
        m_6710_(null);
        return InteractionResult.SUCCESS;
    }
}
