// Stand-in for Minecraft's DamageSource: the kind of damage and the entity it is credited to.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity entity;

    public DamageSource(DamageType type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public DamageSource(DamageType type) {
        this(type, null);
    }

    public DamageType type() { return type; }
    /** The entity the damage is credited to, or null. */
    public Entity getEntity() { return entity; }
}
