// Stand-in for the game's DamageSource: a damage type with the direct and the causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    /** getDirectEntity: what touched the victim (the arrow, say). */
    @Nullable public Entity m_7640_() { return directEntity; }

    /** getEntity: who is responsible (the shooter, say). */
    @Nullable public Entity m_7639_() { return causingEntity; }

    /** typeHolder */
    public Holder<DamageType> m_269150_() { return type; }

    /** getMsgId */
    public String m_19385_() { return type.m_203334_().msgId(); }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203373_(key.m_135782_()); }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
