/*
 * Holds one set of mob settings as public fields that are all nullable, with a no-argument
 * constructor, so each field stays null until something assigns it.
 */
package com.cyvatra.mobcontrol.rule;

import java.io.Serializable;
import java.util.ArrayList;

public class MobExSet implements Serializable {
    public String name;
    public Boolean nameAlwaysShown;
    /**
     * Boxed Integer rather than int lets an unset setting stay null, which is distinct from an
     * explicit zero.
     */
    public Integer baby;
    public Integer sunburn;
    public Integer climb;
    public Integer climbFallTicks;
    public Integer breakBlock;
    public Integer placeBlock;
    public Integer plantTrees;
    public Integer plantFlowers;
    public Integer cutGrass;
    public Integer spreadFire;

    public Integer eatPlants;
    public Integer eatPlantsHeals;

    public ArrayList<String> attack;
    public ArrayList<String> allowAttack;
    public String onHurt;

    /**
     * Each From/To pair holds the two ends of one range for a single property.
     */
    public Integer healthFrom;
    public Integer healthTo;

    public Integer damageFrom;
    public Integer damageTo;

    public Integer followRangeFrom;
    public Integer followRangeTo;

    public Integer knockbackFrom;
    public Integer knockbackTo;

    public Integer movementSpeedFrom;
    public Integer movementSpeedTo;

    public Integer flyingSpeedFrom;
    public Integer flyingSpeedTo;

    public Integer xpFrom;
    public Integer xpTo;

    public Integer canLead;

    public Integer sizeFrom;
    public Integer sizeTo;


    /**
     * Leaves every field null, lists included, so readers must check for null before use.
     */
    public MobExSet() {
    }

}
