// Stand-in for the game's CommonComponents: shared constant components.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}

    /** EMPTY */
    public static final Component f_237098_ = Component.m_237119_();
}
