// Stand-in for the game's DefaultAttributes: the attribute supplier of each living entity type (vanilla ones built on first use, mods' put by the loader).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.RegistryObject;

public class DefaultAttributes {
    private static final Map<EntityType<?>, Supplier<AttributeSupplier>> VANILLA = new LinkedHashMap<>();
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        VANILLA.put(EntityType.f_20532_, DefaultAttributes::player);
        VANILLA.put(EntityType.ZOMBIE, () -> Zombie.createAttributes().m_22265_());
        VANILLA.put(EntityType.DROWNED, () -> Zombie.createAttributes().m_22265_());
        VANILLA.put(EntityType.SKELETON, () -> AbstractSkeleton.createAttributes().m_22265_());
        VANILLA.put(EntityType.WARDEN, () -> Warden.createAttributes().m_22265_());
        VANILLA.put(EntityType.HOGLIN, () -> Hoglin.createAttributes().m_22265_());
        VANILLA.put(EntityType.ENDER_DRAGON, () -> EnderDragon.m_31167_().m_22265_());
    }

    /** The player's attributes plus the loader's reach attributes once they are registered. */
    private static AttributeSupplier player() {
        AttributeSupplier.Builder builder = Player.m_36340_();
        for (RegistryObject<Attribute> reach : java.util.List.of(ForgeMod.BLOCK_REACH, ForgeMod.ENTITY_REACH)) {
            if (reach.isPresent()) builder.m_22266_(reach.get());
        }
        return builder.m_22265_();
    }

    /** Host hook: the loader's EntityAttributeCreationEvent registers mod types here. */
    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** getSupplier; null for a type that is not living. */
    @Nullable
    public static synchronized AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null && VANILLA.containsKey(type)) {
            supplier = VANILLA.get(type).get();
            if (type != EntityType.f_20532_ || ForgeMod.BLOCK_REACH.isPresent()) SUPPLIERS.put(type, supplier);
        }
        return supplier;
    }

    /** hasSupplier */
    public static synchronized boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || VANILLA.containsKey(type);
    }
}
