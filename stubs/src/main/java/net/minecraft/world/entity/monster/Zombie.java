// Stand-in for Minecraft's Zombie: a hostile mob with 20 health, 3 attack, 2 armour.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        setDefault(Attributes.ATTACK_DAMAGE, 3.0);
        setDefault(Attributes.MOVEMENT_SPEED, 0.23);
        setDefault(Attributes.ARMOR, 2.0);
    }
}
