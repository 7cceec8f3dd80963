// Stand-in for the game's JumpControl: remembers that the mob wants to jump.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    protected boolean f_24897_;

    public JumpControl(Mob mob) { }

    public void m_8124_() { f_24897_ = false; }
}
