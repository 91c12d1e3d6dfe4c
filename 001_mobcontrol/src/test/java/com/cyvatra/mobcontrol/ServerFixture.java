package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.rule.MobExRule;

import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** One server for all the tests (the mod loads once per JVM, as in the game); each test writes its own config. */
abstract class ServerFixture {
    static final Path CONFIG = Path.of("config", "mobcontrol.toml");
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        if (server == null) {
            server = Main.startServer(Path.of("world"));
            level = server.m_129783_();
        }
    }

    @BeforeEach
    void clearWorld() {
        level.entities().forEach(entity -> {
            if (!(entity instanceof Player)) {
                entity.m_146870_();
            }
        });
        level.entities();
        level.m_8615_(1000);
        level.setWeather(false, false);
    }

    static int run(String command) {
        return server.m_129892_().m_230957_(server.m_129893_(), command);
    }

    /** Writes config/mobcontrol.toml (after a [general] section) and reloads it with /mobcontrol reload. */
    static void config(String mobs) {
        write("[general]\ndebug = 0\n" + mobs);
        assertEquals(1, run("mobcontrol reload"), "config reload");
    }

    static void write(String text) {
        try {
            Files.writeString(CONFIG, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A [[mob]] section for the names with one rule made of the lines. */
    static String mob(String names, String... ruleLines) {
        return "[[mob]]\nname = " + names + "\n[[mob.rule]]\n" + String.join("\n", ruleLines) + "\n";
    }

    /** A mob placed as a natural spawn is: moved into place (the rules are checked), then added if it survived. */
    static <T extends Mob> T spawn(EntityType<T> type, double x, double y, double z) {
        T mob = type.m_20615_(level);
        mob.m_7678_(x, y, z, 0, 0);
        if (mob.m_6084_()) {
            level.m_7967_(mob);
        }
        return mob;
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }

    static MobExRule rule(Entity mob) {
        return ((IMob) mob).mobControl$getRule();
    }

    static <T extends Entity> List<T> all(Class<T> type) {
        return level.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
