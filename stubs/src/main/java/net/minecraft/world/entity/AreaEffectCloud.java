// Stand-in for Minecraft's AreaEffectCloud: a lingering cloud with a radius, a duration and its effects.
package net.minecraft.world.entity;

import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private float radius = 3.0f;
    private int duration = 600;
    private float radiusOnUse;
    private float radiusPerTick;
    private PotionContents potionContents;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setRadius(float radius) { this.radius = radius; }
    public float getRadius() { return radius; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void setRadiusOnUse(float radiusOnUse) { this.radiusOnUse = radiusOnUse; }
    /**
     * Only stored: this stub never ticks the cloud, so its radius stays fixed and it applies no
     * effects, unlike Minecraft, which changes the radius by radiusPerTick each tick.
     */
    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public void setPotionContents(PotionContents potionContents) { this.potionContents = potionContents; }
    public PotionContents getPotionContents() { return potionContents; }
}
