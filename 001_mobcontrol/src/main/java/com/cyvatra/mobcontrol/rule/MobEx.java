package com.cyvatra.mobcontrol.rule;

import com.cyvatra.mobcontrol.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;

/**
 * Matches entities by a namespace:path name, where either part may hold "*", and owns the rules
 * listed for that match.
 */
public class MobEx implements Serializable {
    /* Normalized name string, namespace:path */
    private final String name;

    /* Full name parts */
    private final String namespace;
    private final String path;

    /* Entity type, filled in lazy on first request */
    EntityType<?> entityType = null;

    /* Ex rules contained in this body */
    public ArrayList<MobExRule> rules = new ArrayList<>();

    public MobEx(String name) {
        // Both parts are trimmed and lower-cased. A name with no colon matches a whole namespace,
        // so "zombie" becomes "zombie:*".
        if (name.contains(":")) {
            String[] parts = name.split(":");
            this.namespace = parts[0].trim().toLowerCase();
            this.path = parts[1].trim().toLowerCase();
        } else {
            this.namespace = name.trim().toLowerCase();
            this.path = "*";
        }

        // Set normalized name string
        this.name = namespace + ":" + path;
    }

    /* Helper to get random between min (inclusive) and max (exclusive) */
    public static int randomFromRange(int min, int max) {
        // Equal bounds give min directly, as the range has no width to draw from.
        if (min == max) {
            return min;
        }
        return Util.random.nextInt(min, max);
    }

    // Helper to see if a percent challenge passes
    public static boolean can(Integer rate) {
        // Null or a rate of 0 or less never passes. A rate above 99 always passes.
        if (rate == null) return false;
        if (rate > 99) return true;
        return (rate > 0 && Util.random.nextInt(100) < rate);
    }

    public String name() { return this.name; }

    public EntityType<?> entityType() {
        // Wildcard names are never looked up and return null. An unknown name also stays null and
        // is looked up again on each call.
        if (this.entityType == null && !this.isWild()) {
            Optional<EntityType<?>> optional = EntityType.m_20632_(this.name);
            optional.ifPresent(entityType -> this.entityType = entityType);
        }
        return this.entityType;
    }

    public boolean isWild() {
        return this.namespace.contains("*") || this.path.contains("*");
    }

}
