// Stand-in for the game's AttributeInstance: base value plus modifiers by UUID (permanent ones saved).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Modifiers are kept by UUID, with permanent ids set apart so that save writes only those; the
 * value is recomputed on every read, not cached as in the game.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public double m_22115_() { return baseValue; }

    public void m_22100_(double value) { this.baseValue = value; }

    @Nullable
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    /** addTransientModifier */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /** addPermanentModifier */
    public void m_22118_(AttributeModifier modifier) {
        m_22125_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    /** save: base value and the permanent modifiers. */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        // Saves the description id as Name, unlike the game, which saves the registry key.
        tag.m_128359_("Name", attribute.m_22087_());
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (AttributeModifier m : modifiers.values())
            if (permanent.contains(m.m_22209_())) list.add(m.m_22219_());
        if (!list.isEmpty()) tag.m_128365_("Modifiers", list);
        return tag;
    }

    /** load */
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        if (tag.m_128441_("Modifiers")) {
            for (Tag t : tag.m_128437_("Modifiers", 10)) {
                AttributeModifier m = AttributeModifier.m_22212_((CompoundTag) t);
                m_22120_(m.m_22209_());
                m_22118_(m);
            }
        }
    }
}
