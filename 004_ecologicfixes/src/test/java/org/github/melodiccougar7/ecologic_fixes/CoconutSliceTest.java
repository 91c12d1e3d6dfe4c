/*
 * Starts one server on a temporary world before the tests, then checks what the slice item's
 * m_5922_ does to a held stack of three coconut slices. One test checks that the mod is loaded and
 * that m_5922_ on the slice's class carries MixinMerged. The other tests expect four outcomes: a
 * survival player keeps two slices and gains one husk; with a full inventory, the husk appears as
 * an item entity in the level; a player with f_35937_ set keeps all three slices; a client player
 * loses a slice but gains no husk.
 */
package org.github.melodiccougar7.ecologic_fixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import host.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import samebutdifferent.ecologics.registry.ModItems;

class CoconutSliceTest {
    /**
     * Set once by start and shared by every test.
     */
    static MinecraftServer server;

    @BeforeAll
    static void start(@TempDir Path world) {
        server = Main.startServer(world);
    }

    /**
     * Returns what m_5922_ returns for a fresh stack of three held in the main hand, so a count of
     * 2 means one slice was used and 3 means none.
     */
    private static ItemStack eatSlice(Player player) {
        ItemStack slices = new ItemStack(ModItems.COCONUT_SLICE.get(), 3);
        player.m_8061_(EquipmentSlot.MAINHAND, slices);
        return ModItems.COCONUT_SLICE.get().m_5922_(slices, player.m_9236_(), player);
    }

    /**
     * Adds up the counts of all husk stacks in f_35974_, so stacks of 1 and 2 give 3.
     */
    private static int husks(Player player) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.COCONUT_HUSK.get())).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void hostConstructsTheModAndAppliesItsMixin() throws NoSuchMethodException {
        assertInstanceOf(Ecologic_Fixes.class, ModList.get().getModContainerById(Ecologic_Fixes.MODID).orElseThrow().getMod());
        assertTrue(ModItems.COCONUT_SLICE.get().getClass().getMethod("m_5922_", ItemStack.class, net.minecraft.world.level.Level.class,
                net.minecraft.world.entity.LivingEntity.class).isAnnotationPresent(org.spongepowered.asm.mixin.transformer.meta.MixinMerged.class));
    }

    @Test
    void survivalPlayerGetsAHuskAndTheStackShrinks() {
        ServerPlayer player = server.m_6846_().join("Survivor");
        assertEquals(2, eatSlice(player).m_41613_());
        assertEquals(1, husks(player));
    }

    @Test
    void huskIsDroppedWhenTheInventoryIsFull() {
        ServerPlayer player = server.m_6846_().join("Hoarder");
        Item dirt = new Item(new Item.Properties());
        // Slot 0 is left unfilled while slots 1 to 35 hold full stacks, so the test expects the
        // husk in the level rather than the inventory.
        for (int slot = 1; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(dirt, 64));
        }
        assertEquals(2, eatSlice(player).m_41613_());
        assertEquals(0, husks(player));
        assertTrue(server.m_129783_().entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.m_32055_().m_150930_(ModItems.COCONUT_HUSK.get())));
    }

    @Test
    void noHuskInCreativeOrOnTheClient() {
        ServerPlayer creative = server.m_6846_().join("Builder");
        creative.m_150110_().f_35937_ = true;
        assertEquals(3, eatSlice(creative).m_41613_());
        assertEquals(0, husks(creative));

        LocalPlayer client = new LocalPlayer(new ClientLevel(), new GameProfile(UUID.randomUUID(), "Client"));
        assertEquals(2, eatSlice(client).m_41613_());
        assertEquals(0, husks(client));
    }
}
