package com.fendaza.enchantments.network;

import com.fendaza.enchantments.menu.AncientAnvilMenu;
import com.fendaza.enchantments.shadow.AriseRitual;
import com.fendaza.enchantments.shadow.ShadowClassifier;
import com.fendaza.enchantments.shadow.ShadowRemnant;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central network layer. All custom packets are registered here in {@link #register}:
 *
 * <ul>
 *   <li>{@link RenameAnvilPayload} — client → server, item-rename string for the open anvil menu.</li>
 *   <li>{@link SecretRevealPayload} — server → client, secret reveal state.</li>
 *   <li>{@link DissonanceModePayload} — server → client, dissonance mode state and anchor.</li>
 *   <li>{@link AriseCutscenePayload} — server → caster, begin/end of the Arise cutscene.</li>
 *   <li>{@link ShadowMarkPayload} — server → client, marks an entity for shadow rendering.</li>
 *   <li>{@link ArmyActionPayload} — client → server, a Shadow Army menu action (deploy/recall/…).</li>
 *   <li>{@link ArmyRosterPayload} — server → client, the caster's army roster.</li>
 *   <li>{@link SecretAbilityPayload} — client → server, activates a secret ability.</li>
 * </ul>
 */
public final class ModNetwork {

    private ModNetwork() {}

    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sample_enchantments", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /** Register every packet. Called during common setup. */
    public static void register(FMLCommonSetupEvent event) {
        int id = 0;
        CHANNEL.registerMessage(id++, RenameAnvilPayload.class,
                RenameAnvilPayload::encode,
                RenameAnvilPayload::decode,
                RenameAnvilPayload::handle);
        CHANNEL.registerMessage(id++, SecretRevealPayload.class,
                SecretRevealPayload::encode,
                SecretRevealPayload::decode,
                SecretRevealPayload::handle);
        CHANNEL.registerMessage(id++, DissonanceModePayload.class,
                DissonanceModePayload::encode,
                DissonanceModePayload::decode,
                DissonanceModePayload::handle);
        CHANNEL.registerMessage(id++, AriseCutscenePayload.class,
                AriseCutscenePayload::encode,
                AriseCutscenePayload::decode,
                AriseCutscenePayload::handle);
        CHANNEL.registerMessage(id++, ShadowMarkPayload.class,
                ShadowMarkPayload::encode,
                ShadowMarkPayload::decode,
                ShadowMarkPayload::handle);
        CHANNEL.registerMessage(id++, ArmyActionPayload.class,
                ArmyActionPayload::encode,
                ArmyActionPayload::decode,
                ArmyActionPayload::handle);
        CHANNEL.registerMessage(id++, ArmyRosterPayload.class,
                ArmyRosterPayload::encode,
                ArmyRosterPayload::decode,
                ArmyRosterPayload::handle);
        CHANNEL.registerMessage(id++, SecretAbilityPayload.class,
                SecretAbilityPayload::encode,
                SecretAbilityPayload::decode,
                SecretAbilityPayload::handle);
        // Give the shadow system a way to send the Arise cutscene to the caster's client.
        AriseRitual.setCutsceneSender(
                new AriseRitual.CutsceneSender() {
                    @Override public void begin(ServerPlayer p,
                            ShadowRemnant r,
                            ShadowClassifier.Tier tier, int ticks) {
                        sendToPlayer(AriseCutscenePayload.begin(r.m_19879_(), tier.ordinal(), ticks), p);
                    }
                    @Override public void end(ServerPlayer p, boolean success) {
                        sendToPlayer(AriseCutscenePayload.end(success), p);
                    }
                });
    }

    /** Client → server. */
    public static void sendToServer(Object payload) {
        CHANNEL.sendToServer(payload);
    }

    /** Server → one player. */
    public static void sendToPlayer(Object payload, ServerPlayer target) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), payload);
    }

    /**
     * Apply a rename received from the client to the sender's open anvil menu, if any. Forwards
     * {@code payload.name()} to {@link AncientAnvilMenu#setItemName}.
     */
    public static void handleRename(RenameAnvilPayload payload, ServerPlayer sender) {
        if (sender != null && sender.f_36096_ instanceof AncientAnvilMenu menu) {
            menu.setItemName(payload.name());
        }
    }
}
