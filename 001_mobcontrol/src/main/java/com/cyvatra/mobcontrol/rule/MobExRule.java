package com.cyvatra.mobcontrol.rule;

import com.cyvatra.mobcontrol.data.Weighted;
import com.cyvatra.mobcontrol.data.WeightedEffect;
import com.cyvatra.mobcontrol.data.WeightedItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One rule of a mob: when it applies (type, run chance, timers and world conditions), where the
 * mob goes (spawn), what it becomes (set, equipment, effects, loot), and the per-mob state that
 * travels with the mob's copy of the rule. Unset conditions stay null.
 */
public class MobExRule implements Serializable {
    public String name = "";
    public String copy = "";
    public String mobExName = "";
    public String commandOverride = "";

    public ArrayList<String> type;
    public Integer run;

    public Integer coolDownFrom;
    public Integer coolDownTo;
    public Long coolDownNextSpawnTick;

    public Integer repeatFrom;
    public Integer repeatTo;

    public Integer dayFrom;
    public Integer dayTo;

    public Integer timeOfDayFrom;
    public Integer timeOfDayTo;

    public Integer lightSkyFrom;
    public Integer lightSkyTo;

    public Integer lightBlockFrom;
    public Integer lightBlockTo;

    public Boolean canSeeSky;
    public Boolean isBaby;

    public Integer maxPerMob;
    public Integer maxPerPlayer;

    public ArrayList<String> dimension;
    public ArrayList<String> biome;
    public ArrayList<String> biomeTag;
    public ArrayList<String> structure;
    public ArrayList<String> weather;

    public MobExSpawn spawn = new MobExSpawn();
    public MobExSet set = new MobExSet();

    public Weighted<WeightedItem> head = new Weighted<>();
    public Weighted<WeightedItem> chest = new Weighted<>();
    public Weighted<WeightedItem> legs = new Weighted<>();
    public Weighted<WeightedItem> feet = new Weighted<>();
    public Weighted<WeightedItem> mainhand = new Weighted<>();
    public Weighted<WeightedItem> offhand = new Weighted<>();
    public Weighted<WeightedItem> loot = new Weighted<>();
    public Weighted<WeightedEffect> effect = new Weighted<>();

    /* Per-mob state, kept with the mob's own copy of the rule */
    public boolean hasLoaded = false;
    public boolean converting = false;
    public float currentHealth = 0;
    public float maxHealth = 0;

    public MobExRule() {
    }

}
