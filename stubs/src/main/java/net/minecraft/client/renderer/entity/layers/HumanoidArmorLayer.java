// Stand-in for the game's HumanoidArmorLayer: draws worn armour pieces with the inner (legs) or outer model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A innerModel, A outerModel, ModelManager models) {
        super(parent);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity, float partialTick) {
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack.m_41619_() || !(stack.m_41720_() instanceof ArmorItem)) continue;
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            String name = key == null ? "unknown" : key.m_135815_();
            // Named by the item's registry path; the game names armour textures by material with a
            // _layer_1 suffix, or _layer_2 for legs.
            ResourceLocation texture = new ResourceLocation(key == null ? "minecraft" : key.m_135827_(),
                    "textures/models/armor/" + name + ".png");
            // The whole model is drawn, with none of the game's per-slot part hiding, dye, trim or
            // glint.
            model.m_7695_(pose, buffers.m_6299_(RenderType.entityCutoutNoCull(texture)), light,
                    OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
        }
    }
}
