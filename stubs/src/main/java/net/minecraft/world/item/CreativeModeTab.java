// Stand-in for Minecraft's CreativeModeTab (with Forge's builder()): a titled tab of the creative inventory and its items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems;

    CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Fills the tab from its generator (as the creative screen does when it opens). */
    public void m_269498_(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // No search-tab list or duplicate check is kept, unlike Minecraft, which throws on a stack
        // added twice.
        displayItemsGenerator.m_257865_(parameters, items::add);
        displayItems = items;
    }

    /** The items of the tab, filled on first use. */
    public Collection<ItemStack> m_261235_() {
        // Fills itself on first call here; Minecraft's getDisplayItems returns what was last
        // built, which is empty before the contents are built.
        if (displayItems == null) {
            m_269498_(new ItemDisplayParameters(false));
        }
        return displayItems;
    }

    /**
     * Holds one boolean only; Minecraft's parameters also carry the enabled feature flags and a
     * registry lookup.
     */
    public record ItemDisplayParameters(boolean f_268429_) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder m_257941_(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
