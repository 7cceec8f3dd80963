// Stand-in for the game's MapColor: a map colour id and RGB value.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283947_ = new MapColor(11, 7368816);
    public static final MapColor f_283772_ = new MapColor(29, 1644825);
    public static final MapColor f_283927_ = new MapColor(6, 10987431);

    private MapColor(int id, int col) {
    }
}
