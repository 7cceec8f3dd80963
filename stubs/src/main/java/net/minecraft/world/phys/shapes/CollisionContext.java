// Stand-in for the game's CollisionContext: who is asking for a shape (an entity or nobody).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    @Nullable
    Entity getEntity();

    static CollisionContext m_82749_() { return EMPTY; }

}
