// Stand-in for Minecraft's MobEffectInstance: an effect with its duration (-1 is infinite) and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isVisible() { return visible; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /** Whether this instance replaces the one already active: stronger, or as strong and longer. */
    public boolean supersedes(MobEffectInstance active) {
        if (amplifier != active.amplifier) return amplifier > active.amplifier;
        // Two infinite instances of equal amplifier count as superseding here, while Minecraft
        // keeps the active one.
        return isInfiniteDuration() || (!active.isInfiniteDuration() && duration > active.duration);
    }

    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
