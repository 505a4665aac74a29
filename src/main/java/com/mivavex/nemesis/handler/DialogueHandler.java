/*
 * Builds one random line of Nemesis speech for an ambush spawn, a death or a retreat. Each public
 * method starts an empty list and adds lines for every condition the NemesisData meets (scars,
 * trait names, resistances, encounter and kill counts, level, status). It then always adds a fixed
 * set of general lines and returns one entry chosen uniformly, so every matching condition raises
 * the odds of its own lines. None of the methods change the data they read.
 */
package com.mivavex.nemesis.handler;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.trait.NemesisTrait;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerPlayer;

/**
 * Generates rich Nemesis dialogue lines based on accumulated scars, traits,
 * resistances, encounter history, level and status.
 */
public class DialogueHandler {

    /**
     * One shared unseeded generator makes the final uniform pick in all three methods.
     */
    private static final Random RANDOM = new Random();

    /**
     * Traits are held as strings, so this compares against the enum constant's name; a trait
     * stored under any other spelling never matches.
     */
    private static boolean has(NemesisData data, NemesisTrait trait) {
        return data.getTraits().contains(trait.name());
    }

    /**
     * Generate a spawn taunt based on the Nemesis' history and traits.
     */
    public static String generateAmbushTaunt(NemesisData data, ServerPlayer targetPlayer) {
        // Every entry has equal weight, so themes with more lines or more matching conditions are
        // more likely to be picked.
        List<String> pool = new ArrayList<>();
        String playerName = targetPlayer.getGameProfile().getName();
        
        // Scar-based taunts (Visual & Vocal Flavor)
        for (String scar : data.getScars()) {
            // Each scar string must match a case exactly; an unknown scar adds nothing, and a scar
            // that appears twice adds its lines twice.
            switch (scar) {
                case "the Burned" -> {
                    pool.add("Your fire taught me well... now I bring my own!");
                    pool.add("Flames mean nothing to me now!");
                    pool.add("You lit the match. I became the fire.");
                }
                case "the Eyeless" -> {
                    pool.add("I lost an eye to your arrows... I won't give you the chance again!");
                    pool.add("Your arrows found my eye once. Never again.");
                    pool.add("Half-blind, and still I found you.");
                }
                case "the Blighted" -> {
                    pool.add("Your potions scarred me... but they also made me stronger!");
                    pool.add("Magic? I've tasted worse and survived.");
                    pool.add("Poison runs in my veins now, and I thank you for it.");
                }
                case "the Shattered" -> {
                    pool.add("You blew me apart. I put myself back together WRONG.");
                    pool.add("The blast took pieces of me. I don't miss them.");
                }
                case "the Drowned" -> {
                    pool.add("I breathed the deep and came back for you.");
                    pool.add("The water couldn't keep me. Neither can you.");
                }
                case "the Broken" -> {
                    pool.add("You broke my bones. They healed into armor.");
                }
                case "the Undying" -> {
                    pool.add("You cannot kill what refuses to die!");
                    pool.add("Death itself spat me back out.");
                    pool.add("I have died once. It did not take.");
                }
            }
        }
        
        // Trait-based personality spikes (Tactical Flavor)
        if (has(data, NemesisTrait.VENOMOUS)) {
            // This and each trait check below are independent, so a Nemesis adds one line for each
            // matching trait.
            pool.add("One scratch from me and you'll rot from the inside.");
        }
        if (has(data, NemesisTrait.VAMPIRIC)) {
            pool.add("Bleed for me, " + playerName + ". Your blood keeps me standing.");
        }
        if (has(data, NemesisTrait.FROSTBORN)) {
            pool.add("Feel the cold I have become.");
        }
        if (has(data, NemesisTrait.BERSERKER)) {
            pool.add("Wound me. Please. I only get worse.");
        }
        if (has(data, NemesisTrait.SWIFT)) {
            pool.add("You can't outrun me anymore, " + playerName + ".");
        }
        if (has(data, NemesisTrait.UNBROKEN)) {
            pool.add("Every cut you make will close before your eyes.");
        }
        if (has(data, NemesisTrait.UNYIELDING)) {
            pool.add("Your blows are rain on stone.");
        }
        if (has(data, NemesisTrait.VOLATILE)) {
            pool.add("Kill me if you can, " + playerName + " — we'll go together.");
        }
        if (has(data, NemesisTrait.CALLER)) {
            pool.add("I never come alone. Look around you.");
        }
        if (has(data, NemesisTrait.ELUSIVE)) {
            pool.add("Blink, and I'll be at your back.");
        }
        if (has(data, NemesisTrait.INFERNAL)) {
            pool.add("I'll burn the flesh from your bones.");
        }
        if (has(data, NemesisTrait.WITHERING)) {
            pool.add("My touch rots everything it finds.");
        }
        if (has(data, NemesisTrait.HEXER)) {
            pool.add("Let's see you fight what you cannot see.");
        }
        if (has(data, NemesisTrait.STORMBORN)) {
            pool.add("The sky itself answers to me now.");
        }
        if (has(data, NemesisTrait.JUGGERNAUT)) {
            pool.add("You cannot move me, and you cannot stop me.");
        }
        if (has(data, NemesisTrait.PLAGUEBEARER)) {
            pool.add("Even my death will poison the ground you stand on.");
        }
        if (has(data, NemesisTrait.POUNCER)) {
            pool.add("Run. I love it when they run.");
        }
        // Resistance-based taunts
        if (data.getResistances().contains("fire")) {
            // Resistances are matched by exact lowercase key, and only fire, projectile, magic and
            // explosion add lines.
            pool.add("Go ahead, try to burn me again. I dare you.");
        }
        if (data.getResistances().contains("projectile")) {
            pool.add("Save your arrows. They won't work this time.");
        }
        if (data.getResistances().contains("magic")) {
            pool.add("Your tricks won't work on me anymore, wizard.");
        }
        if (data.getResistances().contains("explosion")) {
            pool.add("Boom. That's the sound of your plan failing.");
        }
        
        // Encounter-based taunts (Lore Flavor)
        if (data.getEncounterCount() <= 1) {
            // This branch takes counts of 1 or less, the next exactly 2 and the last 3 or more, so
            // every count is covered. On the ambush path spawnNemesis raises the count before this
            // method is called, so a count of 0 arrives here as 1.
            pool.add("Remember me, " + playerName + "? Because I remember YOU.");
            pool.add("We meet again, " + playerName + "!");
            pool.add("You look surprised. Did you forget me already?");
        } else if (data.getEncounterCount() == 2) {
            pool.add("Third time's the charm, " + playerName + "...");
            pool.add("You're becoming predictable, " + playerName + ".");
            pool.add("Back for another lesson, I see.");
        } else if (data.getEncounterCount() >= 3) {
            pool.add("How many times must I teach you this lesson, " + playerName + "?!");
            pool.add("At this point, " + playerName + ", this is personal.");
            pool.add(playerName + "... I've been dreaming about this moment.");
            pool.add("We've danced this dance so many times, " + playerName + ".");
        }

        // Kill-count taunts (Revenge Flavor)
        if (data.getKilledPlayerCount() >= 3) {
            // Three or more kills take only this branch, one or two take the next, and zero adds
            // nothing.
            pool.add("That's " + data.getKilledPlayerCount() + " times I've put you in the dirt, " + playerName + "!");
            pool.add("You keep dying to me, " + playerName + ". Take the hint.");
            pool.add("I could kill you in my sleep by now.");
        } else if (data.getKilledPlayerCount() >= 1) {
            pool.add("I've tasted your blood before, " + playerName + ". I want more!");
            pool.add("The last time we met, you didn't walk away. Neither will you now.");
        }
        
        // Level-based taunts (Power Flavor)
        if (data.getLevel() >= 10) {
            // Level 10 and up takes only this branch, 6 to 9 the next, and below 6 nothing.
            pool.add("I am beyond anything you can handle now.");
            pool.add("You created this monster, " + playerName + ". Now face it.");
            pool.add("They call me " + data.getRankTitle() + " now. You made me this.");
        } else if (data.getLevel() >= 6) {
            pool.add("Every defeat made me stronger. Can you say the same?");
            pool.add("A " + data.getRankTitle() + " does not fall to the likes of you.");
        }
        
        // Status-based taunts (Return Flavor)
        if (data.getStatus() == NemesisData.NemesisStatus.CHEATED_DEATH) {
            // Only CHEATED_DEATH adds lines here; a RETREATED Nemesis, which the ambush also
            // accepts, draws on the other groups alone.
            pool.add("The grave couldn't hold me, " + playerName + "!");
            pool.add("You thought you killed me?! I crawled back from the void!");
            pool.add("Death was only a setback!");
            pool.add("You buried me. You should have burned me.");
        }
        
        // General
        pool.add("I've come for your head, " + playerName + "!");
        // These six lines are always added, so the pool is never empty and nextInt never receives
        // zero. For example, no scars, traits or resistances, an encounter count of 1, no kills,
        // level 2 and RETREATED give 3 + 6 = 9 entries, each picked with a chance of 1 in 9.
        pool.add("Did you think I'd forget, " + playerName + "?");
        pool.add("Round two, fleshling!");
        pool.add("You can't hide from me!");
        pool.add("There's nowhere left to run, " + playerName + ".");
        pool.add("I've hunted you across half this world.");
        
        return pool.get(RANDOM.nextInt(pool.size()));
    }
    
    /**
     * Generate a death taunt when the Nemesis is about to die.
     */
    public static String generateDeathTaunt(NemesisData data, ServerPlayer killer) {
        // Uses the same pool-and-pick scheme as the ambush taunt, but with the killer's name.
        List<String> pool = new ArrayList<>();
        String playerName = killer.getGameProfile().getName();
        
        // Personal taunts
        if (data.getEncounterCount() >= 3) {
            pool.add("This... isn't... over... " + playerName + "...");
            pool.add("After all this... you win... this time...");
        }
        
        // Resistance-aware death taunts
        for (String resistance : data.getResistances()) {
            // Only fire, projectile and magic have death lines; explosion or any other key adds
            // nothing here.
            if (resistance.equals("fire")) {
                pool.add("You found... a way around my fire ward...");
            } else if (resistance.equals("projectile")) {
                pool.add("Clever... you stopped... using arrows...");
            } else if (resistance.equals("magic")) {
                pool.add("Your magic... found the gap...");
            }
        }
        
        // Trait-triggered death taunts
        if (has(data, NemesisTrait.VOLATILE)) {
            pool.add("If I fall... you fall with me...");
        }
        if (has(data, NemesisTrait.CALLER)) {
            pool.add("My warband... will avenge me...");
        }
        if (has(data, NemesisTrait.UNBROKEN)) {
            pool.add("I cannot... heal from... this...");
        }
        
        // Kill-count aware death taunts
        if (data.getKilledPlayerCount() >= 2) {
            // Two or more kills add these lines; unlike the ambush taunt, there is no lower tier.
            pool.add("I'll be back... I always come back...");
            pool.add("You only delay... the inevitable...");
        }
        
        // Generic death taunts
        pool.add("This... changes nothing...");
        // These five lines are always added, so the pool has at least five entries; 3 encounters,
        // fire resistance, VOLATILE and 2 kills give 2 + 1 + 1 + 2 + 5 = 11 entries.
        pool.add("Another... will take my place...");
        pool.add("I'll remember this... " + playerName + "...");
        pool.add("Enjoy it... while it lasts...");
        pool.add("You've made... an enemy of the whole warband...");
        
        return pool.get(RANDOM.nextInt(pool.size()));
    }
    
    /**
     * Generate an escape taunt when Nemesis retreats.
     */
    public static String generateEscapeTaunt(NemesisData data) {
        // Takes no player, so no escape line includes a name.
        List<String> pool = new ArrayList<>();
        
        if (data.getEncounterCount() >= 2) {
            pool.add("I know when to retreat... We'll finish this later!");
            pool.add("Not today. But soon.");
        }
        if (data.getLevel() >= 6) {
            pool.add("I'm too valuable to die here!");
            pool.add("A " + data.getRankTitle() + " chooses when to fight.");
        }
        if (has(data, NemesisTrait.ELUSIVE)) {
            pool.add("You'll never catch me. Not while I can blink away.");
        }
        if (has(data, NemesisTrait.SWIFT)) {
            pool.add("Try to keep up. I'll be long gone.");
        }
        
        // These five lines are always added, so the pool is never empty; 2 encounters, level 6 and
        // SWIFT give 2 + 2 + 1 + 5 = 10 entries.
        pool.add("This isn't over!");
        pool.add("I'll be back stronger!");
        pool.add("Live to fight another day...");
        pool.add("Remember this mercy — I won't show it twice.");
        pool.add("Run home. I'll find you there.");
        
        return pool.get(RANDOM.nextInt(pool.size()));
    }
}
