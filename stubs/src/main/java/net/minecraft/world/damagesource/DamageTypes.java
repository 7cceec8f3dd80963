// Stand-in for the game's DamageTypes: keys of the vanilla damage types (tags are answered by their ids).
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The game declares only these keys and loads each type, with scaling and exhaustion beside its
 * message id, from the level's registry; this stub builds the types itself.
 */
public class DamageTypes {
    /** Every vanilla type by its key, for DamageSources. */
    static final Map<ResourceKey<DamageType>, DamageType> TYPES = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither");
    public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");
    /** SONIC_BOOM */
    public static final ResourceKey<DamageType> f_268679_ = register("sonic_boom", "sonic_boom");

    private static ResourceKey<DamageType> register(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation(path));
        TYPES.put(key, new DamageType(msgId));
        return key;
    }
}
