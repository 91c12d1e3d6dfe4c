package com.cyvatra.mobcontrol.data;

import com.cyvatra.mobcontrol.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries picked at random in proportion to their weight. An entry with no group stands alone;
 * entries sharing a group compete with each other.
 */
public class Weighted<T extends Weighted.Entry> implements Serializable {
    public interface Entry {
        String key();
        String group();
        int weight();
    }

    private final ArrayList<T> entries = new ArrayList<>();

    public void add(T entry) {
        entries.add(entry);
    }

    public void clear() {
        entries.clear();
    }

    public boolean any() {
        return !entries.isEmpty();
    }

    /** One entry out of all of them, or null when there are none (or no weight at all). */
    public T getWeighted() {
        return pick(entries);
    }

    /** One entry per group, in the order the groups first appear; each ungrouped entry is its own group. */
    public List<T> getWeightedGroupRecords() {
        Map<String, List<T>> groups = new LinkedHashMap<>();
        for (int index = 0; index < entries.size(); index++) {
            T entry = entries.get(index);
            String group = entry.group() == null || entry.group().isEmpty() ? "\u0000" + index : entry.group();
            groups.computeIfAbsent(group, key -> new ArrayList<>()).add(entry);
        }
        List<T> picks = new ArrayList<>();
        for (List<T> group : groups.values()) {
            T pick = pick(group);
            if (pick != null) {
                picks.add(pick);
            }
        }
        return picks;
    }

    private static <T extends Entry> T pick(List<T> list) {
        int total = 0;
        for (T entry : list) {
            total += Math.max(0, entry.weight());
        }
        if (total <= 0) {
            return null;
        }
        int roll = Util.random.nextInt(total);
        for (T entry : list) {
            roll -= Math.max(0, entry.weight());
            if (roll < 0) {
                return entry;
            }
        }
        return null;
    }
}
