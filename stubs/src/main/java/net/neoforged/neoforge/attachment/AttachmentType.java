// Stand-in for NeoForge's AttachmentType: data attached to entities, with its default, its saving and
// whether it survives the player's death.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final boolean serializable;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializable = builder.serializable;
        this.copyOnDeath = builder.copyOnDeath;
    }

    /** An attachment saved through its own INBTSerializable methods. */
    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValueSupplier) {
        Builder<S> builder = new Builder<>(defaultValueSupplier);
        builder.serializable = true;
        return builder;
    }

    public T createDefault() { return defaultValue.get(); }
    public boolean isSerializable() { return serializable; }
    public boolean copiesOnDeath() { return copyOnDeath; }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private boolean serializable;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        /** The player keeps this attachment when it dies and respawns. */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
