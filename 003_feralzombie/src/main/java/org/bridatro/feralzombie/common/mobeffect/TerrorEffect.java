/*
 * A mob effect with no added behaviour; it only passes the category and color on to MobEffect.
 */
package org.bridatro.feralzombie.common.mobeffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class TerrorEffect extends MobEffect {
    public TerrorEffect(MobEffectCategory pCategory, int pColor) {
        super(pCategory, pColor);
    }
}
