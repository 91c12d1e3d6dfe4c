package com.cyvatra.mobcontrol.rule;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a rule places mobs: how many, how far away, at which heights, and what they turn into.
 * Boxed types keep unset options null.
 */
public class MobExSpawn implements Serializable {
    public Boolean additionalChecks;

    public Integer countFrom;
    public Integer countTo;

    public Integer distanceFrom;
    public Integer distanceTo;

    public Integer distanceXFrom;
    public Integer distanceXTo;

    public Integer distanceY;

    public Integer distanceZFrom;
    public Integer distanceZTo;

    public Integer atYFrom;
    public Integer atYTo;

    public ArrayList<String> convert;

    public MobExSpawn() {
    }

}
