// Stand-in for Minecraft's DamageTypes: the kinds of damage, by their vanilla message ids.
package net.minecraft.world.damagesource;

public final class DamageTypes {
    /**
     * Minecraft's fields are registry keys resolved through the damage type registry, not ready
     * DamageType values.
     */
    public static final DamageType GENERIC = new DamageType("generic");
    public static final DamageType MOB_ATTACK = new DamageType("mob");
    public static final DamageType PLAYER_ATTACK = new DamageType("player");
    public static final DamageType IN_FIRE = new DamageType("inFire");
    public static final DamageType LAVA = new DamageType("lava");
    public static final DamageType ARROW = new DamageType("arrow");
    public static final DamageType MAGIC = new DamageType("magic");
    public static final DamageType EXPLOSION = new DamageType("explosion");
    public static final DamageType FALL = new DamageType("fall");
    public static final DamageType DROWN = new DamageType("drown");

    private DamageTypes() {}
}
