package com.cyvatra.mobcontrol.data;

import java.io.Serializable;

/**
 * An inclusive range of two integers; of() puts the smaller one first.
 */
public class Range implements Serializable {
	private final int minimum;
	private final int maximum;

	private Range(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static Range of(int first, int second) {
		return new Range(Math.min(first, second), Math.max(first, second));
	}

	public int getMinimum() {
		return minimum;
	}

	public int getMaximum() {
		return maximum;
	}
}
