/*
 * Sends the caster's Shadow Army state from the server to a client for the Shadow Army screen:
 * army-wide counts, stance and progress, followed by one Row per soldier. encode writes nine
 * header values, then a row count, then each row's thirteen fields. decode reads the same sequence
 * and rebuilds the list to that count. handle gives the rebuilt payload to
 * ShadowArmyScreen.receive on the client's game thread.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.client.ShadowArmyScreen;
import com.fendaza.enchantments.shadow.ShadowStance;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The caster's Shadow Army roster — server → client, handed to the Shadow Army screen.
 * Rows carry soldier UUIDs rather than live entity ids.
 */
public class ArmyRosterPayload {
    /** One soldier's row. */
    public record Row(UUID id, String typeId, String name, int slots, int tier, boolean deployed,
                      float health, float maxHealth, int level, int xp, int xpToNext, int intelligence,
                      boolean ready) {}

    public final boolean open;
    public final int used;
    public final int cap;
    public final ShadowStance stance;
    public final List<Row> rows;
    public final int level;
    public final int xp;
    public final int xpToNext;
    public final int killsSinceOwn;
    public final int killGate;

    public ArmyRosterPayload(boolean open, int used, int cap, ShadowStance stance, List<Row> rows,
                             int level, int xp, int xpToNext, int killsSinceOwn, int killGate) {
        this.open = open;
        this.used = used;
        this.cap = cap;
        this.stance = stance;
        this.rows = rows;
        this.level = level;
        this.xp = xp;
        this.xpToNext = xpToNext;
        this.killsSinceOwn = killsSinceOwn;
        this.killGate = killGate;
    }

    public static void encode(ArmyRosterPayload msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.open);
        buf.m_130130_(msg.used);
        buf.m_130130_(msg.cap);
        // Wire order differs from the constructor: stance and the progress values go out before
        // the rows, and decode reads in this wire order, not the parameter order.
        buf.m_130068_(msg.stance);
        buf.m_130130_(msg.level);
        buf.m_130130_(msg.xp);
        // decode keeps the 0, so an xpToNext of Integer.MAX_VALUE reaches the screen as 0 and
        // cannot be told apart from a real 0.
        buf.m_130130_(msg.xpToNext == Integer.MAX_VALUE ? 0 : msg.xpToNext);
        buf.m_130130_(msg.killsSinceOwn);
        buf.m_130130_(msg.killGate);
        // The count goes ahead of the rows so decode knows how many to read; an empty roster sends
        // 0 and decodes to an empty list.
        buf.m_130130_(msg.rows.size());
        for (Row r : msg.rows) {
            buf.m_130077_(r.id);
            // typeId and name use different writers, and decode must use the paired readers
            // m_130277_ and m_130136_(64) at the same positions.
            buf.m_130070_(r.typeId);
            buf.m_130072_(r.name, 64);
            buf.m_130130_(r.slots);
            // tier, like intelligence below, is one signed byte on arrival, so values above 127
            // come back negative; 130 decodes as -126.
            buf.writeByte(r.tier);
            buf.writeBoolean(r.deployed);
            buf.writeFloat(r.health);
            buf.writeFloat(r.maxHealth);
            buf.m_130130_(r.level);
            buf.m_130130_(r.xp);
            buf.m_130130_(r.xpToNext == Integer.MAX_VALUE ? 0 : r.xpToNext); // Integer.MAX_VALUE is sent as 0
            buf.writeByte(r.intelligence);
            buf.writeBoolean(r.ready);
        }
    }

    public static ArmyRosterPayload decode(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        int used = buf.m_130242_();
        int cap = buf.m_130242_();
        ShadowStance stance = buf.m_130066_(ShadowStance.class);
        int level = buf.m_130242_();
        int xp = buf.m_130242_();
        int xpToNext = buf.m_130242_();
        int killsSinceOwn = buf.m_130242_();
        int killGate = buf.m_130242_();
        int n = buf.m_130242_();
        // n is read from the buffer and presizes the list.
        List<Row> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates these arguments left to right, which is why reading inline here
            // matches the field order encode wrote.
            rows.add(new Row(buf.m_130259_(), buf.m_130277_(), buf.m_130136_(64), buf.m_130242_(),
                    buf.readByte(), buf.readBoolean(), buf.readFloat(), buf.readFloat(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.readByte(), buf.readBoolean()));
        }
        return new ArmyRosterPayload(open, used, cap, stance, rows, level, xp, xpToNext, killsSinceOwn, killGate);
    }

    public static void handle(ArmyRosterPayload msg, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn keeps the call to the client dist, so the client-only screen class is
        // referenced only there.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ShadowArmyScreen.receive(msg)));
        ctx.get().setPacketHandled(true);
    }
}
