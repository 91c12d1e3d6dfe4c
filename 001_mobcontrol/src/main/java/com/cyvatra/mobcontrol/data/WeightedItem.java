package com.cyvatra.mobcontrol.data;

/**
 * An item entry: key is the item (command item syntax), drop the percent chance to drop it.
 */
public record WeightedItem(String key, String group, int weight, int quantityFrom, int quantityTo, int drop) implements Weighted.Entry {
}
