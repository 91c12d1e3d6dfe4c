package org.bridatro.feralzombie.client.model;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Wolf;

/**
 * Baked from the vanilla wolf layer, so the dog keeps the wolf's parts; only the head follows the
 * look.
 */
public class ZombieDogModel<T extends Wolf> extends EntityModel<T> {
    private final ModelPart head;

    public ZombieDogModel(ModelPart root) {
        this.head = root.m_171324_("head");
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.head.f_104203_ = headPitch * 0.017453292F;
        this.head.f_104204_ = netHeadYaw * 0.017453292F;
    }
}
