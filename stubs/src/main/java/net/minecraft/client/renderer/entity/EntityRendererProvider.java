// Stand-in for the game's EntityRendererProvider: builds a renderer from the shared renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Holds only the dispatcher, models and model manager; the game's context also supplies the
     * item renderer, resource manager and font.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet models;
        private final ModelManager modelManager;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet models, ModelManager modelManager) {
            this.dispatcher = dispatcher;
            this.models = models;
            this.modelManager = modelManager;
        }

        /** Bakes a model layer. */
        public ModelPart m_174023_(ModelLayerLocation layer) { return models.bakeLayer(layer); }

        /** The model manager. */
        public ModelManager m_266367_() { return modelManager; }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
    }
}
