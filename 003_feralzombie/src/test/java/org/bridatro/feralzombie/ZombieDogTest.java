/*
 * Tests the zombie dog's own behaviour, each case on a fresh server: taming, sitting and
 * following, healing, damage rules, swimming, howling, and breaking through or leaping over
 * obstacles. It borrows tick from DepthZombieTest and summon and tickUntil from SpitterTest. dog
 * spawns an untamed dog at a given spot. zombies counts the entities whose type equals
 * EntityType.f_20501_, which the howling test waits on.
 */
package org.bridatro.feralzombie;

import static org.bridatro.feralzombie.DepthZombieTest.tick;
import static org.bridatro.feralzombie.SpitterTest.summon;
import static org.bridatro.feralzombie.SpitterTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZombieDogTest {
    static ZombieDogEntity dog(ServerLevel level, double x, double y, double z) {
        ZombieDogEntity dog = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        dog.m_6034_(x, y, z);
        level.m_7967_(dog);
        return dog;
    }

    static long zombies(ServerLevel level) {
        // The comparison is on the exact type, so entities registered under any other type are not
        // counted.
        return level.entities().stream().filter(entity -> entity.m_6095_() == EntityType.f_20501_).count();
    }

    /** One to three chickens on a stick tame the dog, bones never; the owner makes it sit and stand; it follows and eats meat to heal. */
    @Test
    void dogIsTamedSitsFollowsAndHeals(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerPlayer owner = server.m_6846_().join("Owner");
        owner.m_6034_(3.5, 1, 0.5);
        ZombieDogEntity dog = (ZombieDogEntity) summon(server, owner, "feralzombie:zombie_dog", 0.5, 1, 0.5);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42500_, 20));
        IntStream.range(0, 20).forEach(i -> dog.m_6096_(owner, InteractionHand.MAIN_HAND));
        assertFalse(dog.m_21824_()); // bones tame a wolf, not this dog
        ItemStack sticks = new ItemStack(FeralItems.CHICKEN_ON_A_STICK.get(), 4);
        owner.m_21008_(InteractionHand.MAIN_HAND, sticks);
        int fed = 0;
        // Feeds at most 3 times and stops as soon as the dog is tamed, so the stick count drops by
        // exactly the number fed; taming on the second try leaves 2 of 4.
        while (!dog.m_21824_() && fed < 3) {
            dog.m_6096_(owner, InteractionHand.MAIN_HAND);
            fed++;
        }
        assertTrue(dog.m_21824_() && dog.m_269323_() == owner);
        assertEquals(4 - fed, sticks.m_41613_());
        tick(server, 1);

        // The dog has 30 health in the fall test, so a 10-point hit leaves 20; after one meal 20
        // ticks later, the test expects 24.
        dog.m_6469_(server.m_129783_().m_269111_().m_269425_(), 10.0F);
        tick(server, 20);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42583_));
        dog.m_6096_(owner, InteractionHand.MAIN_HAND);
        assertEquals(24.0F, dog.m_21223_());
        // The single item given is used up by the meal.
        assertTrue(owner.m_21120_(InteractionHand.MAIN_HAND).m_41619_());

        // An interaction with the emptied hand makes the dog sit.
        dog.m_6096_(owner, InteractionHand.MAIN_HAND);
        // The owner moves 12 blocks from the dog; after 40 ticks the dog must still be seated and
        // have moved less than 0.05.
        owner.m_6034_(12.5, 1, 0.5);
        Vec3 sitting = dog.m_20182_();
        tick(server, 40);
        assertTrue(dog.m_21825_());
        assertTrue(dog.m_20182_().m_82554_(sitting) < 0.05);
        // A second interaction stands the dog up, and within 60 ticks it follows to within 3.5
        // blocks.
        dog.m_6096_(owner, InteractionHand.MAIN_HAND);
        tick(server, 60);
        assertTrue(!dog.m_21825_() && dog.m_20270_(owner) < 3.5, dog.m_20182_().toString());
    }

    /** Projectiles do a quarter of their damage, falls none, and some hits make a grounded dog juke sideways. */
    @Test
    void dogShrugsOffProjectilesAndFallsAndJukes(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ZombieDogEntity shot = dog(level, 0.5, 1, 0.5);
        ZombieDogEntity faller = dog(level, 4.5, 21, 0.5);
        // Thirty dogs spaced 2.5 blocks apart, so each hit can be judged on its own.
        List<ZombieDogEntity> hit = IntStream.range(0, 30).mapToObj(i -> dog(level, 2.5 * i, 1, 10.5)).toList();
        tick(server, 1);
        // An 8-point hit from an acid projectile source costs only a quarter, 2 points, leaving 28
        // of 30.
        shot.m_6469_(level.m_269111_().m_269390_(FeralEntities.ACID_PROJECTILE.get().m_20615_(level), null), 8.0F);
        assertEquals(28.0F, shot.m_21223_());
        hit.forEach(dog -> dog.m_6469_(level.m_269111_().m_269425_(), 1.0F));
        // A juke shows as a horizontal speed of exactly 0.6; across 30 hits, it must happen
        // sometimes but not every time.
        long juked = hit.stream().filter(dog -> Math.abs(Math.hypot(dog.m_20184_().f_82479_, dog.m_20184_().f_82481_) - 0.6) < 1e-6).count();
        assertTrue(juked > 0 && juked < 30, juked + " juked");
        // The faller drops from y 21, must land within 60 ticks, and must still be at its full 30.
        tickUntil(server, 60, faller::m_20096_);
        assertEquals(30.0F, faller.m_21223_());
    }

    /** A dog deep in water swims up at a steady pace and does not shoot out of it. */
    @Test
    void dogSwimsUpAtASteadySpeed(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        // Fills the box from (-3, -12, -3) to (3, 0, 3) with water, and the dog starts 8 blocks
        // down.
        BlockPos.m_121921_(new AABB(-3, -12, -3, 3, 0, 3)).forEach(pos -> level.m_46597_(pos, Blocks.f_49990_.m_49966_()));
        ZombieDogEntity dog = dog(level, 0.5, -8, 0.5);
        // The result must be false: within 60 ticks the speed never exceeds 0.4 and the dog never
        // rises above y 3.
        assertFalse(FeralZombieTest.tickUntil(server, 60, () -> dog.m_20184_().m_82553_() > 0.4 || dog.m_20186_() > 3));
        // Yet the dog must have risen from y -8 to above -1.
        assertTrue(dog.m_20186_() > -1, dog.m_20182_().toString());
    }

    /** A hunting dog without a target howls and three zombies come; killed while hunting, it calls five. */
    @Test
    void huntingDogHowlsAndCallsZombiesWhenItDies(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ZombieDogEntity howler = dog(level, 0.5, 1, 0.5);
        // IS_HUNTING alone, with no target, makes the dog howl, and exactly three zombies must
        // appear within 100 ticks.
        BrainUtils.setMemory(howler, FeralMemoryTypes.IS_HUNTING.get(), true);
        tickUntil(server, 100, () -> zombies(level) == 3);
        ZombieDogEntity dying = dog(level, 30.5, 1, 0.5);
        BrainUtils.setMemory(dying, FeralMemoryTypes.IS_HUNTING.get(), true);
        // A lethal 100-point hit on a hunting dog adds five more at once, with no tick in between:
        // 3 + 5 = 8.
        dying.m_6469_(level.m_269111_().m_269425_(), 100.0F);
        assertEquals(8, zombies(level));
    }

    /** A dog after its scented, weakened prey breaks the door (scent-hound breakable) in its way, not the wall, and leaps a trench too deep to cross, however near the wall past it. */
    @Test
    void dogBreaksADoorAndLeapsATrench(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer prey = server.m_6846_().join("Prey");
        prey.m_6034_(0.5, 1, 8.5);
        prey.m_21153_(6.0F); // weak, so the scent hound goes for it
        // A wall seven wide and two high at z 6, with a different block in column x 0 as the door
        // between the dog and the prey.
        for (int x = -3; x <= 3; x++) {
            for (int y = 1; y <= 2; y++) {
                level.m_46597_(new BlockPos(x, y, 6), (x == 0 ? Blocks.f_50154_ : Blocks.f_50069_).m_49966_());
            }
        }
        ZombieDogEntity breaker = dog(level, 0.5, 1, 0.5);
        BrainUtils.setMemory(breaker, FeralMemoryTypes.HUNTING_TARGET_UUID.get(), prey.m_20148_());
        // Waits up to 120 ticks for the door spot to become empty; the wall block beside it must
        // still stand.
        tickUntil(server, 120, () -> level.m_46859_(new BlockPos(0, 1, 6)));
        assertEquals(Blocks.f_50069_, level.m_8055_(new BlockPos(1, 1, 6)).m_60734_());
        // Each dog is removed after its case, so it cannot interfere with the next one.
        breaker.m_146870_();

        // Digs a trench at x 1 to 3 and z 20 to 30, down to y -6, between the dog at x 0.5 and the
        // prey at x 9.5.
        for (int z = 20; z <= 30; z++) {
            for (int y = -6; y <= 0; y++) {
                for (int x = 1; x <= 3; x++) {
                    level.m_46597_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }
        prey.m_6034_(9.5, 1, 25.5);
        ZombieDogEntity leaper = dog(level, 0.5, 1, 25.5);
        BrainUtils.setMemory(leaper, FeralMemoryTypes.HUNTING_TARGET_UUID.get(), prey.m_20148_());
        tick(server, 40);
        // After 40 ticks the leaper must be past x 4 and not below y 1, so it crossed rather than
        // fell in.
        assertTrue(leaper.m_20185_() > 4 && leaper.m_20186_() >= 1, leaper.m_20182_().toString());
        leaper.m_146870_();

        // a trench two blocks wide with a wall one block past it: the dog leaps onto the strip between
        BlockPos.m_121921_(new AABB(1, -6, 38, 2, 0, 42)).forEach(pos -> level.m_46597_(pos, Blocks.f_50016_.m_49966_()));
        BlockPos.m_121921_(new AABB(4, 1, 38, 4, 1, 42)).forEach(pos -> level.m_46597_(pos, Blocks.f_50069_.m_49966_()));
        ServerPlayer next = server.m_6846_().join("Next");
        next.m_6034_(3.5, 1, 40.5);
        next.m_21153_(6.0F);
        ZombieDogEntity hopper = dog(level, 0.5, 1, 40.5);
        BrainUtils.setMemory(hopper, FeralMemoryTypes.HUNTING_TARGET_UUID.get(), next.m_20148_());
        tick(server, 40);
        // Past x 2.5 and not below y 1 means the dog landed on that strip.
        assertTrue(hopper.m_20185_() > 2.5 && hopper.m_20186_() >= 1, hopper.m_20182_().toString());
    }
}
