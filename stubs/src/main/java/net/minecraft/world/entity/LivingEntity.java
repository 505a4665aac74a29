// Stand-in for Minecraft's LivingEntity: health, attributes, effects and equipment; hurt fires
// Architectury's LIVING_HURT before the damage and LIVING_DEATH when health reaches zero.
package net.minecraft.world.entity;

import dev.architectury.event.events.common.EntityEvent;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : Attributes.ALL) attributes.put(attribute, new AttributeInstance(attribute));
        health = getMaxHealth();
    }

    /** Sets a type's default for one stat, and keeps the entity at full health. */
    protected void setDefault(Holder<Attribute> attribute, double value) {
        attributes.get(attribute).setBaseValue(value);
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.get(attribute).getValue(); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, getMaxHealth())); }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance active = activeEffects.get(effect.getEffect());
        if (active != null && !effect.supersedes(active)) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS),
                getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    /**
     * Deals the damage (armour and effects are not counted): nothing on the client, to the dead, or when a
     * LIVING_HURT listener interrupts with false; at zero health the entity dies. True when damage was dealt.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved() || isDeadOrDying()) return false;
        if (EntityEvent.LIVING_HURT.invoker().hurt(this, source, amount).isFalse()) return false;
        // Every hit counts in full; the short invulnerability Minecraft gives after a hit is
        // absent.
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Fires LIVING_DEATH (an interrupting false cancels the death); a dead mob leaves the level. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (EntityEvent.LIVING_DEATH.invoker().die(this, source).isFalse()) return;
        dead = true;
        afterDeath();
    }

    protected void afterDeath() {
        // Removed at once here; in Minecraft a dead mob stays about 20 ticks for its death
        // animation.
        remove(RemovalReason.KILLED);
    }
}
