/*
 * Lists the traits a Nemesis can hold, each with a display epithet and a short description. Traits
 * are stored as constant name strings and turned back into constants by fromString.
 */
package com.mivavex.nemesis.trait;

/** Traits granted to a Nemesis, each with an epithet and a description. */
public enum NemesisTrait {
    /**
     * TraitHandler writes these constant names into NemesisData's trait list, so renaming or
     * removing one makes stored entries stop matching. Declaration order is also the order assign
     * builds its candidate list in before shuffling.
     */
    VENOMOUS("the Venomous", "Poisons you on hit"),
    VAMPIRIC("the Bloodthirsty", "Heals from the damage it deals"),
    FROSTBORN("the Frostborn", "Chills you (slowness) on hit"),
    BERSERKER("the Berserker", "Enrages when badly wounded"),
    SWIFT("the Swift", "Permanently faster"),
    UNBROKEN("the Unbroken", "Regenerates over time"),
    UNYIELDING("the Unyielding", "Damage resistant and tougher"),
    VOLATILE("the Volatile", "Detonates on death"),
    CALLER("the Caller", "Summons reinforcements"),
    ELUSIVE("the Elusive", "Blinks toward fleeing prey"),
    INFERNAL("the Infernal", "Sets you ablaze; immune to fire"),
    WITHERING("the Withering", "Withers you on hit"),
    HEXER("the Hexer", "Blinds and weakens you on hit"),
    STORMBORN("the Stormborn", "May call lightning when it strikes"),
    JUGGERNAUT("the Juggernaut", "Unmovable and always strong"),
    PLAGUEBEARER("the Plaguebearer", "Leaves a toxic cloud on death"),
    POUNCER("the Pouncer", "Leaps at prey that keeps its distance");

    private final String epithet;
    private final String description;

    NemesisTrait(String epithet, String description) {
        this.epithet = epithet;
        this.description = description;
    }

    public String epithet() {
        return this.epithet;
    }

    public String description() {
        return this.description;
    }

    /** Tolerant lookup: null if the name is unknown. */
    public static NemesisTrait fromString(String s) {
        // valueOf is case-sensitive: "VENOMOUS" gives VENOMOUS, while "venomous" throws and yields
        // null here. A null argument raises NullPointerException, which this catch does not
        // handle.
        try {
            return NemesisTrait.valueOf(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
