// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mods play.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11705_ = of("entity.blaze.shoot");
    public static final SoundEvent f_11772_ = of("block.brewing_stand.brew");
    public static final SoundEvent f_11912_ = of("entity.generic.eat");
    public static final SoundEvent f_11913_ = of("entity.generic.explode");
    public static final SoundEvent f_12098_ = of("entity.llama.spit");
    public static final SoundEvent f_12317_ = of("entity.player.attack.sweep");
    public static final SoundEvent f_12344_ = of("entity.player.burp");
    public static final SoundEvent f_12354_ = of("entity.rabbit.jump");
    public static final SoundEvent f_12553_ = of("entity.witch.throw");
    public static final SoundEvent f_12598_ = of("entity.zombie.ambient");
    public static final SoundEvent f_12599_ = of("entity.zombie.attack_iron_door");
    public static final SoundEvent f_12601_ = of("entity.zombie.break_wooden_door");
    public static final SoundEvent f_12614_ = of("entity.zombie.step");
    public static final SoundEvent f_12619_ = of("entity.wolf.growl");
    public static final SoundEvent f_12620_ = of("entity.wolf.howl");

    private SoundEvents() {
    }

    private static SoundEvent of(String id) {
        return SoundEvent.m_262824_(new ResourceLocation(id));
    }
}
