// Stand-in for the game's HumanoidMobRenderer: a living renderer for mobs drawn with a humanoid model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class HumanoidMobRenderer<T extends Mob, M extends HumanoidModel<T>> extends LivingEntityRenderer<T, M> {
    protected HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    /** textures/entity/&lt;type path&gt;.png of the entity type's namespace. */
    @Override
    public ResourceLocation m_5478_(T entity) {
        return EntityRenderDispatcher.defaultTexture(entity);
    }
}
