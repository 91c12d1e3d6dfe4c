package com.cyvatra.mobcontrol.data;

/**
 * An effect entry: key is the effect id; a duration of -1 lasts forever.
 */
public record WeightedEffect(String key, String group, int weight, int durationFrom, int durationTo, int amplifierFrom, int amplifierTo,
                             boolean ambient, boolean particles) implements Weighted.Entry {
}
