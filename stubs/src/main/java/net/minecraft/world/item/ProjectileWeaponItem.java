// Stand-in for the game's ProjectileWeaponItem: a weapon that shoots ammunition from the inventory.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
