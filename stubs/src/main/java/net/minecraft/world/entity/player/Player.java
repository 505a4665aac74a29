// Stand-in for Minecraft's Player: a living entity with a profile, experience and an inventory that
// holds its armour; a dead player stays in the level until it respawns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    public int experienceLevel;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        setDefault(Attributes.ATTACK_DAMAGE, 1.0);
        setDefault(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // Hand slots fall through to LivingEntity's map here, while Minecraft reads them from the
        // inventory's selected slot and offhand.
        return slot.isArmor() ? inventory.armor.get(slot.getIndex()) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot.isArmor()) inventory.armor.set(slot.getIndex(), stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    protected void afterDeath() {}
}
