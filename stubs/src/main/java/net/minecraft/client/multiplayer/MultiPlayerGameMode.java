// Stand-in for the game's MultiPlayerGameMode: the client's container actions and item use, carried straight to the local player's server-side twin.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server player with the local player's UUID, or null. */
    @Nullable
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || minecraft.f_91074_ == null) return null;
        return server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
    }

    /** The server player's open menu if it has the window id, else null. */
    @Nullable
    private AbstractContainerMenu serverMenu(ServerPlayer player, int containerId) {
        AbstractContainerMenu menu = player.f_36096_;
        return menu != null && menu.f_38840_ == containerId ? menu : null;
    }

    /** A menu button click: as a server task, the server menu's clickMenuButton, then its changes are sent. */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player == null) return;
        AbstractContainerMenu menu = serverMenu(player, containerId);
        if (menu != null) player.f_8924_.runTask(() -> { if (menu.m_6366_(player, buttonId)) menu.m_38946_(); });
    }

    /** A slot click on the server menu as a server task, then its changes are sent. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        ServerPlayer player = serverPlayer();
        if (player == null) return;
        AbstractContainerMenu menu = serverMenu(player, containerId);
        if (menu == null) return;
        player.f_8924_.runTask(() -> {
            menu.m_150399_(slotId, button, type, player);
            menu.m_38946_();
        });
    }

    /** useItem: the server player's use as a server task, then the client's: RightClickItem (cancel returns its result), the item's use. */
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        ServerPlayer sp = serverPlayer();
        if (sp != null) sp.f_8924_.runTask(() -> sp.f_8941_.m_6261_(sp, sp.m_9236_(), sp.m_21120_(hand), hand));
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand).m_19089_();
    }

    /** Closes the server player's menu. */
    public void closeContainer() {
        ServerPlayer player = serverPlayer();
        if (player != null) player.m_6915_();
    }
}
