// Stand-in for the game's ClientLevel: the client-side level (isClientSide true); in single player it also sees the server level's entities and time.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    /** The server level this client shows (same process), or null for a client-only level. */
    @Nullable
    private final Level serverView;

    public ClientLevel(ResourceKey<Level> dimension, @Nullable Level serverView) {
        super(true, dimension, 0L);
        this.serverView = serverView;
    }

    /** Client tick of the level: its own block entities tick, its clock advances (unless it follows a server level). */
    public void tick() {
        tickBlockEntities();
        if (serverView == null) gameTime++;
    }

    @Override
    public long m_46467_() {
        return serverView != null ? serverView.m_46467_() : gameTime;
    }

    @Override
    @Nullable
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        return own != null || serverView == null ? own : serverView.m_6815_(id);
    }

    @Override
    public List<Entity> entities() {
        List<Entity> all = super.entities();
        if (serverView != null) all.addAll(serverView.entities());
        return all;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = super.m_6443_(clazz, box, filter);
        if (serverView != null) out.addAll(serverView.m_6443_(clazz, box, filter));
        return out;
    }
}
