// Stand-in for Minecraft's Attributes: the entity stats the mod changes.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> ARMOR = of("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> SCALE = of("scale", 1.0, 0.0625, 16.0);
    /**
     * Every living entity here has only these six stats, while Minecraft defines many more
     * attributes.
     */
    public static final List<Holder<Attribute>> ALL =
            List.of(MAX_HEALTH, ATTACK_DAMAGE, MOVEMENT_SPEED, ARMOR, KNOCKBACK_RESISTANCE, SCALE);

    private Attributes() {}

    private static Holder<Attribute> of(String name, double defaultValue, double min, double max) {
        return Holder.Reference.of("generic." + name, new Attribute(name, defaultValue, min, max));
    }
}
