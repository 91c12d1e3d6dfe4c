/*
 * Checks what the feralzombie mod sets up on a dedicated server and how several features behave
 * there. It covers per-registry entry counts, default attributes, the ranged weapon tag, the panic
 * damage type and the common TOML file. It also tests the zog status command, config reload onto a
 * living warrior, creative tab order, spawn eggs and the chicken on a stick. Each test starts its
 * own server. run clears the player's collected messages before a command, so only that command's
 * output comes back. tickUntil steps the server until a condition holds or ten seconds pass.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.tacz.guns.init.ModAttributes;

import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralCreativeTabs;
import org.bridatro.feralzombie.common.register.FeralDamageTypes;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralTags;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs in a JVM of its own (see the pom), where the mods load as a dedicated server, with the TaCZ stand-in mod beside. */
class DedicatedServerTest {
    static <V> long count(IForgeRegistry<V> registry) {
        // Counts entries whose key has feralzombie as its m_135827_; for example, the mod's seven
        // entity types give 7.
        return registry.getValues().stream().filter(value -> registry.getKey(value).m_135827_().equals("feralzombie")).count();
    }

    static List<String> run(MinecraftServer server, ServerPlayer player, String command, int expectedResult) {
        player.messages.clear();
        // The command's return value must equal expectedResult. For zog status, this is the number
        // of dogs listed: 2 with a tamed and a wild dog, 1 for the owner's, 0 for none.
        assertEquals(expectedResult, server.m_129892_().m_230957_(player.m_20203_(), command));
        return player.messages.stream().map(Component::getString).toList();
    }

    static void tickUntil(MinecraftServer server, BooleanSupplier done) throws InterruptedException {
        // The loop stops when the condition holds or ten seconds pass, whichever comes first. It
        // never fails on its own, so callers assert the state afterwards.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            server.m_5705_(() -> true);
            Thread.sleep(10);
        }
    }

    @Test
    void loadingFillsTheRegistriesAttributesAndConfig(@TempDir Path world) throws Exception {
        Main.startServer(world);
        assertEquals(7, count(ForgeRegistries.ENTITY_TYPES));
        assertEquals(7, count(ForgeRegistries.ITEMS));
        assertEquals(1, count(ForgeRegistries.BLOCKS));
        assertEquals(2, count(ForgeRegistries.MOB_EFFECTS));
        assertEquals(1, count(ForgeRegistries.ATTRIBUTES));
        assertEquals(2, count(ForgeRegistries.SENSOR_TYPES));
        assertEquals(15, count(ForgeRegistries.MEMORY_MODULE_TYPES));
        assertEquals(1, count(ForgeRegistries.SOUND_EVENTS));
        // Creative tabs have no ForgeRegistries constant here, so the registry is fetched by the
        // name creative_mode_tab.
        assertEquals(1, count(ForgeRegistry.get(new ResourceLocation("creative_mode_tab"))));
        // the five living types have attributes, the TaCZ bullet resistance on the four zombies only
        Map<EntityType<? extends LivingEntity>, Boolean> bulletResistant = Map.of(FeralEntities.FERAL_ZOMBIE.get(), true, FeralEntities.DRONE_ZOMBIE.get(), true,
                FeralEntities.WARRIOR_ZOMBIE.get(), true, FeralEntities.SPITTER_ZOMBIE.get(), true, FeralEntities.ZOMBIE_DOG.get(), false);
        bulletResistant.forEach((type, resistant) -> {
            assertTrue(DefaultAttributes.m_22301_(type));
            assertEquals(resistant, DefaultAttributes.m_22297_(type).m_22258_(ModAttributes.BULLET_RESISTANCE.get()));
        });
        // The cloud has no default attributes, unlike the five types above.
        assertFalse(DefaultAttributes.m_22301_(FeralEntities.ACID_CLOUD.get()));
        // the mod's data: the ranged weapon tag, the panic damage type
        assertTrue(new ItemStack(Items.f_42717_).m_204117_(FeralTags.RANGED_WEAPON));
        assertFalse(new ItemStack(Items.f_42574_).m_204117_(FeralTags.RANGED_WEAPON));
        // The PANIC_DAMAGE key must resolve in the built-in registry to an entry whose f_268677_
        // is feralzombie.panic.
        assertEquals("feralzombie.panic", RegistryAccess.f_243945_.m_175515_(Registries.f_268580_).m_246971_(FeralDamageTypes.PANIC_DAMAGE)
                .m_203334_().f_268677_());
        Config config = new TomlParser().parse(Files.readString(FMLPaths.CONFIGDIR.get().resolve("feralzombie-common.toml")));
        // Read from the file the mod wrote in CONFIGDIR; the defaults must be 40.0 and 200.
        assertEquals(40.0, config.<Double>get("warrior.maxHealth"));
        assertEquals(200, config.<Integer>get("depth.regenerationDelayTicks"));
    }

    @Test
    void zogStatusListsTheDogsOfAnOwnerOrAll(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerPlayer owner = server.m_6846_().join("Owner");
        assertEquals(List.of("No zogs found."), run(server, owner, "zog status", 0));
        ServerLevel level = server.m_129783_();
        ZombieDogEntity tamed = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        tamed.m_6034_(3, 1, 3);
        // Only this dog gets an owner; the other is listed as owner=wild.
        tamed.m_21828_(owner);
        level.m_7967_(tamed);
        ZombieDogEntity wild = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        wild.m_6034_(-3, 1, -3);
        level.m_7967_(wild);
        List<String> all = run(server, owner, "zog status", 2);
        // The line starts with the first eight characters of the dog's m_20148_, followed by fixed
        // fields; on failure, the message prints every line.
        assertTrue(all.contains("zog=" + tamed.m_20148_().toString().substring(0, 8)
                + " owner=Owner hunt=no target=- stealth=no recall=no dist=- canPath=- walk=-"), all.toString());
        assertTrue(all.stream().anyMatch(line -> line.startsWith("zog=" + wild.m_20148_().toString().substring(0, 8) + " owner=wild ")));
        List<String> owned = run(server, owner, "zog status Owner", 1);
        assertTrue(owned.get(0).contains(tamed.m_20148_().toString().substring(0, 8)));
        // A player with no dogs gets the same reply and result 0 as before any dog existed.
        assertEquals(List.of("No zogs found."), run(server, server.m_6846_().join("Stranger"), "zog status Stranger", 0));
        // A name with no player behind it must also return 0; its output is not checked.
        run(server, owner, "zog status Nobody", 0);
    }

    @Test
    void configAttributesApplyOnJoinAndAgainAfterAReload(@TempDir Path world) throws Exception {
        MinecraftServer server = Main.startServer(world);
        ServerPlayer player = server.m_6846_().join("Watcher");
        run(server, player, "summon feralzombie:warrior_zombie 2 1 2", 1);
        // The warrior is found in the player's box grown by 8, which reaches the summon point (2,
        // 1, 2).
        WarriorZombieEntity warrior = server.m_129783_().m_45976_(WarriorZombieEntity.class, player.m_20191_().m_82400_(8)).get(0);
        assertEquals(40.0, warrior.m_21233_());
        assertEquals(8.0, warrior.m_21133_(Attributes.f_22281_));
        // A tolerance of 1e-9 is used for the 0.2 bullet resistance, while the other values are
        // compared exactly.
        assertEquals(0.2, warrior.m_21133_(ModAttributes.BULLET_RESISTANCE.get()), 1e-9);
        Path file = FMLPaths.CONFIGDIR.get().resolve("feralzombie-common.toml");
        String defaults = Files.readString(file);
        try {
            // same length, written in place: the watcher never sees a half-written file
            Files.writeString(file, defaults.replace("maxHealth = 40.0", "maxHealth = 60.0").replace("attackDamage = 8.0", "attackDamage = 9.5"),
                    StandardOpenOption.WRITE);
            // The new values reach the warrior only as the server ticks. Current health also reads
            // 60, so it is raised along with the maximum.
            tickUntil(server, () -> warrior.m_21233_() == 60.0);
            assertEquals(60.0, warrior.m_21233_());
            assertEquals(9.5, warrior.m_21133_(Attributes.f_22281_));
            assertEquals(60.0, warrior.m_21223_());
        } finally {
            // Restoring with WRITE alone relies on defaults being the same length as the edited
            // text, because WRITE without TRUNCATE_EXISTING leaves any bytes past the new end in
            // place.
            Files.writeString(file, defaults, StandardOpenOption.WRITE);
            // This runs in finally, so the shared config file returns to its defaults, and the
            // warrior to 40, even when an assertion above fails.
            tickUntil(server, () -> warrior.m_21233_() == 40.0);
        }
        assertEquals(40.0, warrior.m_21233_());
    }

    @Test
    void creativeTabEggsAndChickenOnAStick(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        List<Item> eggs = List.of(FeralItems.DRONE_ZOMBIE_SPAWN_EGG.get(), FeralItems.FERAL_ZOMBIE_SPAWN_EGG.get(),
                FeralItems.WARRIOR_ZOMBIE_SPAWN_EGG.get(), FeralItems.SPITTER_ZOMBIE_SPAWN_EGG.get(), FeralItems.ZOMBIE_DOG_SPAWN_EGG.get());
        List<Item> tab = FeralCreativeTabs.FERAL_TAB.get().m_261235_().stream().map(ItemStack::m_41720_).toList();
        // The tab must list the five eggs first, in this order, and then scented scrap and the
        // chicken on a stick.
        assertEquals(eggs, tab.subList(0, 5));
        assertEquals(List.of(FeralItems.SCENTED_SCRAP.get(), FeralItems.CHICKEN_ON_A_STICK.get()), tab.subList(5, 7));
        ServerPlayer player = server.m_6846_().join("Breeder");
        List<EntityType<?>> types = List.of(FeralEntities.DRONE_ZOMBIE.get(), FeralEntities.FERAL_ZOMBIE.get(), FeralEntities.WARRIOR_ZOMBIE.get(),
                FeralEntities.SPITTER_ZOMBIE.get(), FeralEntities.ZOMBIE_DOG.get());
        for (int i = 0; i < eggs.size(); i++) {
            // Eggs are used 4 blocks apart on the top face of a floor block. For example, i = 2
            // targets (8,0,6) and expects its entity at (8.5, 1, 6.5).
            BlockPos floor = new BlockPos(4 * i, 0, 6);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(eggs.get(i)));
            player.m_21120_(InteractionHand.MAIN_HAND).m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(4 * i + 0.5, 1, 6.5), Direction.UP, floor, false)));
            // Using the egg must consume the one-item stack.
            assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
            EntityType<?> type = types.get(i);
            List<Entity> spawned = server.m_129783_().entities().stream().filter(e -> e.m_6095_() == type).toList();
            // Each type is spawned once, so exactly one entity of that type may exist.
            assertEquals(1, spawned.size());
            assertEquals(new Vec3(4 * i + 0.5, 1, 6.5), spawned.get(0).m_20182_());
        }
        Item chicken = FeralItems.CHICKEN_ON_A_STICK.get();
        assertTrue(chicken.m_41472_());
        // The item must have m_41473_ data, with m_38744_ equal to 2.
        assertEquals(2, chicken.m_41473_().m_38744_());
        ItemStack sticks = new ItemStack(chicken, chicken.m_41459_());
        // A stack of m_41459_ chickens on a stick must hold 16.
        assertEquals(16, sticks.m_41613_());
        assertInstanceOf(ItemStack.class, chicken.m_5922_(sticks, server.m_129783_(), player));
        // m_5922_ must return an ItemStack and take one from the stack, leaving 15.
        assertEquals(15, sticks.m_41613_());
    }
}
