// Stand-in for the game's MobType: the creature kind that damage enchantments key on.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType("undefined");
    public static final MobType f_21641_ = new MobType("undead");
    public static final MobType f_21642_ = new MobType("arthropod");
    public static final MobType f_21643_ = new MobType("illager");

    private final String name;

    private MobType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
