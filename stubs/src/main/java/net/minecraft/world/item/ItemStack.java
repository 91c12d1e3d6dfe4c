// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/**
 * Damage is kept in a field rather than in the tag, and a stack holding air with a positive count
 * is not empty here, unlike Minecraft, which treats air as empty.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private net.minecraft.nbt.CompoundTag tag;
    private net.minecraft.network.chat.Component hoverName;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int newCount) {
        count = newCount;
    }

    public void m_41769_(int amount) {
        count += amount;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int m_41741_() {
        return item == null ? 64 : item.m_41459_();
    }

    public boolean m_41763_() {
        return !m_41619_() && item.m_41465_();
    }

    public int m_41773_() {
        return damage;
    }

    public void m_41721_(int value) {
        damage = Math.max(0, value);
    }

    public int m_41776_() {
        return item == null ? 0 : item.m_41462_();
    }

    /** Writes the stack as id, Count and Damage. */
    public net.minecraft.nbt.CompoundTag m_41739_(net.minecraft.nbt.CompoundTag tag) {
        // Minecraft keeps Damage inside the tag and saves that tag; this stub writes Damage at top
        // level and drops both the tag and the custom name.
        net.minecraft.resources.ResourceLocation id = item == null ? null
                : net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(item);
        tag.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        tag.m_128344_("Count", (byte) count);
        if (damage > 0) {
            tag.m_128405_("Damage", damage);
        }
        return tag;
    }

    /** Reads a stack written by m_41739_; empty for an unknown item. */
    public static ItemStack m_41712_(net.minecraft.nbt.CompoundTag tag) {
        Item item = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(
                net.minecraft.resources.ResourceLocation.m_135820_(tag.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        stack.m_41721_(tag.m_128451_("Damage"));
        return stack;
    }

    public net.minecraft.nbt.CompoundTag m_41783_() {
        return tag;
    }

    public net.minecraft.nbt.CompoundTag m_41784_() {
        if (tag == null) {
            tag = new net.minecraft.nbt.CompoundTag();
        }
        return tag;
    }

    public ItemStack m_41714_(net.minecraft.network.chat.Component name) {
        hoverName = name;
        return this;
    }

    /** The custom name, else the item's id. */
    public net.minecraft.network.chat.Component m_41786_() {
        // Minecraft falls back to the item's translated description instead of the registry id.
        return hoverName != null ? hoverName : net.minecraft.network.chat.Component.m_237113_(String.valueOf(
                net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(item)));
    }

    /** Wears the stack by the amount (not for a player in creative); once worn out it breaks, shrinking by one. */
    public <T extends net.minecraft.world.entity.LivingEntity> void m_41622_(int amount, T entity, java.util.function.Consumer<T> onBroken) {
        // Unlike Minecraft, this also wears stacks on the client side and ignores Unbreaking.
        if (!m_41763_() || entity instanceof net.minecraft.world.entity.player.Player player && player.m_150110_().f_35937_) {
            return;
        }
        damage += amount;
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public net.minecraft.world.food.FoodProperties getFoodProperties(net.minecraft.world.entity.LivingEntity entity) {
        return m_41619_() ? null : item.m_41473_();
    }

    public net.minecraft.world.InteractionResult m_41661_(net.minecraft.world.item.context.UseOnContext context) {
        return m_41619_() ? net.minecraft.world.InteractionResult.PASS : item.m_6225_(context);
    }

    public boolean m_204117_(net.minecraft.tags.TagKey<Item> tag) {
        return !m_41619_() && item.tags().contains(tag);
    }

    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag == null ? null : tag.m_6426_();
        copy.hoverName = hoverName;
        return copy;
    }

    /** use: the item's right-click use. */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_41682_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** getTooltipLines: the name, then the item's own lines. */
    public java.util.List<net.minecraft.network.chat.Component> m_41651_(net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>(java.util.List.of(m_41786_()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // Stacks differing only in wear match here, unlike Minecraft, where damage sits in the
        // compared tag.
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + item;
    }
}
