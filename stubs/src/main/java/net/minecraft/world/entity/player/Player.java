// Stand-in for Minecraft's Player: a profile, an inventory whose selected slot is the main hand, abilities, dropping items.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    private boolean shiftKeyDown;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        gameProfile = profile;
        f_19820_ = profile.getId();
    }

    public net.minecraft.world.item.ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** The sneak key, as the player's input sets it; a sneaking player crouches. */
    public void m_20260_(boolean keyDown) {
        shiftKeyDown = keyDown;
    }

    public boolean m_6047_() {
        return shiftKeyDown;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getName: the profile's name. */
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();

    public net.minecraft.world.food.FoodData m_36324_() {
        return foodData;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 1.0)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.1)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22283_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22286_);
    }

    /** A creative player is no one's enemy. */
    @Override
    public boolean m_142066_() {
        return !abilities.f_35937_ && super.m_142066_();
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.m_36056_() : super.m_6844_(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.m_6836_(inventory.f_35977_, stack);
        } else {
            super.m_8061_(slot, stack);
        }
    }

    /**
     * Only shrinks the stack; no hunger is restored, unlike Minecraft's eat.
     */
    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        if (!abilities.f_35937_) {
            stack.m_41774_(1);
        }
        return stack;
    }

    /** attack: a melee hit of the player's attack damage. */
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        // No crits, sweeps, knockback or cooldown scaling, unlike Minecraft's attack.
        target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_));
    }

    /** Throws the stack into the world at the player's eyes; null for an empty stack. */
    public ItemEntity m_36176_(ItemStack stack, boolean retainOwnership) {
        if (stack.m_41619_()) {
            return null;
        }
        // The retainOwnership argument is ignored and no pickup delay or throw motion is set,
        // unlike Minecraft's drop.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }
}
