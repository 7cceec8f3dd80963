// Stand-in for the game's MenuType: the registered factory that builds a menu (used for the client copy).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.registries.ForgeRegistries;

public class MenuType<T extends AbstractContainerMenu> {
    /** ANVIL */
    public static final MenuType<AnvilMenu> ANVIL = register("anvil", new MenuType<>(AnvilMenu::new));

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuType<T> type) {
        ForgeRegistries.MENU_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    /** create: a fresh (client-side) menu of this type. */
    public T m_39985_(int containerId, Inventory inventory) {
        return constructor.m_39994_(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int containerId, Inventory inventory);
    }
}
