// Stand-in for the game's Attribute: a named value with a default and a clamped range.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class Attribute {
    /** Every attribute made, by description id, so saved modifiers find theirs again. */
    public static final Map<String, Attribute> BY_ID = new LinkedHashMap<>();

    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        BY_ID.put(descriptionId, this);
    }

    public double m_22082_() { return defaultValue; }

    public String m_22087_() { return descriptionId; }

    /** sanitizeValue: clamps to the attribute's range. */
    public double m_6740_(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() { return descriptionId; }
}
