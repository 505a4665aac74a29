package com.mivavex.nemesis.platform;

import net.minecraft.world.entity.Mob;

/**
 * Optional Eldritch Mobs rank support, behind a no-op fallback ({@link #NONE}).
 */
public interface EldritchIntegration {

    /** True when the Eldritch Mobs integration is usable. */
    boolean isLoaded();

    /** Whether the entity already carries an Eldritch rank. */
    boolean isRanked(Mob mob);

    /** Apply the given star level as an Eldritch rank. */
    void applyRank(Mob mob, int level);

    /** Hide the Eldritch boss bar for this entity. */
    void hideBossBar(Mob mob);

    /** Clear the Eldritch boss bar of this entity. */
    void clearBossBar(Mob mob);

    /**
     * Fallback used when the integration is absent. isLoaded is false, queries answer "not
     * ranked", and all actions do nothing.
     */
    EldritchIntegration NONE = new EldritchIntegration() {
        @Override public boolean isLoaded() { return false; }
        @Override public boolean isRanked(Mob mob) { return false; }
        @Override public void applyRank(Mob mob, int level) {}
        @Override public void hideBossBar(Mob mob) {}
        @Override public void clearBossBar(Mob mob) {}
    };
}
