/*
 * Decides and applies a Nemesis's traits. assign, applyMilestone and grantScarAbility add trait
 * names to the record's list. The other public methods test those names through has and act on the
 * mob: passive effects, hooks for hitting a player, taking damage and dying, and tick for periodic
 * abilities. The only state shared between calls is the random source.
 */
package com.mivavex.nemesis.trait;

import com.mivavex.nemesis.components.NemesisData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless trait brain. Effects are driven by NemesisData.getTraits() (persists with the
 * record) plus passive potion effects with infinite (-1) duration.
 */
public final class TraitHandler {

    /**
     * One unseeded Random serves shuffling, the lightning chance and the summon and teleport
     * offsets.
     */
    private static final Random RANDOM = new Random();

    private TraitHandler() {}

    /**
     * Levels up to 4 want one trait, 5 to 8 want two, and 9 and up want three; for example, level
     * 6 wants two.
     */
    private static int desiredCount(int level) {
        if (level >= 9) return 3;
        if (level >= 5) return 2;
        return 1;
    }

    /** Top up traits to the level-appropriate count, never removing existing ones. */
    public static void assign(NemesisData data) {
        int want = desiredCount(data.getLevel());
        // At or above the target nothing is added, so traits gained from milestones or scars
        // beyond the count are all kept.
        if (data.getTraits().size() >= want) return;

        // Held names are left out of the candidates, so picks never duplicate. Since fewer than
        // three are held at this point, at least 15 of the 17 constants remain.
        List<NemesisTrait> available = new ArrayList<>();
        for (NemesisTrait t : NemesisTrait.values()) {
            if (!data.getTraits().contains(t.name())) available.add(t);
        }
        Collections.shuffle(available, RANDOM);
        for (NemesisTrait t : available) {
            // Adding stops once the list reaches want; for example, a level 5 record holding one
            // trait gains exactly one.
            if (data.getTraits().size() >= want) break;
            data.getTraits().add(t.name());
        }
    }

    /** Apply the highest milestone title + its signature trait (unless title is locked). */
    public static void applyMilestone(NemesisData data) {
        // A fixed title blocks both the title change and the trait that comes with it.
        if (data.isTitleFixed()) return;
        int lvl = data.getLevel();
        String title = null;
        NemesisTrait grant = null;
        // Only the highest tier reached applies: level 10 and up gives the Overlord with CALLER, 8
        // to 9 the Dread with HEXER, and 5 to 7 the Undying with UNBROKEN. Below 5 nothing
        // changes.
        if (lvl >= 10) {
            title = "the Overlord";
            grant = NemesisTrait.CALLER;
        } else if (lvl >= 8) {
            title = "the Dread";
            grant = NemesisTrait.HEXER;
        } else if (lvl >= 5) {
            title = "the Undying";
            grant = NemesisTrait.UNBROKEN;
        }
        // The trait is granted only when the title actually changes, so a record already carrying
        // the tier title gets no trait here. Traits from lower tiers are never removed.
        if (title != null && !title.equals(data.getTitle())) {
            data.setTitle(title, false);
            if (grant != null && !data.getTraits().contains(grant.name())) {
                data.getTraits().add(grant.name());
            }
        }
    }

    /** Add the signature ability granted by a scar (stored in traits). */
    public static void grantScarAbility(NemesisData data, String scar) {
        // Any scar name not listed falls through to UNBROKEN. A null scar makes the string switch
        // throw NullPointerException.
        NemesisTrait trait = switch (scar) {
            case "the Burned" -> NemesisTrait.INFERNAL;
            case "the Eyeless" -> NemesisTrait.HEXER;
            case "the Blighted" -> NemesisTrait.VENOMOUS;
            case "the Shattered" -> NemesisTrait.VOLATILE;
            case "the Drowned" -> NemesisTrait.FROSTBORN;
            case "the Broken" -> NemesisTrait.JUGGERNAUT;
            default -> NemesisTrait.UNBROKEN;
        };
        // Repeating a scar that maps to a held trait adds nothing.
        if (!data.getTraits().contains(trait.name())) data.getTraits().add(trait.name());
    }

    /**
     * Matches exact constant names in the record's list.
     */
    private static boolean has(NemesisData data, NemesisTrait t) {
        return data.getTraits().contains(t.name());
    }

    /** Permanent passive effects. */
    public static void applyPassive(Mob mob, NemesisData data) {
        // A duration of -1 makes the effect infinite, amplifier 0 is level I, and the false, false
        // flags make it non-ambient with particles hidden.
        if (has(data, NemesisTrait.SWIFT)) {
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, -1, 0, false, false));
        }
        if (has(data, NemesisTrait.UNBROKEN)) {
            mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, -1, 0, false, false));
        }
        if (has(data, NemesisTrait.UNYIELDING)) {
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, -1, 0, false, false));
            AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
            // Raises base max health by 20%, for example from 20 to 24.
            if (health != null) health.setBaseValue(health.getBaseValue() * 1.2);
        }
        if (has(data, NemesisTrait.INFERNAL)) {
            mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        }
        if (has(data, NemesisTrait.JUGGERNAUT)) {
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, -1, 0, false, false));
            AttributeInstance kb = mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
            // A knockback resistance of 1.0 is the full value, so hits no longer push the mob.
            if (kb != null) kb.setBaseValue(1.0);
        }
    }

    /** Melee on-hit traits. Called when the Nemesis deals damage to a player. */
    public static void onHitPlayer(Mob mob, ServerPlayer player, float damage, NemesisData data) {
        // Durations are in ticks and amplifier 1 is level II, so this is Poison II for 5 seconds
        // at 20 ticks per second.
        if (has(data, NemesisTrait.VENOMOUS)) {
            player.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1));
        }
        if (has(data, NemesisTrait.FROSTBORN)) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 80, 0));
            if (mob.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(),
                        player.getY() + 1.0, player.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
            }
        }
        // Heals 30% of the damage dealt, so a 10-damage hit restores 3 health. Zero or negative
        // damage heals nothing.
        if (has(data, NemesisTrait.VAMPIRIC) && damage > 0) {
            mob.heal(damage * 0.3f);
            if (mob.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, mob.getX(),
                        mob.getY() + 1.0, mob.getZ(), 5, 0.2, 0.3, 0.2, 0.0);
            }
        }
        if (has(data, NemesisTrait.INFERNAL)) {
            // This sets the fire timer instead of adding to it, so repeated hits keep it at 4
            // seconds.
            player.setRemainingFireTicks(80);
        }
        if (has(data, NemesisTrait.WITHERING)) {
            player.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 1));
        }
        if (has(data, NemesisTrait.HEXER)) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 0));
        }
        // A nextFloat below 0.2 gives a 20% chance per hit of a bolt at the player's feet. A null
        // result from create spawns nothing.
        if (has(data, NemesisTrait.STORMBORN) && RANDOM.nextFloat() < 0.2f
                && mob.level() instanceof ServerLevel sl) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(sl);
            if (bolt != null) {
                bolt.moveTo(player.getX(), player.getY(), player.getZ());
                sl.addFreshEntity(bolt);
            }
        }
    }

    /** Trigger traits. Called after the Nemesis takes a hit. */
    public static void onDamaged(Mob mob, LivingEntity attacker, float amount, NemesisData data) {
        if (has(data, NemesisTrait.BERSERKER)) {
            // The incoming amount is subtracted from current health. With 40 max and 20 current, a
            // 7-point hit gives 13/40 = 0.325, at or below 0.35, so the mob enrages. A blow
            // projected to leave 0 or less does not trigger it.
            float projected = mob.getHealth() - amount;
            if (projected > 0 && (projected / mob.getMaxHealth()) <= 0.35f) {
                mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 1, false, true));
                mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0, false, true));
                if (mob.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.ANGRY_VILLAGER, mob.getX(),
                            mob.getY() + 1.2, mob.getZ(), 6, 0.3, 0.3, 0.3, 0.0);
                }
            }
        }
    }

    /** Death traits. */
    public static void onDeath(ServerLevel level, Mob mob, NemesisData data) {
        if (has(data, NemesisTrait.VOLATILE)) {
            // A power 2.5 explosion with ExplosionInteraction.NONE hurts entities but leaves
            // blocks intact, with the mob given as its source.
            level.explode(mob, mob.getX(), mob.getY(), mob.getZ(), 2.5f, Level.ExplosionInteraction.NONE);
        }
        if (has(data, NemesisTrait.PLAGUEBEARER)) {
            AreaEffectCloud cloud = new AreaEffectCloud(level, mob.getX(), mob.getY(), mob.getZ());
            cloud.setRadius(3.0f);
            cloud.setDuration(200);
            cloud.setRadiusOnUse(-0.5f);
            cloud.setRadiusPerTick(-0.005f);
            cloud.setPotionContents(new PotionContents(Optional.empty(), Optional.empty(),
                    List.of(new MobEffectInstance(MobEffects.POISON, 100, 0))));
            level.addFreshEntity(cloud);
        }
    }

    /** Periodic behaviors. */
    public static void tick(ServerLevel level, Mob mob, NemesisData data) {
        if (has(data, NemesisTrait.CALLER)) {
            // A summon happens on any call while fewer than three other mobs of the same type are
            // within the box grown 8 blocks around the mob. How fast summons come therefore
            // depends on how often tick is called.
            AABB box = mob.getBoundingBox().inflate(8.0);
            List<Mob> nearby = level.getEntitiesOfClass(Mob.class, box,
                    m -> m != mob && m.getType() == mob.getType());
            if (nearby.size() < 3) {
                // The minion's type comes from the entity type id stored in the record, not from
                // the mob's current type.
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(data.getEntityTypeId());
                if (type != null) {
                    Entity e = type.create(level);
                    if (e instanceof Mob minion) {
                        // The spawn point is offset up to 2 blocks either way on x and z, at the
                        // caller's height.
                        minion.setPos(mob.getX() + (RANDOM.nextDouble() - 0.5) * 4,
                                mob.getY(), mob.getZ() + (RANDOM.nextDouble() - 0.5) * 4);
                        level.addFreshEntity(minion);
                        // A minion takes the caller's current target, if it has one.
                        if (mob.getTarget() != null) minion.setTarget(mob.getTarget());
                        level.sendParticles(ParticleTypes.SOUL, minion.getX(),
                                minion.getY() + 1.0, minion.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
                    }
                }
            }
        }

        if (has(data, NemesisTrait.POUNCER)) {
            LivingEntity target = mob.getTarget();
            // Requiring the mob to be on the ground prevents a second pounce in mid-air.
            if (target != null && mob.onGround()) {
                double dsq = mob.distanceToSqr(target);
                // Squared distances between 9 and 400 mean the target is 3 to 20 blocks away. A
                // target 10 blocks due east gives the direction (1, 0, 0) and a velocity of (0.9,
                // 0.5, 0).
                if (dsq > 9.0 && dsq < 400.0) {
                    Vec3 dir = new Vec3(target.getX() - mob.getX(), 0,
                            target.getZ() - mob.getZ()).normalize();
                    mob.setDeltaMovement(dir.x * 0.9, 0.5, dir.z * 0.9);
                    // Flags the changed velocity so it is synchronised.
                    mob.hasImpulse = true;
                    level.sendParticles(ParticleTypes.CLOUD, mob.getX(), mob.getY(),
                            mob.getZ(), 8, 0.2, 0.0, 0.2, 0.02);
                }
            }
        }

        if (has(data, NemesisTrait.ELUSIVE)) {
            LivingEntity target = mob.getTarget();
            // Beyond 16 blocks (256 squared), the mob moves to a random point on a 4-block circle
            // around the target, at the target's height.
            if (target != null && mob.distanceToSqr(target) > 256.0) {
                double angle = RANDOM.nextDouble() * Math.PI * 2;
                double tx = target.getX() + Math.cos(angle) * 4.0;
                double tz = target.getZ() + Math.sin(angle) * 4.0;
                // Particles are sent before and after the teleport, so both the old and new
                // positions show them.
                level.sendParticles(ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1.0,
                        mob.getZ(), 20, 0.3, 0.5, 0.3, 0.1);
                mob.teleportTo(tx, target.getY(), tz);
                level.sendParticles(ParticleTypes.PORTAL, mob.getX(), mob.getY() + 1.0,
                        mob.getZ(), 20, 0.3, 0.5, 0.3, 0.1);
                // A null player makes the sound play for everyone nearby.
                level.playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }
    }
}
