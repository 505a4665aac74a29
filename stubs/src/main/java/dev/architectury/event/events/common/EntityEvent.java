// Stand-in for Architectury's EntityEvent: living entities being hurt and dying.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface EntityEvent {
    /** Fired before damage is applied; an interrupting false cancels the damage. */
    Event<LivingHurt> LIVING_HURT = EventFactory.createEventResult(LivingHurt.class);
    /** Fired when a living entity dies; an interrupting false cancels the death. */
    Event<LivingDeath> LIVING_DEATH = EventFactory.createEventResult(LivingDeath.class);

    interface LivingHurt {
        EventResult hurt(LivingEntity entity, DamageSource source, float amount);
    }

    interface LivingDeath {
        EventResult die(LivingEntity entity, DamageSource source);
    }
}
