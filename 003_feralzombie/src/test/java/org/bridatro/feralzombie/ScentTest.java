/*
 * Exercises the scented scrap on a plain server: tagging by use, re-tagging, tooltips, and taking
 * a scrap from another player with shears. use reduces a main-hand use to its InteractionResult,
 * tooltip renders the lines as strings, and scraps lists the inventory stacks that are scrap
 * items. One stack object moves between the two players' hands, so every check on scrap sees the
 * same tag.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import host.Client;
import host.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import org.bridatro.feralzombie.common.item.ScentedScrapItem;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scented scrap is tagged by use, and taken from a player's back with shears. */
class ScentTest {
    @BeforeAll
    static void start() {
        Client.start(); // the mods load once per JVM, here as the client
    }

    static InteractionResult use(ServerPlayer player) {
        // Only the InteractionResult part of the use result is returned; the stack part is
        // dropped.
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND).m_19089_();
    }

    static List<String> tooltip(ItemStack stack, ServerPlayer viewer) {
        return stack.m_41651_(viewer, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
    }

    static List<ItemStack> scraps(ServerPlayer player) {
        // Searches only the f_35974_ list of the inventory, so scraps held anywhere else are not
        // counted.
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(FeralItems.SCENTED_SCRAP.get())).toList();
    }

    @Test
    void useTagsTheScrapAndShearsTakeItFromBehind(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerPlayer tracker = server.m_6846_().join("Tracker");
        ServerPlayer quarry = server.m_6846_().join("Quarry");
        ItemStack scrap = new ItemStack(FeralItems.SCENTED_SCRAP.get());
        assertTrue(tooltip(scrap, tracker).contains("Smells of no one..."));
        tracker.m_21008_(InteractionHand.MAIN_HAND, scrap);
        // The first use of an untagged scrap returns CONSUME and tags it with the user's UUID.
        assertEquals(InteractionResult.CONSUME, use(tracker));
        assertEquals(tracker.m_20148_(), ScentedScrapItem.getTarget(scrap));
        // tagged: another player's plain use leaves it, a sneaking use re-tags it
        quarry.m_21008_(InteractionHand.MAIN_HAND, scrap);
        assertEquals(InteractionResult.PASS, use(quarry));
        assertEquals(tracker.m_20148_(), ScentedScrapItem.getTarget(scrap));
        // Sneaking lets another player overwrite the tag, and the tooltip then shows that player's
        // name.
        quarry.m_20260_(true);
        use(quarry);
        assertEquals(quarry.m_20148_(), ScentedScrapItem.getTarget(scrap));
        assertTrue(tooltip(scrap, tracker).contains("Smells of Quarry"));
        // A UUID with no matching player appears raw in the tooltip.
        UUID gone = UUID.randomUUID();
        ScentedScrapItem.setTarget(scrap, gone);
        assertTrue(tooltip(scrap, tracker).contains("Smells of " + gone));

        // the quarry looks along +z; the tracker sneaks up with shears
        quarry.m_20260_(false);
        quarry.m_6034_(0.5, 1, 0.5);
        tracker.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42574_));
        // The tracker stands 2 blocks along +z, in front of the quarry, so even a sneaking cut
        // returns PASS.
        tracker.m_6034_(0.5, 1, 2.5);
        tracker.m_20260_(true);
        assertEquals(InteractionResult.PASS, tracker.f_8906_.interact(quarry, InteractionHand.MAIN_HAND, quarry.m_20182_()));
        // Behind the quarry at z -1.5 but standing up, the cut also fails, and no scrap appears.
        tracker.m_6034_(0.5, 1, -1.5);
        tracker.m_20260_(false);
        assertEquals(InteractionResult.PASS, tracker.f_8906_.interact(quarry, InteractionHand.MAIN_HAND, quarry.m_20182_()));
        assertEquals(List.of(), scraps(tracker));
        tracker.m_20260_(true);
        // Behind the quarry and sneaking, the cut succeeds and yields one named scrap tagged to
        // the quarry; the shears' m_41773_ value then reads 1.
        assertEquals(InteractionResult.SUCCESS, tracker.f_8906_.interact(quarry, InteractionHand.MAIN_HAND, quarry.m_20182_()));
        List<ItemStack> got = scraps(tracker);
        assertEquals(1, got.size());
        assertEquals(quarry.m_20148_(), ScentedScrapItem.getTarget(got.get(0)));
        assertEquals("cloth scrap of Quarry", got.get(0).m_41786_().getString());
        assertEquals(1, tracker.m_21120_(InteractionHand.MAIN_HAND).m_41773_());
        // the shears cool down for 200 ticks
        assertEquals(InteractionResult.PASS, tracker.f_8906_.interact(quarry, InteractionHand.MAIN_HAND, quarry.m_20182_()));
        // After 200 server ticks, a further cut works again and adds a second scrap.
        for (int tick = 0; tick < 200; tick++) {
            server.m_5705_(() -> true);
        }
        assertEquals(InteractionResult.SUCCESS, tracker.f_8906_.interact(quarry, InteractionHand.MAIN_HAND, quarry.m_20182_()));
        assertEquals(2, scraps(tracker).size());
    }
}
