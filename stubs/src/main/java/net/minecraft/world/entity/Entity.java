// Stand-in for Minecraft's Entity (with NeoForge's data attachments): something that lives in a level,
// with a UUID, a position, a name, a vehicle, and attachments saved with it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity {
    private static final String ATTACHMENTS_KEY = "neoforge:attachments";

    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    public boolean hasImpulse;
    private Component customName;
    private boolean customNameVisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public UUID getUUID() { return uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** Standing on a solid block: the block just under the feet (within 0.2) is not air. */
    public boolean onGround() {
        // Read from the block under the feet on every call, whereas Minecraft keeps an on-ground
        // flag that movement updates.
        return !level.getBlockState(BlockPos.containing(x, y - 0.2, z)).isAir();
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        // Uses the type's size as it is, without the scale that Minecraft applies to a living
        // entity's dimensions.
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    public void setCustomName(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public boolean startRiding(Entity vehicle) {
        // An entity that is already riding gets false here, while Minecraft first dismounts it and
        // then mounts the new vehicle.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public Entity getVehicle() { return vehicle; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public int getRemainingFireTicks() { return remainingFireTicks; }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    /** Removes the entity from the world without a death. */
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (vehicle != null) vehicle.passengers.remove(this);
        if (level instanceof ServerLevel serverLevel) serverLevel.removeEntity(this);
    }

    // NeoForge data attachments.

    /** The attachment of this type, made from its default the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.createDefault());
    }

    public <T> void setData(AttachmentType<T> type, T data) { attachments.put(type, data); }

    /** Copies the attachments the type keeps (all with keepEverything, else the copyOnDeath ones), through their NBT. */
    protected void copyAttachmentsFrom(Entity old, boolean keepEverything) {
        CompoundTag saved = old.saveAttachments(level.registryAccess());
        for (String key : List.copyOf(saved.getAllKeys())) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (!keepEverything && !type.copiesOnDeath()) saved.remove(key);
        }
        loadAttachments(level.registryAccess(), saved);
    }

    // Saving and loading.

    /** Writes the entity into the tag, serializable attachments included, and returns the tag. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only UUID, name and attachments are written, while Minecraft also saves position,
        // motion, rotation and other state.
        tag.putUUID("UUID", uuid);
        // The name is stored as plain text, while Minecraft writes it as a serialized JSON
        // component.
        if (customName != null) tag.putString("CustomName", customName.getString());
        CompoundTag saved = saveAttachments(level.registryAccess());
        if (!saved.isEmpty()) tag.put(ATTACHMENTS_KEY, saved);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        if (tag.contains(ATTACHMENTS_KEY)) loadAttachments(level.registryAccess(), tag.getCompound(ATTACHMENTS_KEY));
    }

    @SuppressWarnings("unchecked")
    private CompoundTag saveAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id != null && type.isSerializable()) {
                tag.put(id.toString(), ((INBTSerializable<Tag>) value).serializeNBT(provider));
            }
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    private void loadAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type == null || !type.isSerializable()) continue;
            Object value = type.createDefault();
            ((INBTSerializable<Tag>) value).deserializeNBT(provider, tag.get(key));
            attachments.put(type, value);
        }
    }

    @Override public String toString() {
        // Leaves out the numeric id and the level that Minecraft's form includes, and prints the
        // coordinates unrounded, where Minecraft rounds them to two places.
        return getClass().getSimpleName() + "['" + (customName != null ? customName.getString() : type.getDescription().getString())
                + "', x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
