// Stand-in for the game's Player: inventory, hands, abilities, XP levels, cooldowns, recorded messages, menus, melee attack.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    /** The loader's key under the persistent data that survives death and cloning. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    protected int f_36081_;
    private GameType gameMode = GameType.SURVIVAL;

    /**
     * Messages are only recorded in these lists; the game's server player sends them to the client
     * instead.
     */
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();
    /**
     * A ResourceLocation stat gets its own key, apart from Stat objects; the game converts it to
     * the matching custom stat.
     */
    private final Map<Object, Integer> stats = new HashMap<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        if (profile.getId() != null) m_20084_(profile.getId());
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        this.f_36081_ = f_19796_.m_188502_();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22286_);
    }

    // ---- identity, mode, abilities ---------------------------------------------------------

    public GameProfile m_36316_() { return gameProfile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override
    public String m_6302_() { return gameProfile.getName(); }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public GameType gameMode() { return gameMode; }

    /** setGameMode: the mode's abilities follow. */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        this.gameMode = mode;
        mode.m_46398_(abilities);
        m_6885_();
        return true;
    }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public void m_6885_() { }

    // ---- messages --------------------------------------------------------------------------

    /** displayClientMessage: action bar when the flag is set, chat otherwise (recorded). */
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public List<Component> chatMessages() { return chatMessages; }

    public List<Component> actionBarMessages() { return actionBarMessages; }

    // ---- stats -----------------------------------------------------------------------------

    public void m_36220_(ResourceLocation stat) { stats.merge(stat, 1, Integer::sum); }

    public void m_36246_(Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

    // ---- experience ------------------------------------------------------------------------

    public void m_6749_(int levels) {
        this.f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** onEnchantmentPerformed: pays the levels and rolls a new enchantment seed. */
    public void m_7408_(ItemStack stack, int levels) {
        this.f_36078_ -= levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
        this.f_36081_ = f_19796_.m_188502_();
    }

    public int m_36322_() { return f_36081_; }

    @Override
    public int m_213860_() {
        // The keepInventory game rule, which makes the game's reward zero, isn't checked here.
        return m_5833_() ? 0 : Math.min(f_36078_ * 7, 100);
    }

    @Override
    protected boolean m_6124_() { return true; }

    // ---- equipment -------------------------------------------------------------------------

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return inventory.bySlot(slot); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.setBySlot(slot, stack); }

    @Override
    public Iterable<ItemStack> m_6168_() { return inventory.armor(); }

    /** getProjectile: arrows in either hand, then the inventory; creative players always have one. */
    @Override
    public ItemStack m_6298_(ItemStack weapon) {
        // The weapon is ignored and any ArrowItem counts; the game only takes projectiles that the
        // weapon supports.
        if (m_21206_().m_41720_() instanceof ArrowItem) return m_21206_();
        if (m_21205_().m_41720_() instanceof ArrowItem) return m_21205_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41720_() instanceof ArrowItem) return stack;
        }
        return abilities.f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    /** addItem: into the inventory, else dropped. */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return m_7197_(stack, false, includeThrowerName);
    }

    /** drop: an item entity at the player, not picked up for 40 ticks (captured during death drops, else added to the level). */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // includeThrowerName is ignored and the item gets no speed; the game records the thrower
        // and throws the item forward, or scattered when dropping around.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (m_9236_().f_46443_) return item;
        if (captureDrops() != null) captureDrops().add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** interactOn: the loader's EntityInteract event first (cancel returns its result), then the entity's interact. */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // When the entity passes, the game also tries the held item on a living target (a name
        // tag, say); that step isn't done here.
        return entity.m_6096_(this, hand);
    }

    public boolean m_36341_() { return m_6144_(); }

    // ---- menus -----------------------------------------------------------------------------

    public OptionalInt m_5893_(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    public void m_6915_() { this.f_36096_ = f_36095_; }

    // ---- combat ----------------------------------------------------------------------------

    /** attack: attack damage plus the held weapon's enchantment bonus, as a player attack. */
    public void m_5706_(Entity target) {
        // No cooldown scaling, crits, sweep, knockback or attack event here, unlike the game's
        // attack.
        if (!target.m_6097_()) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        MobType type = target instanceof LivingEntity living ? living.m_6336_() : MobType.f_21640_;
        damage += EnchantmentHelper.m_44833_(m_21205_(), type);
        if (damage <= 0.0F) return;
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) m_21335_(target);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // The game's version also makes drowning, fall, fire and freeze damage depend on game
        // rules, which go unchecked here.
        return super.m_6673_(source) || abilities.f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    /** hurtArmor: each armour piece loses a quarter of the damage (at least 1) in durability. */
    @Override
    protected void m_6472_(DamageSource source, float amount) {
        if (amount <= 0.0F) return;
        int wear = (int) Math.max(1.0F, amount / 4.0F);
        for (int i = 0; i < inventory.f_35975_.length; i++) {
            ItemStack stack = inventory.f_35975_[i];
            // Fire-resistant armour wears under fire damage too here; the game skips it.
            if (stack.m_41720_() instanceof ArmorItem) {
                EquipmentSlot slot = EquipmentSlot.m_20744_(EquipmentSlot.Type.ARMOR, i);
                stack.m_41622_(wear, this, p -> p.m_21166_(slot));
            }
        }
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // Drops everything even under keepInventory and keeps vanishing-cursed items, which the
        // game checks and destroys first.
        inventory.m_36071_();
    }

    /**
     * Fixed here; the game uses 1.27 when crouching and 0.4 when swimming or gliding.
     */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) { return 1.62F; }

    // ---- tick ------------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** causeFallDamage: none while the player may fly. */
    @Override
    public boolean m_142535_(float distance, float multiplier, @Nullable DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    // ---- save / load -----------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128405_("XpSeed", f_36081_);
        tag.m_128405_("playerGameType", gameMode.m_46392_());
        abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (!m_20148_().equals(gameProfile.getId()) && gameProfile.getId() != null) m_20084_(gameProfile.getId());
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36081_ = tag.m_128451_("XpSeed");
        if (tag.m_128441_("playerGameType")) gameMode = GameType.values()[tag.m_128451_("playerGameType")];
        abilities.m_35950_(tag);
    }
}
