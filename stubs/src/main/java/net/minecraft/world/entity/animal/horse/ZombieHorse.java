// Stand-in for Minecraft's ZombieHorse: a mount that is not hostile, with 15 health.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ZombieHorse extends Mob {
    public ZombieHorse(EntityType<? extends ZombieHorse> type, Level level) {
        super(type, level);
        setDefault(Attributes.MAX_HEALTH, 15.0);
        setDefault(Attributes.MOVEMENT_SPEED, 0.2);
    }
}
