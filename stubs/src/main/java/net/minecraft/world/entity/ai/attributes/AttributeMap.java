// Stand-in for the game's AttributeMap: one living entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Holds one instance for each attribute of the supplier, all made up front here rather than on
 * first use as in the game.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.baseValues().forEach((attribute, base) -> {
            AttributeInstance inst = new AttributeInstance(attribute);
            inst.m_22100_(base);
            instances.put(attribute, inst);
        });
    }

    /** getInstance; null when the entity lacks the attribute. */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); }

    public boolean m_22171_(Attribute attribute) { return instances.containsKey(attribute); }

    /** getValue */
    public double m_22181_(Attribute attribute) { return require(attribute).m_22135_(); }

    /** getBaseValue */
    public double m_22185_(Attribute attribute) { return require(attribute).m_22115_(); }

    private AttributeInstance require(Attribute attribute) {
        AttributeInstance inst = instances.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst;
    }

    /** save */
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance inst : instances.values()) list.add(inst.m_22136_());
        return list;
    }

    /** load: attributes the entity does not have are skipped. */
    public void m_22168_(ListTag list) {
        for (Tag t : list) {
            CompoundTag tag = (CompoundTag) t;
            // Finds names by description id, unlike the game's registry-key lookup.
            Attribute attribute = Attribute.BY_ID.get(tag.m_128461_("Name"));
            AttributeInstance inst = attribute == null ? null : instances.get(attribute);
            if (inst != null) inst.m_22113_(tag);
        }
    }
}
