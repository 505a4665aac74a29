/*
 * Declares the army and link attachment types under the "nemesis_system" namespace through a
 * deferred register. That register must be attached to the mod event bus before either supplier is
 * resolved.
 */
package com.mivavex.nemesis.neoforge;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Attachments are the NeoForge analogue of Forge capabilities. */
public final class NemesisAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "nemesis_system");

    /**
     * Each type builds its default instance from the no-argument constructor when an entity first
     * reads data it does not yet hold.
     */
    public static final Supplier<AttachmentType<ArmyAttachment>> ARMY = ATTACHMENTS.register(
            "army", () -> AttachmentType.serializable(ArmyAttachment::new).copyOnDeath().build());

    public static final Supplier<AttachmentType<LinkAttachment>> LINK = ATTACHMENTS.register(
            "link", () -> AttachmentType.serializable(LinkAttachment::new).build());

    private NemesisAttachments() {}
}
