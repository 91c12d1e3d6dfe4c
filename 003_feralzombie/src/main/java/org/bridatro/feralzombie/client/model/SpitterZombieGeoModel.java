/*
 * Geo model for the spitter zombie with no animation beyond the base.
 */
package org.bridatro.feralzombie.client.model;

import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;

public class SpitterZombieGeoModel extends BaseZombieGeoModel<SpitterZombieEntity> {
    public SpitterZombieGeoModel() { super("spitter", true); }
}
