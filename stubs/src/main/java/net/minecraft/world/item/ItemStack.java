// Stand-in for the game's ItemStack: item + count + NBT (damage, enchantments, custom name, repair cost), copy and save/load.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagRegistry;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.m_41465_()) m_41721_(0);
    }

    /** of: loads a stack saved by save. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(nbt.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128451_("Count"));
        stack.tag = nbt.m_128441_("tag") ? nbt.m_128469_("tag").m_6426_() : null;
        return stack;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        // Count is written as an int here, while the game saves it as a byte.
        nbt.m_128405_("Count", m_41613_());
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** is(item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** is(tag) */
    public boolean m_204117_(TagKey<Item> itemTag) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return id != null && TagRegistry.contains(itemTag, id);
    }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }

    /** shrink */
    public void m_41774_(int n) { m_41769_(-n); }

    /** split: takes up to n off this stack into a new one. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(n);
        return copy;
    }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }

    /** isStackable */
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    // ---- NBT ----

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getTagElement */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128441_(key) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (!m_41784_().m_128441_(key)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    // ---- damage ----

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().m_41465_() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /** isDamaged */
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    /** getDamageValue */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** setDamageValue */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** getMaxDamage */
    public int m_41776_() { return m_41720_().m_41462_(); }

    /** hurt: adds damage (Unbreaking may skip each point); true when the stack breaks. */
    public boolean m_220157_(int amount, RandomSource random, @Nullable Player player) {
        // Unbreaking keeps each point with chance 1/(level+1) for every item, and the player is
        // ignored. The game gives armour 0.6 + 0.4/(level+1) per point (level 3: 70% against 25%
        // here), fires the durability trigger for the player, and lets a negative amount lower the
        // damage.
        if (!m_41763_() || amount <= 0) return false;
        int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
        int taken = 0;
        for (int i = 0; i < amount; i++) {
            if (unbreaking <= 0 || random.m_188503_(unbreaking + 1) == 0) taken++;
        }
        if (taken <= 0) return false;
        int damage = m_41773_() + taken;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: damages the stack used by the entity; on breaking runs onBroken and empties the stack. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().m_5776_()) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        // Forge's item damage hook is not consulted and no item-broken stat is awarded here,
        // unlike the game.
        if (m_220157_(amount, entity.m_217043_(), entity instanceof Player p ? p : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- anvil repair cost ----

    /** getBaseRepairCost */
    public int m_41610_() { return tag != null ? tag.m_128451_("RepairCost") : 0; }

    /** setRepairCost */
    public void m_41742_(int cost) { m_41784_().m_128405_("RepairCost", cost); }

    // ---- enchantments ----

    /** isEnchantable */
    public boolean m_41792_() { return m_41720_().m_8120_(this) && !m_41793_(); }

    /** isEnchanted */
    public boolean m_41793_() { return !m_41785_().isEmpty(); }

    /** getEnchantmentTags */
    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    /** The loader's check whether the enchantment fits this item at a table: its category accepts the item. */
    public boolean canApplyAtEnchantingTable(Enchantment enchantment) {
        return enchantment.f_44672_.m_7454_(m_41720_());
    }

    // ---- names ----

    /** hasCustomHoverName */
    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    /** getHoverName: the custom name, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        // The name is read as plain text, where the game parses it as a JSON text component;
        // setHoverName likewise stores only getString, dropping any style.
        if (display != null && display.m_128425_("Name", 8)) return Component.m_237113_(display.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }

    /** setHoverName (kept as plain text) */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            m_41787_();
        } else {
            m_41698_("display").m_128359_("Name", name.getString());
        }
        return this;
    }

    /** getTooltipLines: the name, then one line per enchantment (m_44700_), then ItemTooltipEvent may edit the list. */
    public List<Component> getTooltipLines(@Nullable Player player, boolean advanced) {
        List<Component> lines = new ArrayList<>();
        // The game's tooltip holds more: rarity colour and italics on the name, lore, attribute
        // lines, durability, and the item id when advanced.
        lines.add(m_41786_());
        EnchantmentHelper.m_44831_(this).forEach((e, lvl) -> lines.add(e.m_44700_(lvl)));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, advanced));
        return lines;
    }

    /** resetHoverName */
    public void m_41787_() {
        CompoundTag display = m_41737_("display");
        if (display == null) return;
        display.m_128473_("Name");
        if (display.m_128456_()) m_41749_("display");
    }

    // ---- comparisons ----

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
