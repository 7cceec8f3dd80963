// Stand-in for the game's DataSlot: one int a menu keeps in step with its client copy.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    /** get */
    public abstract int m_6501_();

    /** set */
    public abstract void m_6422_(int value);

    /** standalone: a slot holding its own value. */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;
            @Override public int m_6501_() { return value; }
            @Override public void m_6422_(int v) { value = v; }
        };
    }

    /** shared: a slot reading and writing one cell of an int array. */
    public static DataSlot m_39406_(int[] data, int index) {
        return new DataSlot() {
            @Override public int m_6501_() { return data[index]; }
            @Override public void m_6422_(int v) { data[index] = v; }
        };
    }
}
