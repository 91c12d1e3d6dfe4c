/*
 * Geo model for the warrior zombie with no animation beyond the base.
 */
package org.bridatro.feralzombie.client.model;

import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;

public class WarriorZombieGeoModel extends BaseZombieGeoModel<WarriorZombieEntity> {
    public WarriorZombieGeoModel() { super("warrior", true); }
}
