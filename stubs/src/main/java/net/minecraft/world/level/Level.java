// Stand-in for Minecraft's Level: a dimension's world, here a flat one (solid below a ground height, air
// above, no fluid), with explosions that hurt the living around them and never break blocks.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final int groundHeight;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int groundHeight) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.groundHeight = groundHeight;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    /** The y of the first air block: every block below it is solid. */
    public int getGroundHeight() { return groundHeight; }

    public BlockState getBlockState(BlockPos pos) {
        return pos.getY() < groundHeight ? BlockState.STONE : BlockState.AIR;
    }

    public FluidState getFluidState(BlockPos pos) { return FluidState.EMPTY; }

    public abstract <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box,
                                                                  Predicate<? super T> filter);

    /**
     * An explosion of the given power: each living entity within twice the power, the source aside, takes
     * explosion damage falling off with distance. Blocks are never broken here, whatever the interaction.
     */
    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        double reach = power * 2.0;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (LivingEntity target : getEntitiesOfClass(LivingEntity.class, box, e -> e != source)) {
            double distance = Math.sqrt(target.position().distanceToSqr(new Vec3(x, y, z))) / reach;
            if (distance > 1.0) continue;
            double impact = 1.0 - distance;
            // Nothing shields the target here, and no knockback is given; Minecraft scales impact
            // by how much of the entity the blast reaches.
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            target.hurt(new DamageSource(DamageTypes.EXPLOSION, source), damage);
        }
    }
}
