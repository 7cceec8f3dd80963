// Stand-in for the game's ServerLevel: a server-side level with its server, players, particles sent to clients and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, dimension.m_135782_().hashCode());
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public Scoreboard m_6188_() { return server.m_129896_(); }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** setBlock: a change is also sent to the players here. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!super.m_7731_(pos, state, flags)) return false;
        for (ServerPlayer p : m_6907_()) p.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos.m_7949_(), state));
        return true;
    }

    /** Host: adding an entity starts tracking: players here see the newcomer, a player coming in sees everything here. */
    @Override
    public void addEntity(Entity entity) {
        super.addEntity(entity);
        for (Entity other : entities()) {
            if (other == entity) continue;
            if (entity instanceof ServerPlayer p) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, other));
            if (other instanceof ServerPlayer p) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
        }
    }

    /** getEntity by UUID */
    @Nullable
    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); }

    /** sendParticles to every player here: recorded; answers how many players it went to. */
    public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(type, x, y, z, count, dx, dy, dz, speed, null));
        return m_6907_().size();
    }

    /** sendParticles to one player: recorded with that player as target. */
    public boolean m_8624_(ServerPlayer player, ParticleOptions type, boolean overrideLimiter, double x, double y, double z,
                           int count, double dx, double dy, double dz, double speed) {
        if (player.m_9236_() != this) return false;
        particles.add(new ParticleRecord(type, x, y, z, count, dx, dy, dz, speed, player));
        return true;
    }

    /** Host: one level tick, between LevelTickEvent START and END: time +1, entities, block entities. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        tickEntities();
        tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }
}
