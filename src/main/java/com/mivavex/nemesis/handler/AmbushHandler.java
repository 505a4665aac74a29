package com.mivavex.nemesis.handler;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.net.NemesisNetworking;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.util.NemesisBuffs;
import com.mivavex.nemesis.util.NemesisTracker;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Periodically lets a Nemesis that RETREATED or CHEATED_DEATH return and
 * ambush its owner, possibly together with its ally.
 */
public class AmbushHandler {

    /**
     * Counts server ticks accumulated in steps of 100 since the last ambush fired; it is shared by
     * all players, so one ambush delays everyone's next one.
     */
    private static int ticksSinceLastAmbush = 0;
    private static final int MIN_AMBUSH_TICKS = 18000; // 15 minutes between possible ambushes
    private static final Random RANDOM = new Random();

    public static void register() {
        TickEvent.SERVER_POST.register(server -> {
            // Everything below runs only on ticks divisible by 100, so the counter advances by
            // exactly 100 per check and stays in step with MIN_AMBUSH_TICKS.
            if (server.getTickCount() % 100 != 0) return; // Check every 5s
            
            ticksSinceLastAmbush += 100;
            // At 100 ticks per check, the cooldown needs 180 checks before any roll happens; after
            // that each check rolls independently until an ambush actually fires.
            if (ticksSinceLastAmbush < MIN_AMBUSH_TICKS) return;
            // Failed rolls, empty lists and the spawn-zone bail-out below all return without
            // resetting the counter, so eligibility persists and the roll repeats every 5 seconds.
            if (RANDOM.nextFloat() >= 0.05f) return; // 5% chance per check once eligible
            
            // Find a player with a retired Nemesis
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (players.isEmpty()) return;
            
            // Collect all retirable Nemesis across all players
            List<AmbushCandidate> allPotential = new ArrayList<>();
            for (ServerPlayer player : players) {
                Map<UUID, NemesisData> army = NemesisPlatform.storage().army(player);
                for (NemesisData data : army.values()) {
                    // Only RETREATED or CHEATED_DEATH entries qualify; ACTIVE ones already have a
                    // mob in the world, and spawnNemesis switches the chosen entry to ACTIVE so it
                    // cannot be picked twice.
                    boolean canAmbush = data.getStatus() == NemesisData.NemesisStatus.RETREATED ||
                                        data.getStatus() == NemesisData.NemesisStatus.CHEATED_DEATH;
                    if (canAmbush) {
                        allPotential.add(new AmbushCandidate(player, data));
                    }
                }
            }
            
            if (allPotential.isEmpty()) return;
            
            // Pick random candidate
            AmbushCandidate chosen = allPotential.get(RANDOM.nextInt(allPotential.size()));
            ServerPlayer targetPlayer = chosen.targetPlayer();
            ServerLevel level = targetPlayer.serverLevel();
            
            // Never ambush a player at their respawn point
            BlockPos spawnPoint = targetPlayer.getRespawnPosition();
            // The respawn check applies only when the respawn point is in the player's current
            // dimension; a bed in another dimension never blocks the ambush.
            if (spawnPoint != null && targetPlayer.getRespawnDimension().equals(level.dimension())) {
                double distToSpawn = targetPlayer.blockPosition().distSqr(spawnPoint);
                // Compares squared distances to avoid a square root: 200 blocks becomes 40000, so
                // a player at (150, y, 150) from spawn has 45000 and is not protected.
                if (distToSpawn <= 200.0 * 200.0) return; // Within 200 blocks of spawn = safe zone
            }
            
            // Trigger the ambush!
            triggerAmbush(targetPlayer, chosen.data());
            // The cooldown restarts even if triggerAmbush spawned nothing, for example when the
            // entity type no longer resolves.
            ticksSinceLastAmbush = 0;
        });
    }

    private static void triggerAmbush(ServerPlayer player, NemesisData data) {
        ServerLevel level = player.serverLevel();
        
        // First, spawn the main Nemesis
        Mob primary = spawnNemesis(player, data);
        // If the primary fails to spawn, no sound, message, ally or sync follows, and its status
        // is left unchanged.
        if (primary == null) return;
        
        // Play a dramatic goat horn sound
        Holder.Reference<SoundEvent> soundHolder = SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(RANDOM.nextInt(SoundEvents.GOAT_HORN_SOUND_VARIANTS.size()));
        level.playSound(null, primary.blockPosition(), soundHolder.value(), SoundSource.HOSTILE, 2.0f, 1.0f);
        
        // Chat message with returning Nemesis info
        String taunt = DialogueHandler.generateAmbushTaunt(data, player);
        player.displayClientMessage(
            Component.literal("<").withStyle(ChatFormatting.DARK_RED)
                .append(Component.literal(data.getName()).withStyle(ChatFormatting.GOLD))
                .append(Component.literal("> " + taunt).withStyle(ChatFormatting.RED)),
            false
        );

        // AMBUSH: Summon the Ally (if available)
        NemesisData ally = findAvailableAlly(player, data);
        if (ally != null) {
             Mob allyMob = spawnNemesis(player, ally);
             if (allyMob != null) {
                  player.displayClientMessage(
                    Component.literal(ally.getName() + " has joined " + data.getName() + " in the ambush!").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                    false
                   );
             }
        }
        
        // Runs once after both spawns so the client receives the ACTIVE status and encounter
        // counts of primary and ally together.
        NemesisNetworking.sync(player);
    }
    
    private static NemesisData findAvailableAlly(ServerPlayer player, NemesisData data) {
        if (data.getAllyId() == null) return null;
        
        NemesisData ally = NemesisPlatform.storage().army(player).get(data.getAllyId());
        // An ally id with no matching entry in this player's army is treated as no ally.
        if (ally == null) return null;
        
        // Ally must have retreated or cheated death to join the ambush.
        // If they are already ACTIVE elsewhere, they can't join us.
        boolean available = ally.getStatus() == NemesisData.NemesisStatus.RETREATED ||
                            ally.getStatus() == NemesisData.NemesisStatus.CHEATED_DEATH;
                            
        return available ? ally : null;
    }
    
    private static Mob spawnNemesis(ServerPlayer player, NemesisData data) {
        ServerLevel level = player.serverLevel();
        
        // Find a spawn position near the player at a valid ground level
        BlockPos spawnPos = findSpawnPos(level, player.position());
        if (spawnPos == null) return null;
        
        // Create entity
        var entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(data.getEntityTypeId()).orElse(null);
        if (entityType == null) return null;
        
        Entity entity = entityType.create(level);
        if (entity instanceof Mob nemesis) {
            // Offsets centre the mob on the block and lift it slightly so it does not start inside
            // the ground block.
            nemesis.setPos(spawnPos.getX() + 0.5, spawnPos.getY() + 0.1, spawnPos.getZ() + 0.5);
            nemesis.setCustomName(Component.literal(data.getName()).withStyle(ChatFormatting.GOLD));
            nemesis.setCustomNameVisible(true);
            // Persistence keeps the ambusher from despawning as a normal hostile mob would when
            // the player moves away.
            nemesis.setPersistenceRequired();
            
            // Link the mob to the Nemesis UUID and owner UUID
            NemesisPlatform.storage().setLink(nemesis, data.getUuid(), player.getUUID());
            
            // Incremented before the mob exists in the world; the ambush taunt is generated
            // afterwards, so it already sees the new count.
            data.setEncounterCount(data.getEncounterCount() + 1);
            
            // Apply stats + traits
            NemesisBuffs.apply(nemesis, data);

            if (NemesisPlatform.eldritch().isLoaded()) {
                NemesisPlatform.eldritch().applyRank(nemesis, data.getLevel());
                // Refills health after the rank is applied, since that may raise max health and
                // leave the mob below full.
                nemesis.setHealth(nemesis.getMaxHealth());
            }
            // The name is set again after buffs and rank, presumably because those calls may
            // replace it, so the displayed name stays the Nemesis name.
            nemesis.setCustomName(Component.literal(data.getName()).withStyle(ChatFormatting.GOLD));
            
            level.addFreshEntity(nemesis);
            // Targeting is set after addFreshEntity so the mob is already in the level when it
            // starts chasing the player.
            nemesis.setTarget(player);
            
            // Track for death/kill detection
            NemesisTracker.track(data.getUuid(), nemesis.getUUID(), level.getServer().getTickCount());

            // Spawn bodyguards for level 3+ Nemesis
            if (data.getLevel() >= 3) {
                // Called after the nemesis is added so guards are placed around its final
                // position.
                spawnBodyguards(level, nemesis, data, player);
            }
            
            // Mount logic for level 7+
            if (data.getLevel() >= 7) {
                // A mount is added for level 7+, so such a Nemesis also receives bodyguards
                // because level 3+ already applies.
                spawnMount(level, nemesis);
            }
            
            // The status changes only when a Mob was actually created; a non-Mob or failed
            // creation returns null and the status is left as it was.
            data.setStatus(NemesisData.NemesisStatus.ACTIVE);
            return nemesis;
        }
        return null;
    }
    
    /**
     * Guards are plain mobs of the same type with no custom name, link or tracking, so they do not
     * count as Nemeses.
     */
    private static void spawnBodyguards(ServerLevel level, Mob nemesis, NemesisData data, ServerPlayer player) {
        // Scaling guards: 2 at Lv3, 4 at Lv6
        int count = data.getLevel() >= 6 ? 4 : 2;
        
        // Summon guards of same type
        var entityType = BuiltInRegistries.ENTITY_TYPE.get(data.getEntityTypeId());
        if (entityType == null) return;

        for (int i = 0; i < count; i++) {
            Entity guardEntity = entityType.create(level);
            if (guardEntity instanceof Mob guard) {
                // Each guard lands within ±1.5 blocks in x and z at the nemesis's height, with no
                // ground check, so it may start inside blocks or in the air.
                guard.setPos(
                    nemesis.getX() + (Math.random() - 0.5) * 3,
                    nemesis.getY(),
                    nemesis.getZ() + (Math.random() - 0.5) * 3
                );
                
                if (data.getLevel() >= 6) {
                    // A duration of -1 makes the effect infinite; amplifier 0 is Speed I, and both
                    // flags hide ambient particles and the icon.
                    guard.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, -1, 0, false, false)); // Permanent speed boost
                }
                
                level.addFreshEntity(guard);
                guard.setTarget(player);
            }
        }
    }
    
    private static void spawnMount(ServerLevel level, Mob nemesis) {
        // Zombie Horse mount
        Entity mountEntity = EntityType.ZOMBIE_HORSE.create(level);
        if (mountEntity instanceof Mob mount) {
            mount.setPos(nemesis.getX(), nemesis.getY(), nemesis.getZ());
            level.addFreshEntity(mount);
            // Riding starts only after the horse is in the level; if the horse cannot be created
            // the nemesis simply stays on foot.
            nemesis.startRiding(mount);
        }
    }
    
    /**
     * Find a valid spawn position 12-20 blocks from the target,
     * with solid ground beneath and air above.
     */
    private static BlockPos findSpawnPos(ServerLevel level, Vec3 pos) {
        // Try multiple angles to find a valid spawn
        for (int attempt = 0; attempt < 20; attempt++) {
            // Up to 20 random ring samples, each scanning 17 heights, give at most 340 block
            // checks before the relaxed pass runs.
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double distance = 12 + RANDOM.nextDouble() * 8; // 12-20 blocks away
            double x = pos.x + Math.cos(angle) * distance;
            double z = pos.z + Math.sin(angle) * distance;
            
            // Search vertically near the player's Y level (±8 blocks)
            for (int dy = -8; dy <= 8; dy++) {
                // Casting to int truncates toward zero, so negative coordinates such as -3.7
                // become -3, not -4; the spot may be one block off the sampled point.
                BlockPos candidate = new BlockPos((int) x, (int) pos.y + dy, (int) z);
                
                // Valid = air at feet & head, solid ground below
                if (level.getBlockState(candidate).isAir() &&
                    level.getBlockState(candidate.above()).isAir() &&
                    !level.getBlockState(candidate.below()).isAir() &&
                    level.getFluidState(candidate.below()).isEmpty()) { // No standing in water
                    // Heights are scanned from lowest to highest, so the first match is the lowest
                    // standable spot within 8 blocks below or above the player.
                    return candidate;
                }
            }
        }
        
        // Fallback: closer search with relaxed rules
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double distance = 5 + RANDOM.nextDouble() * 5; // Closer: 5-10 blocks
            double x = pos.x + Math.cos(angle) * distance;
            double z = pos.z + Math.sin(angle) * distance;
            
            for (int dy = -3; dy <= 3; dy++) {
                // The relaxed pass drops the fluid check, so this candidate can stand on water,
                // lava or another fluid block.
                BlockPos candidate = new BlockPos((int) x, (int) pos.y + dy, (int) z);
                if (level.getBlockState(candidate).isAir() &&
                    level.getBlockState(candidate.above()).isAir() &&
                    !level.getBlockState(candidate.below()).isAir()) { // No fluid safety check here, must spawn
                    return candidate;
                }
            }
        }
        
        // Last resort: spawn at the player's position
        return new BlockPos((int) pos.x, (int) pos.y, (int) pos.z);
    }
    
    private record AmbushCandidate(ServerPlayer targetPlayer, NemesisData data) {}
}
