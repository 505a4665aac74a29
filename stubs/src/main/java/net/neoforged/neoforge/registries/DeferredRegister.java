// Stand-in for NeoForge's DeferredRegister: collects entries and registers them when the host posts the
// RegisterEvent for their registry on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredOnBus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    /**
     * This stub rejects neither duplicate names nor registrations made after the event, while
     * NeoForge's DeferredRegister throws for both.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        if (registeredOnBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registeredOnBus = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        Registry<T> registry = event.getRegistry(registryKey);
        if (registry == null) return;
        entries.forEach((holder, supplier) -> {
            T value = supplier.get();
            registry.register(holder.getId(), value);
            ((DeferredHolder<T, T>) holder).bind(value);
        });
    }
}
