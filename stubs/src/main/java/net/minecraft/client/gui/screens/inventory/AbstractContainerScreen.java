// Stand-in for the game's AbstractContainerScreen: a centred panel over a menu; background, slots, labels, tooltips; slot and button clicks go to the server menu.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** Panel width. */
    protected int f_97726_ = 176;
    /** Panel height. */
    protected int f_97727_ = 166;
    /** Title label x, y. */
    protected int f_97728_;
    protected int f_97729_;
    /** Inventory label x, y. */
    protected int f_97730_;
    protected int f_97731_;
    /** The menu. */
    protected final T f_97732_;
    /** Panel left, top. */
    protected int f_97735_;
    protected int f_97736_;
    /** The player inventory's title. */
    protected final Component f_169604_;
    @Nullable
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public T getMenu() { return f_97732_; }

    /** Centres the panel. */
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    /** Draws the panel background. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** Draws the labels, panel-relative. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    /** Background, widgets, then (panel-relative) slot items and labels. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0F);
        hoveredSlot = null;
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            graphics.renderItem(stack, slot.f_40220_, slot.f_40221_);
            graphics.renderItemDecorations(this.f_96547_, stack, slot.f_40220_, slot.f_40221_);
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) hoveredSlot = slot;
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** Tooltip of the hovered slot's item. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            graphics.m_280666_(this.f_96547_, hoveredSlot.m_7993_().getTooltipLines(
                    this.f_96541_ == null ? null : this.f_96541_.f_91074_, false), mouseX, mouseY);
        }
    }

    /** Whether the mouse is over a panel-relative rectangle (1 px margin). */
    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - this.f_97735_;
        double my = mouseY - this.f_97736_;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    /** Per-tick work while open. */
    protected void m_181908_() {
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        m_181908_();
    }

    /** Widgets first; otherwise a click on a slot picks up/places (shift: quick move). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null || this.f_96541_ == null) return false;
        ClickType type = m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        this.f_96541_.f_91072_.handleInventoryMouseClick(f_97732_.f_38840_, slot.f_40219_, button, type);
        return true;
    }

    @Nullable
    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    /** Closing the screen closes the menu on the server too. */
    @Override
    public void onClose() {
        if (this.f_96541_ != null) this.f_96541_.f_91072_.closeContainer();
        super.onClose();
    }
}
