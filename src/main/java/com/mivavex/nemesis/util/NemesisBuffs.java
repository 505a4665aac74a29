/*
 * Strengthens a mob in place using the level and resistance list from its NemesisData. Stat
 * changes come first, then gear by level, then resistances and trait passives, and last a health
 * refill. Each step reads the attribute's current base value, so repeated calls compound.
 */
package com.mivavex.nemesis.util;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.trait.TraitHandler;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Applies stat buffs to Nemesis based on level, resistances and traits.
 */
public final class NemesisBuffs {

    private NemesisBuffs() {}

    /** Scales stats and equipment by nemesis level, then applies resistances and passive traits. */
    public static void apply(Mob nemesis, NemesisData data) {
        // Each formula below uses level minus one, so level 1 leaves the multipliers at 1.0, and
        // levels below 1 shrink stats.
        int level = data.getLevel();

        // Level 6 gives 1.2; from level 16, 15 times 0.04 reaches the 0.6 cap, giving 1.6.
        double scaleMultiplier = 1.0 + Math.min((level - 1) * 0.04, 0.6);
        setBaseMultiplier(nemesis, Attributes.SCALE, scaleMultiplier);

        // Reaches the 2.5 cap at level 16.
        double healthMult = Math.min(1.0 + (level - 1) * 0.1, 2.5);
        AttributeInstance health = nemesis.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) health.setBaseValue(health.getBaseValue() * healthMult);

        // Reaches the 1.8 cap at level 17.
        double dmgMult = Math.min(1.0 + (level - 1) * 0.05, 1.8);
        AttributeInstance attack = nemesis.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) attack.setBaseValue(attack.getBaseValue() * dmgMult);

        // Reaches the 1.25 cap at level 18, where 17 times 0.015 is 0.255.
        setBaseMultiplier(nemesis, Attributes.MOVEMENT_SPEED, Math.min(1.0 + (level - 1) * 0.015, 1.25));

        AttributeInstance armor = nemesis.getAttribute(Attributes.ARMOR);
        // Flat bonus, not a multiplier: level 4 adds 3.0, and from level 14 it stays at 10.
        if (armor != null) armor.setBaseValue(armor.getBaseValue() + Math.min(level * 0.75, 10.0));

        AttributeInstance kb = nemesis.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        // The cap applies to the total, not to the bonus, so a mob that already has 0.6 gains
        // nothing.
        if (kb != null) kb.setBaseValue(Math.min(kb.getBaseValue() + level * 0.04, 0.6));

        applyEquipment(nemesis, level);
        applyResistances(nemesis, data);
        // Runs after the level stats so that trait passives see the scaled values.
        TraitHandler.applyPassive(nemesis, data);

        // Must stay last, after every change to max health, including the explosion bonus;
        // otherwise the mob would spawn below its new maximum.
        nemesis.setHealth(nemesis.getMaxHealth());
    }

    private static void setBaseMultiplier(Mob nemesis, Holder<Attribute> attr, double multiplier) {
        AttributeInstance inst = nemesis.getAttribute(attr);
        if (inst != null) inst.setBaseValue(inst.getBaseValue() * multiplier);
    }

    /**
     * Later tiers overwrite earlier ones: at level 6 the iron sword becomes diamond, and at level
     * 10 the chainmail helmet becomes netherite while the diamond sword stays.
     */
    private static void applyEquipment(Mob nemesis, int level) {
        if (level >= 3) {
            nemesis.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CHAINMAIL_HELMET));
            nemesis.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        }
        if (level >= 6) {
            nemesis.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
            nemesis.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        }
        if (level >= 10) {
            nemesis.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
            nemesis.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
            // A duration of -1 makes the effect infinite, and the two false flags mark it as not
            // ambient and hide its particles.
            nemesis.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0, false, false));
        }
    }

    private static void applyResistances(Mob nemesis, NemesisData data) {
        for (String resistance : data.getResistances()) {
            // Unknown names fall through to the empty default, and a duplicated name applies its
            // bonus twice, for example 16 armor from two "projectile" entries.
            switch (resistance) {
                case "fire" -> nemesis.addEffect(new MobEffectInstance(
                        MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
                case "projectile" -> {
                    AttributeInstance armorAttr = nemesis.getAttribute(Attributes.ARMOR);
                    if (armorAttr != null) armorAttr.setBaseValue(armorAttr.getBaseValue() + 8.0);
                }
                case "magic" -> nemesis.addEffect(new MobEffectInstance(
                        MobEffects.DAMAGE_RESISTANCE, -1, 0, false, false));
                case "explosion" -> {
                    AttributeInstance healthAttr = nemesis.getAttribute(Attributes.MAX_HEALTH);
                    if (healthAttr != null) healthAttr.setBaseValue(healthAttr.getBaseValue() + 10.0);
                }
                case "fall" -> nemesis.addEffect(new MobEffectInstance(
                        MobEffects.SLOW_FALLING, -1, 0, false, false));
                case "drown" -> nemesis.addEffect(new MobEffectInstance(
                        MobEffects.WATER_BREATHING, -1, 0, false, false));
                default -> {}
            }
        }
    }
}
