/*
 * Geo model for the acid projectile, using the base model with name "spit" and flag false.
 */
package org.bridatro.feralzombie.client.model;

import org.bridatro.feralzombie.common.entity.projectile.AcidProjectileEntity;

public class SpitProjectileGeoModel extends BaseZombieGeoModel<AcidProjectileEntity> {
    public SpitProjectileGeoModel() { super("spit", false); }
}
