// Stand-in for Architectury's EventResult: whether a listener lets an event go on, and its verdict.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, true);
    private static final EventResult FALSE = new EventResult(true, false);

    private final boolean interrupts;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) {
        this.interrupts = interrupts;
        this.value = value;
    }

    public static EventResult pass() { return PASS; }
    public static EventResult interruptTrue() { return TRUE; }
    public static EventResult interruptFalse() { return FALSE; }

    /** True when later listeners are skipped and the result stands. */
    public boolean interruptsFurtherEvaluation() { return interrupts; }
    public Boolean value() { return value; }
    public boolean isFalse() { return Boolean.FALSE.equals(value); }
}
