/*
 * Reacts to server-side hurt and death events for mobs linked to a player's stored nemesis army.
 * Each event resolves the mob to its NemesisData through the mob's linked owner and nemesis id,
 * then runs the matching TraitHandler hook. A hurt event can cancel a nemesis's hit on a player
 * outside its assignment, or let a badly hurt ACTIVE nemesis escape as RETREATED and be discarded.
 * A death either cheats death once or marks the entry DEAD, and every status change here is
 * followed by untracking and a sync to the owner.
 */
package com.mivavex.nemesis.handler;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.net.NemesisNetworking;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.trait.TraitHandler;
import com.mivavex.nemesis.util.NemesisTracker;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class EncounterHandler {

    /**
     * Shared source for the escape roll and the cheat-death roll.
     */
    private static final Random RANDOM = new Random();

    public static void register() {
        // --------------------------------------------------------------
        // ENCOUNTER: a nemesis hurting a player, or a nemesis being hurt.
        // --------------------------------------------------------------
        EntityEvent.LIVING_HURT.register((entity, source, amount) -> {
            // Storage lookups and the ServerLevel casts further down need a server level, so
            // client-side events pass untouched.
            if (entity.level().isClientSide) return EventResult.pass();

            // A nemesis is hurting a player: apply its signature trait.
            // EXCLUSION: if the nemesis has an assigned target player, damage to any other player
            // it is not currently targeting is cancelled.
            if (entity instanceof ServerPlayer targetPlayer
                    && source.getEntity() instanceof Mob attacker) {
                // Null when the mob is not a nemesis or its owner is not online, so the hit is
                // then treated like any ordinary mob's.
                NemesisData attackerData = getNemesisData(attacker);
                if (attackerData != null) {
                    // With no assigned target every player counts; otherwise only the assigned
                    // UUID does.
                    boolean isOwner = attackerData.getTargetPlayerUuid() == null
                            || targetPlayer.getUUID().equals(attackerData.getTargetPlayerUuid());
                    boolean isTarget = attacker.getTarget() == targetPlayer;
                    // A player the nemesis is actively targeting is still hit even if they are not
                    // its assigned target.
                    if (isOwner || isTarget) {
                        TraitHandler.onHitPlayer(attacker, targetPlayer, amount, attackerData);
                    } else {
                        // Cancels the damage so the nemesis cannot hurt bystanders it is neither
                        // assigned to nor targeting.
                        return EventResult.interruptFalse();
                    }
                }
            }

            // A nemesis is taking damage - maybe flee.
            if (entity instanceof Mob mob) {
                NemesisData data = getNemesisData(mob);
                // Only ACTIVE entries react; RETREATED or CHEATED_DEATH data linked to a live mob
                // gets neither the trait hook nor an escape.
                if (data != null && data.getStatus() == NemesisData.NemesisStatus.ACTIVE) {
                    // Trait hook: on hit.
                    if (source.getEntity() instanceof LivingEntity attacker) {
                        TraitHandler.onDamaged(mob, attacker, amount, data);
                    }
                    // Health is estimated from the event amount. A blow that would kill
                    // (healthAfter ≤ 0) never triggers an escape, so a killing hit always proceeds
                    // to the death handler.
                    float healthAfter = mob.getHealth() - amount;
                    // Example: max health 40, health 10, amount 5 gives 5/40 = 0.125, which is
                    // within the 15% band, so the flee roll happens.
                    if (healthAfter > 0 && (healthAfter / mob.getMaxHealth()) <= 0.15f) {
                        // Higher levels flee less often: level 0 gives 0.6, level 4 gives 0.42,
                        // level 11 gives 0.105, and level 12 gives 0.06, which is clamped up to
                        // the 0.1 floor.
                        float escapeChance = (float) Math.max(0.1, Math.min(0.6, 0.6 - (data.getLevel() * 0.045)));
                        if (RANDOM.nextFloat() < escapeChance) {
                            triggerEscape(mob, data);
                            // The blow is cancelled because the mob has just been discarded by
                            // triggerEscape.
                            return EventResult.interruptFalse();
                        }
                    }
                }
            }
            return EventResult.pass();
        });

        // --------------------------------------------------------------
        // DEATH / REINCARNATION
        // --------------------------------------------------------------
        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            if (entity.level().isClientSide) return EventResult.pass();
            if (!(entity instanceof Mob mob)) return EventResult.pass();
            NemesisData data = getNemesisData(mob);
            if (data == null || data.getStatus() != NemesisData.NemesisStatus.ACTIVE) return EventResult.pass();

            ServerPlayer killer = source.getEntity() instanceof ServerPlayer sp ? sp : null;
            handleNemesisDeath(mob, data, source, killer);
            return EventResult.pass();
        });
    }

    /**
     * Maps a vanilla damage message id to a normalized damage category stored on NemesisData,
     * or null if it fits none.
     */
    private static String classifyDamage(String msgId) {
        // Checks run in order and the first match wins, so an id holding keywords of two
        // categories lands in the earlier one; for example "fireworks" contains "fire" and is
        // classed as fire.
        if (msgId.contains("fire") || msgId.contains("burn") || msgId.contains("lava") || msgId.contains("inFire") || msgId.contains("onFire")) return "fire";
        if (msgId.contains("arrow") || msgId.contains("projectile") || msgId.contains("trident")) return "projectile";
        if (msgId.contains("magic") || msgId.contains("potion") || msgId.contains("indirectMagic") || msgId.contains("witherSkull")) return "magic";
        if (msgId.contains("explosion") || msgId.contains("fireworks")) return "explosion";
        if (msgId.contains("fall") || msgId.contains("flyIntoWall")) return "fall";
        if (msgId.contains("drown")) return "drown";
        // Null leaves the stored last death cause and resistances unchanged.
        return null;
    }

    // --------------------------------------------------------------
    // ESCAPE - disengage with a taunt and leave the world.
    // --------------------------------------------------------------
    private static void triggerEscape(Mob mob, NemesisData data) {
        // The cast holds because this is only reached from the hurt handler after its client-side
        // check.
        ServerLevel level = (ServerLevel) mob.level();
        level.sendParticles(ParticleTypes.LARGE_SMOKE, mob.getX(), mob.getY() + 1.0, mob.getZ(), 30, 0.2, 0.2, 0.2, 0.05);
        level.playSound(null, mob.blockPosition(), SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.0f);

        // The taunt is built even when no target player is online to receive it.
        String taunt = DialogueHandler.generateEscapeTaunt(data);
        ServerPlayer targetPlayer = getTargetPlayer(level.getServer(), data);
        if (targetPlayer != null) {
            targetPlayer.displayClientMessage(Component.literal("<").withStyle(ChatFormatting.DARK_RED)
                    .append(Component.literal(data.getName()).withStyle(ChatFormatting.GOLD))
                    .append(Component.literal("> " + taunt).withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC)), false);
        }

        // Setting RETREATED before the sync lets the owner's client see the new status. The Reaper
        // and the hurt and death handlers act only on ACTIVE entries, so this entry drops out of
        // all of them.
        data.setStatus(NemesisData.NemesisStatus.RETREATED);
        // Stop tracking; the mob is removed from the world below.
        NemesisTracker.untrack(data.getUuid());
        // The owner is found through the mob's link, so no sync is sent if that owner is offline.
        syncOwner(mob);
        // Boss-bar cleanup happens only when that integration reports itself loaded.
        if (NemesisPlatform.eldritch().isLoaded()) NemesisPlatform.eldritch().clearBossBar(mob);
        // Discarding removes the mob without a death event, so handleNemesisDeath does not run for
        // an escape.
        mob.discard();
    }

    // --------------------------------------------------------------
    // DEATH / REINCARNATION - nemesis death (or cheat death).
    // --------------------------------------------------------------
    private static void handleNemesisDeath(Mob mob, NemesisData data, DamageSource source, ServerPlayer killer) {
        // The cast holds because the death listener rejects client-side levels before calling this
        // method.
        ServerLevel level = (ServerLevel) mob.level();

        // Trait hook: on death.
        TraitHandler.onDeath(level, mob, data);

        // Record how it fell.
        String msgId = source.type().msgId();
        // The raw message id is kept because the scar choice below matches it directly, not the
        // category.
        String damageCategory = classifyDamage(msgId);
        if (damageCategory != null) data.setLastDeathCause(damageCategory);

        // A one-time 20% chance; once hasCheatedDeath is set, every later death of this nemesis is
        // final.
        boolean canCheat = !data.hasCheatedDeath() && RANDOM.nextFloat() < 0.20f;
        if (canCheat) {
            data.setHasCheatedDeath(true);
            data.setStatus(NemesisData.NemesisStatus.CHEATED_DEATH);
            // The level rises by one; for example, a level 3 nemesis returns at level 4.
            data.setLevel(data.getLevel() + 1);

            // How it fell becomes its resistance.
            if (damageCategory != null) data.addResistance(damageCategory);

            // A scar it will wear next reincarnation, based on the blow that ended it.
            String scar = "the Undying";
            // Default scar "the Undying" is kept when no keyword matches, for example a plain
            // melee kill. Keyword order again decides ties, with fire first.
            if (msgId.contains("fire") || msgId.contains("burn") || msgId.contains("inFire") || msgId.contains("onFire")) scar = "the Burned";
            else if (msgId.contains("arrow") || msgId.contains("projectile")) scar = "the Eyeless";
            else if (msgId.contains("magic") || msgId.contains("potion")) scar = "the Blighted";
            else if (msgId.contains("explosion")) scar = "the Shattered";
            else if (msgId.contains("drown")) scar = "the Drowned";
            else if (msgId.contains("fall")) scar = "the Broken";
            // Prevents the same scar being listed twice after repeated deaths of one kind.
            if (!data.getScars().contains(scar)) data.getScars().add(scar);
            data.setTitle(scar , true);
            TraitHandler.grantScarAbility(data, scar);

            // A player killer becomes the new target; a non-player kill keeps the previous target.
            if (killer != null) data.setTargetPlayerUuid(killer.getUUID());

            // Reassign traits for the new form.
            TraitHandler.assign(data);

            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, mob.getX(), mob.getY() + 1.0, mob.getZ(), 60, 0.5, 0.8, 0.5, 0.30);
            level.playSound(null, mob.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.HOSTILE, 1.0f, 0.8f);

            // Stop tracking the dead body.
            NemesisTracker.untrack(data.getUuid());
            syncOwner(mob);

            // Falls back to the assigned target when the killing blow did not come from a player.
            ServerPlayer recipient = killer != null ? killer : getTargetPlayer(level.getServer(), data);
            if (recipient != null) {
                String taunt = DialogueHandler.generateDeathTaunt(data, recipient);
                recipient.displayClientMessage(Component.literal("<").withStyle(ChatFormatting.DARK_RED)
                        .append(Component.literal(data.getName()).withStyle(ChatFormatting.GOLD))
                        .append(Component.literal("> " + taunt).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)), false);
            }
        } else {
            // DEAD entries stay in the army map; only the status changes, unlike a lost feud,
            // which removes the entry.
            data.setStatus(NemesisData.NemesisStatus.DEAD);
            level.sendParticles(ParticleTypes.SOUL, mob.getX(), mob.getY() + 1.0, mob.getZ(), 40, 0.4, 0.7, 0.4, 0.08);
            level.playSound(null, mob.blockPosition(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 0.7f, 1.4f);

            // Gone for good.
            NemesisTracker.untrack(data.getUuid());
            syncOwner(mob);

            ServerPlayer recipient = killer != null ? killer : getTargetPlayer(level.getServer(), data);
            if (recipient != null) {
                recipient.displayClientMessage(Component.literal(data.getName() + " has been truly defeated.")
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD), false);
            }
        }
    }

    private static ServerPlayer getTargetPlayer(MinecraftServer server, NemesisData data) {
        // Returns null when no target is assigned, and the player list lookup yields null when
        // that player is offline.
        if (data.getTargetPlayerUuid() == null || server == null) return null;
        return server.getPlayerList().getPlayer(data.getTargetPlayerUuid());
    }

    /**
     * Resolution needs both an online owner and a linked nemesis id present in that owner's army;
     * any missing link returns null.
     */
    private static NemesisData getNemesisData(Mob mob) {
        ServerPlayer owner = getOwner(mob);
        if (owner == null) return null;
        UUID nemesisId = NemesisPlatform.storage().linkNemesisId(mob);
        if (nemesisId == null) return null;
        Map<UUID, NemesisData> army = NemesisPlatform.storage().army(owner);
        return army.get(nemesisId);
    }

    /**
     * Returns null for offline owners, which makes getNemesisData and syncOwner no-ops for such
     * mobs.
     */
    private static ServerPlayer getOwner(Mob mob) {
        MinecraftServer server = mob.getServer();
        if (server == null) return null;
        UUID ownerUuid = NemesisPlatform.storage().linkOwner(mob);
        if (ownerUuid == null) return null;
        return server.getPlayerList().getPlayer(ownerUuid);
    }

    private static void syncOwner(Mob mob) {
        ServerPlayer owner = getOwner(mob);
        if (owner != null) NemesisNetworking.sync(owner);
    }
}
