/*
 * Bridges to the Eldritch Mobs mod to read, assign and strip a mob's rank and to hide a mob's boss
 * bars. isLoaded reports whether that mod is present, while the other methods call its classes
 * directly. Both boss bar methods swallow every Throwable, so a failure can leave the mob partly
 * or wholly unchanged without notice.
 */
package com.mivavex.nemesis.compat;

import java.lang.reflect.Field;

import net.fabricmc.loader.api.FabricLoader;
import net.hyper_pigeon.eldritch_mobs.EldritchMobsMod;
import net.hyper_pigeon.eldritch_mobs.component.interfaces.ModifierComponent;
import net.hyper_pigeon.eldritch_mobs.rank.MobRank;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Mob;

public final class EldritchCompat {

    /**
     * Checked once when the class loads, and the answer does not change afterwards.
     */
    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("eldritch_mobs");

    private EldritchCompat() {}

    public static boolean isLoaded() {
        return LOADED;
    }

    public static boolean isRanked(Mob mob) {
        var modifier = EldritchMobsMod.ELDRITCH_MODIFIERS.get(mob);
        MobRank rank = modifier.getRank();
        // NONE and UNDECIDED both count as unranked, and every other rank counts as ranked.
        return rank != MobRank.NONE && rank != MobRank.UNDECIDED;
    }

    public static void applyRank(Mob mob, int level) {
        ModifierComponent modifier = EldritchMobsMod.ELDRITCH_MODIFIERS.get(mob);
        MobRank rank;
        // Level 10 and up gives ELDRITCH, 5 to 9 gives ULTRA, and anything lower, including zero
        // or negative, gives ELITE; level 7 thus yields ULTRA.
        if (level >= 10) {
            rank = MobRank.ELDRITCH;
        } else if (level >= 5) {
            rank = MobRank.ULTRA;
        } else {
            rank = MobRank.ELITE;
        }
        modifier.setRank(rank);
        // These calls follow setRank, so they run with the new rank already in place.
        modifier.randomlySetModifiers();
        modifier.setTitle();
        modifier.increaseHealth();

    }

    public static void hideBossBar(Mob mob) {
        try {
            var modifier = EldritchMobsMod.ELDRITCH_MODIFIERS.get(mob);
            var bossBar = modifier.getBossBar();
            if (bossBar != null) {
                bossBar.setVisible(false);
                bossBar.removeAllPlayers();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void clearBossBar(Mob mob) {
        try {
            var modifier = EldritchMobsMod.ELDRITCH_MODIFIERS.get(mob);
            modifier.setRank(MobRank.NONE);
            // reflect over fields that may hold a server boss bar and hide each one
            Class<?> cls = modifier.getClass();
            while (cls != null) {
                for (Field f : cls.getDeclaredFields()) {
                    if (ServerBossEvent.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        ServerBossEvent bar = (ServerBossEvent) f.get(modifier);
                        if (bar != null) {
                            bar.setVisible(false);
                            bar.removeAllPlayers();
                        }
                    }
                }
                cls = cls.getSuperclass();
            }
        } catch (Throwable ignored) {
        }
    }
}
