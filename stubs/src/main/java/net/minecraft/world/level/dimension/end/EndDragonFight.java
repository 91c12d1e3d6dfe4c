// Stand-in for Minecraft's EndDragonFight: the dragon's boss bar and what happens when the dragon is killed.
package net.minecraft.world.level.dimension.end;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;

public class EndDragonFight {
    private final ServerBossEvent f_64060_ = new ServerBossEvent(Component.m_237115_("entity.minecraft.ender_dragon"));
    private final ServerLevel f_64061_;
    private final BlockPos f_286985_;
    private boolean f_64068_;
    private boolean f_64069_;
    private java.util.UUID f_64070_;
    private boolean exitPortalOpen;
    private int gateways;

    public EndDragonFight(ServerLevel level, BlockPos origin) {
        this.f_64061_ = level;
        this.f_286985_ = origin;
    }

    private void m_64093_(boolean open) {
        exitPortalOpen = open;
        f_64061_.m_46597_(EndPodiumFeature.m_287210_(f_286985_), Blocks.f_50752_.m_49966_());
    }

    private void m_64109_() {
        gateways++;
    }

    /** The level's tick: while the dragon is not killed and none is in the level, a new one is made. */
    public void tick() {
        if (!f_64068_ && (f_64070_ == null || f_64061_.m_8791_(f_64070_) == null)) {
            EnderDragon dragon = EntityType.f_20565_.m_20615_(f_64061_);
            dragon.m_7678_(0.0, 128.0, 0.0, f_64061_.f_46441_.m_188501_() * 360.0F, 0.0F);
            f_64061_.m_7967_(dragon);
            f_64070_ = dragon.m_20148_();
        }
    }

    /** Only the fight's own dragon ends it. */
    public void m_64085_(EnderDragon dragon) {
        if (!dragon.m_20148_().equals(f_64070_)) {
            return;
        }
        f_64060_.m_142711_(0.0F);
        f_64060_.m_8321_(false);
        m_64093_(true);
        m_64109_();
        if (!f_64069_) {
            f_64061_.m_46597_(f_64061_.m_5452_(Heightmap.Types.MOTION_BLOCKING, EndPodiumFeature.m_287210_(f_286985_)),
                    Blocks.f_50260_.m_49966_());
        }
        f_64069_ = true;
        f_64068_ = true;
    }

    public boolean m_64099_() {
        return f_64069_;
    }

    /** Whether the fight is over (the host's view: dragon killed, the exit portal open and the boss bar hidden). */
    public boolean completed() {
        return f_64068_ && exitPortalOpen && !f_64060_.visible();
    }

    public int gateways() {
        return gateways;
    }
}
