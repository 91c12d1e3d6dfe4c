/*
 * Checks, on the shared server from ServerFixture, that the mod has loaded: its mod object is
 * registered under Constants.MOD_ID, every listed game class carries merged mixin methods, four
 * game classes implement the mod's interfaces, and its statistics are registered. A second test
 * deletes the config file and runs /mobcontrol reload, then checks that the bundled example was
 * copied unchanged and parsed into Config.
 */
package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import com.cyvatra.mobcontrol.iface.IBat;
import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.iface.IPlayer;
import com.cyvatra.mobcontrol.iface.IServerLevel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class LoadingTest extends ServerFixture {
    private static boolean woven(String target) throws ClassNotFoundException {
        // A class counts as woven when any declared method carries @MixinMerged, which Mixin puts
        // on each method it merges in; Class.forName loads the class first if nothing has yet.
        return Arrays.stream(Class.forName(target).getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(MixinMerged.class));
    }

    /** The mod is built and every one of its mixins is woven into its target. */
    @Test
    void modIsConstructedAndAllMixinsAreWoven() throws Exception {
        assertInstanceOf(MobControl.class, ModList.get().getModContainerById(Constants.MOD_ID).orElseThrow().getMod());
        for (String target : new String[] {"net.minecraft.world.entity.Entity", "net.minecraft.world.entity.Mob",
                "net.minecraft.world.level.BaseSpawner", "net.minecraft.server.level.ServerPlayer", "net.minecraft.commands.Commands",
                "net.minecraft.world.level.dimension.end.EndDragonFight", "net.minecraft.server.level.progress.LoggerChunkProgressListener",
                "net.minecraft.world.level.entity.PersistentEntitySectionManager", "net.minecraft.world.entity.ai.sensing.FrogAttackablesSensor",
                "net.minecraft.server.commands.SummonCommand", "net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal",
                "net.minecraft.server.level.ServerLevel"}) {
            // The class name is the failure message, so a failed run names the class that was not
            // woven.
            assertTrue(woven(target), target);
        }
        // Assignability can only hold if the mixin adding each interface to its game class was
        // applied.
        assertTrue(IMob.class.isAssignableFrom(Mob.class));
        assertTrue(IBat.class.isAssignableFrom(Bat.class));
        assertTrue(IPlayer.class.isAssignableFrom(ServerPlayer.class));
        assertTrue(IServerLevel.class.isAssignableFrom(ServerLevel.class));
        // The id mobcontrol:player_days must be present, and the STAT_PLAYER_TICKS value must come
        // back unchanged from the lookup on the next line.
        assertTrue(Stats.f_12988_.m_12897_(new ResourceLocation("mobcontrol", "player_days")));
        assertEquals(Constants.STAT_PLAYER_TICKS, BuiltInRegistries.f_256771_.m_7745_(Constants.STAT_PLAYER_TICKS));
    }

    /** A missing config/mobcontrol.toml is copied from the jar's example and read. */
    @Test
    void missingConfigIsReplacedByTheBundledExample() throws Exception {
        Files.deleteIfExists(CONFIG);
        // The command returns 1 on success; ServerFixture.config expects the same value.
        assertEquals(1, run("mobcontrol reload"));
        try (InputStream example = Config.class.getResourceAsStream("/assets/mobcontrol/default/config.toml")) {
            // The copy must match the resource byte for byte once both are read as text.
            assertEquals(new String(example.readAllBytes()), Files.readString(CONFIG));
        }
        // These values come from the bundled example, so editing that file means editing these
        // expectations.
        assertEquals(2, Config.mobs.get("minecraft:zombie").rules.size());
        assertEquals("everything", Config.mobs.get("*").rules.get(0).name);
        assertEquals(100, Config.findRuleByName("armoured-zombie").set.canLead);
    }
}
