// Stand-in for Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    /** A holder that knows the id its value is registered under. */
    final class Reference<T> implements Holder<T> {
        private final ResourceLocation id;
        private final T value;

        public Reference(ResourceLocation id, T value) {
            this.id = id;
            this.value = value;
        }

        public static <T> Reference<T> of(String path, T value) {
            return new Reference<>(ResourceLocation.withDefaultNamespace(path), value);
        }

        public ResourceLocation id() { return id; }
        @Override public T value() { return value; }
        /**
         * Prints just the id; Minecraft prints Reference{key=value}.
         */
        @Override public String toString() { return id.toString(); }
    }
}
