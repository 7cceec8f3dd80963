/*
 * Declares the mod's three custom entity types in a DeferredRegister under the
 * baileys_enchantments namespace, each exposed as a RegistryObject that resolves once registration
 * has run. The suppliers only build the types when the register fires, so ENTITY_TYPES must be
 * attached to the mod event bus before these fields are useful.
 */
package com.fendaza.enchantments.entity;

import com.fendaza.enchantments.shadow.ShadowDragon;
import com.fendaza.enchantments.shadow.ShadowPlayer;
import com.fendaza.enchantments.shadow.ShadowRemnant;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "baileys_enchantments");

    /**
     * Only the remnant calls m_20717_; it and the dragon call m_20719_ while the player type does
     * not, and the id passed to m_20712_ matches the registry name in each entry.
     */
    public static final RegistryObject<EntityType<ShadowRemnant>> SHADOW_REMNANT =
            ENTITY_TYPES.register("shadow_remnant",
                    () -> EntityType.Builder.<ShadowRemnant>m_20704_(ShadowRemnant::new, MobCategory.MISC)
                            .m_20699_(1.0f, 1.2f)
                            .m_20702_(8)
                            .m_20717_(20)
                            .m_20719_()
                            .m_20712_("shadow_remnant"));

    public static final RegistryObject<EntityType<ShadowPlayer>> SHADOW_PLAYER =
            ENTITY_TYPES.register("shadow_player",
                    () -> EntityType.Builder.<ShadowPlayer>m_20704_(ShadowPlayer::new, MobCategory.MISC)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(10)
                            .m_20712_("shadow_player"));

    /**
     * The dragon alone is in MobCategory.MONSTER; the other two use MISC.
     */
    public static final RegistryObject<EntityType<ShadowDragon>> SHADOW_DRAGON =
            ENTITY_TYPES.register("shadow_dragon",
                    () -> EntityType.Builder.<ShadowDragon>m_20704_(ShadowDragon::new, MobCategory.MONSTER)
                            .m_20699_(16.0f, 8.0f)
                            .m_20719_()
                            .m_20702_(10)
                            .m_20712_("shadow_dragon"));
}
