/*
 * Listens for living deaths and, when a player is killed by a Mob, may promote that killer into
 * the player's nemesis army. With the eldritch integration loaded, the decision is its rank check;
 * otherwise it is a random roll built from the mob's gear and name plus the victim's armor and
 * experience. A promotion may evict the lowest-level living member, then updates or creates the
 * record, assigns traits and a milestone, syncs the player, plays effects and discards the mob.
 */
package com.mivavex.nemesis.handler;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.net.NemesisNetworking;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.platform.NemesisStorage;
import com.mivavex.nemesis.trait.TraitHandler;
import com.mivavex.nemesis.util.NameGenerator;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;

public class PromotionHandler {

    private static final Random RANDOM = new Random();

    public static void register() {
        // Returning pass leaves the death uncancelled whether or not a promotion happened.
        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                onPlayerDeath(player, source);
            }
            return EventResult.pass();
        });
    }

    /**
     * The bonus ranges from 0 to 3: it adds 2 if any armor item's string form contains "diamond"
     * or "netherite", and 1 at experience level 30 or above. For example, a diamond helmet at
     * level 35 gives 3.
     */
    private static int calculateHumiliationBonus(ServerPlayer player) {
        int bonus = 0;
        boolean hasDiamondOrBetter = false;
        for (ItemStack itemStack : player.getInventory().armor) {
            String itemStr = itemStack.getItem().toString();
            if (itemStr.contains("diamond") || itemStr.contains("netherite")) {
                hasDiamondOrBetter = true;
                break;
            }
        }
        if (hasDiamondOrBetter) bonus += 2;

        if (player.experienceLevel >= 30) bonus += 1;

        return bonus;
    }

    private static void onPlayerDeath(ServerPlayer player, DamageSource source) {
        // Only deaths whose damage source reports a Mob as its entity can lead to promotion.
        if (!(source.getEntity() instanceof Mob mob)) return;
        if (!shouldPromote(mob, player)) return;
        promoteToNemesis(player, mob, player.serverLevel());
    }

    private static boolean shouldPromote(Mob mob, ServerPlayer player) {
        // If Eldritch-Mobs is installed, only mobs it has ranked get promoted.
        if (NemesisPlatform.eldritch().isLoaded()) {
            return NemesisPlatform.eldritch().isRanked(mob);
        }

        // Fallback (no Eldritch-Mobs): base chance + equipment/name bonuses.
        if (!(mob instanceof Enemy)) return false;

        // Worked example: an Enemy with a main-hand item, one armor piece and a custom name,
        // killing a player in netherite at level 30, gives 0.12 + 0.10 + 0.10 + 0.20 + 0.15 =
        // 0.67.
        float chance = 0.12f;
        if (!mob.getMainHandItem().isEmpty()) chance += 0.10f;
        // The loop breaks at the first non-empty piece, so one piece or four both add the same
        // 0.10.
        for (ItemStack armorPiece : mob.getArmorSlots()) {
            if (!armorPiece.isEmpty()) {
                chance += 0.10f;
                break;
            }
        }
        if (mob.hasCustomName()) chance += 0.20f;

        int humiliationBonus = calculateHumiliationBonus(player);
        chance += humiliationBonus * 0.05f;

        return RANDOM.nextFloat() < Math.min(chance, 0.85f);
    }

    private static void promoteToNemesis(ServerPlayer player, Mob mob, ServerLevel level) {
        NemesisStorage storage = NemesisPlatform.storage();
        Map<UUID, NemesisData> army = storage.army(player);

        List<NemesisData> activeMembers = new ArrayList<>();
        for (NemesisData data : army.values()) {
            if (data.getStatus() != NemesisData.NemesisStatus.DEAD) activeMembers.add(data);
        }

        // linkNemesisId may return null, in which case lookups fall back to the mob's own UUID.
        UUID linkedId = storage.linkNemesisId(mob);

        // At 10 or more living members the lowest level one is evicted, DEAD records excluded from
        // the count but kept in the map; a kill by a living member adds no one and evicts no one.
        if (activeMembers.size() >= 10 && !activeMembers.contains(linkedId != null && army.containsKey(linkedId)
                ? army.get(linkedId) : army.get(mob.getUUID()))) {
            NemesisData lowest = activeMembers.stream()
                    .min((a, b) -> Integer.compare(a.getLevel(), b.getLevel()))
                    .orElse(null);
            if (lowest != null) army.remove(lowest.getUuid());
        }

        // Find an existing record for this mob: first via the platform link,
        // then by the mob's own UUID.
        NemesisData data;
        if (linkedId != null && army.containsKey(linkedId)) {
            data = army.get(linkedId);
            // For example, a level 4 nemesis killing a player in netherite armor below level 30
            // becomes 4 + 2 + 1 = 7; it is also marked RETREATED and set to target the victim.
            data.setLevel(data.getLevel() + calculateHumiliationBonus(player) + 1);
            data.setKilledPlayerCount(data.getKilledPlayerCount() + 1);
            data.setStatus(NemesisData.NemesisStatus.RETREATED);
            data.setTargetPlayerUuid(player.getUUID());
        } else {
            NemesisData byUuid = army.get(mob.getUUID());
            if (byUuid != null) {
                byUuid.setLevel(byUuid.getLevel() + calculateHumiliationBonus(player) + 1);
                byUuid.setKilledPlayerCount(byUuid.getKilledPlayerCount() + 1);
                byUuid.setStatus(NemesisData.NemesisStatus.RETREATED);
                byUuid.setTargetPlayerUuid(player.getUUID());
                data = byUuid;
            } else {
                // First time this specific mob has been promoted — create a record.
                data = new NemesisData(
                        mob.getUUID(),
                        NameGenerator.generate(),
                        "the " + mob.getType().getDescription().getString(),
                        BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()),
                        1 + calculateHumiliationBonus(player)
                );
                data.setKilledPlayerCount(1);
                data.setStatus(NemesisData.NemesisStatus.RETREATED);
                data.setTargetPlayerUuid(player.getUUID());
                army.put(mob.getUUID(), data);
                // The mob is linked to its own UUID and the victim, so later lookups through
                // linkNemesisId can find this record.
                storage.setLink(mob, mob.getUUID(), player.getUUID());
            }
        }

        // Traits and the milestone are applied after the level change, and the sync follows so
        // that the client receives the final state.
        TraitHandler.assign(data);
        TraitHandler.applyMilestone(data);
        NemesisNetworking.sync(player);
        player.displayClientMessage(
                Component.literal(data.getName() + " has been promoted to " + data.getRankTitle()
                        + " (Level " + data.getLevel() + ")!")
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                false
        );

        // Fifty large smoke particles are spawned one block above the mob's feet, and the sound
        // plays at a low pitch of 0.5.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, mob.getX(), mob.getY() + 1.0, mob.getZ(),
                50, 0.5, 0.5, 0.5, 0.1);
        level.playSound(null, mob.blockPosition(),
                SoundEvents.EVOKER_PREPARE_WOLOLO, SoundSource.HOSTILE, 1.5f, 0.5f);

        // Clear Eldritch-Mobs' boss bar for this mob before it is discarded.
        if (NemesisPlatform.eldritch().isLoaded()) {
            // The boss bar has to be cleared here because the mob is discarded immediately
            // afterwards.
            NemesisPlatform.eldritch().clearBossBar(mob);
        }

        mob.discard();
    }
}
