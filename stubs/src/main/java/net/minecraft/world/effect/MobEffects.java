// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness");
    public static final Holder<MobEffect> DIG_SLOWDOWN = of("mining_fatigue");
    public static final Holder<MobEffect> DAMAGE_BOOST = of("strength");
    public static final Holder<MobEffect> REGENERATION = of("regeneration");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of("resistance");
    public static final Holder<MobEffect> FIRE_RESISTANCE = of("fire_resistance");
    public static final Holder<MobEffect> WATER_BREATHING = of("water_breathing");
    public static final Holder<MobEffect> BLINDNESS = of("blindness");
    public static final Holder<MobEffect> WEAKNESS = of("weakness");
    public static final Holder<MobEffect> POISON = of("poison");
    public static final Holder<MobEffect> WITHER = of("wither");
    public static final Holder<MobEffect> GLOWING = of("glowing");
    public static final Holder<MobEffect> SLOW_FALLING = of("slow_falling");

    private MobEffects() {}

    private static Holder<MobEffect> of(String name) {
        // Each effect is built from its name alone, whereas Minecraft's effects are made with a
        // category and a colour.
        return Holder.Reference.of(name, new MobEffect(name));
    }
}
