// Stand-in for the game's EntityRenderDispatcher: finds (and builds once) the renderer for an entity and runs it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(EntityModelSet models, ModelManager modelManager) {
        this.context = new EntityRendererProvider.Context(this, models, modelManager);
    }

    /** The renderer bound to the entity's type; vanilla types without one get a plain default. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Renderers are built lazily on first lookup, and an unbound living type falls back to a
        // humanoid body; the game builds every renderer from its providers when resources load.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.m_6095_(), type -> create(type, entity));
    }

    private EntityRenderer<?> create(EntityType<?> type, Entity sample) {
        EntityRendererProvider<?> provider = EntityRenderers.provider(type);
        if (provider != null) return provider.create(context);
        if (sample instanceof EnderDragon) return new EnderDragonRenderer(context);
        if (sample instanceof LivingEntity) return new DefaultLivingRenderer<>(context);
        return new NoopRenderer<>(context);
    }

    /** Runs the entity's renderer at the pose's origin offset by (x, y, z). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(Entity entity, double x, double y, double z, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer renderer = getRenderer(entity);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // Only the renderer runs here; the game's dispatcher also draws the shadow, fire and debug
        // hitboxes and adds the renderer's offset.
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }

    /** textures/entity/&lt;type path&gt;.png in the type's namespace. */
    static ResourceLocation defaultTexture(Entity entity) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (key == null) return new ResourceLocation("textures/entity/unknown.png");
        return new ResourceLocation(key.m_135827_(), "textures/entity/" + key.m_135815_() + ".png");
    }

    /** Humanoid-shaped body for any living entity without a bound renderer. */
    private static final class DefaultLivingRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, HumanoidModel<T>> {
        DefaultLivingRenderer(EntityRendererProvider.Context context) {
            super(context, new HumanoidModel<>(context.m_174023_(
                    new ModelLayerLocation(new ResourceLocation("minecraft", "humanoid"), "main"))), 0.5F);
        }

        @Override
        public ResourceLocation m_5478_(T entity) { return defaultTexture(entity); }
    }
}
