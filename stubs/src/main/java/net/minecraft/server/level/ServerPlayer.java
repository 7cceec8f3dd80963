// Stand-in for the game's ServerPlayer: the server's player with its connection, server, menus and respawn copy.
package net.minecraft.server.level;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    private int containerCounter;
    private int lastSentLevel = -1;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** openMenu: closes the open menu, builds the new one and tells the client to open its screen. */
    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        this.f_36096_ = menu;
        f_8906_.m_9829_(new ClientboundOpenScreenPacket(menu.f_38840_, menu.m_6772_(), provider.m_5446_()));
        return OptionalInt.of(containerCounter);
    }

    /** closeContainer: the open menu is told it was removed, then the inventory menu is current. */
    @Override
    public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36078_ != lastSentLevel) {
            lastSentLevel = f_36078_;
            f_8906_.m_9829_(new ClientboundSetExperiencePacket(f_36080_, f_36079_, f_36078_));
        }
        f_36096_.m_38946_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
    }

    /** teleportTo */
    @Override
    public void m_6021_(double x, double y, double z) { f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_()); }

    /** teleportTo another level: leaves this one, joins the target, then PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (target == from) {
            f_8906_.m_9774_(x, y, z, yRot, xRot);
            return;
        }
        from.removeEntity(this);
        m_7678_(x, y, z, yRot, xRot);
        target.addEntity(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
    }

    /** restoreFrom: the copy made at respawn (everything when not a death, else XP/inventory only if kept). */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        if (keepEverything) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
            this.f_36078_ = old.f_36078_;
            this.f_36079_ = old.f_36079_;
            this.f_36080_ = old.f_36080_;
        }
        this.f_36081_ = old.m_36322_();
        m_143403_(old.gameMode());
        if (old.getPersistentData().m_128441_(PERSISTED_NBT_TAG)) {
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.getPersistentData().m_128469_(PERSISTED_NBT_TAG).m_6426_());
        }
    }
}
