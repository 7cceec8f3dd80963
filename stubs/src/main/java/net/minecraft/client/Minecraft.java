// Stand-in for the game's Minecraft client: player, level, screen, pause, fonts/renderers, input and the client tick and frame (posting their events).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class Minecraft {
    /** One rendered frame: the recorded GUI and the buffers the world's entities were drawn into. */
    public record Frame(GuiGraphics gui, RecordingBufferSource world) {}

    /** How far around the camera entities are drawn. */
    private static final double RENDER_DISTANCE = 64.0;
    private static Minecraft instance;

    /** The local player. */
    @Nullable
    public LocalPlayer f_91074_;
    /** The client level. */
    @Nullable
    public Level f_91073_;
    /** The open screen. */
    @Nullable
    public Screen f_91080_;
    /** Font. */
    public final Font f_91062_ = new Font();
    /** Game renderer (camera). */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** Game mode (container actions). */
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private final SkinManager skinManager = new SkinManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(entityModels, new ModelManager());
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(entityModels);
    private final Set<Integer> heldKeys = new HashSet<>();
    private int guiWidth = 427;
    private int guiHeight = 240;
    private double mouseX;
    private double mouseY;

    private Minecraft() {
        // Packets the server sends to the local player's twin arrive here.
        ServerGamePacketListenerImpl.clientSink = (player, packet) -> {
            if (f_91074_ != null && player.m_20148_().equals(f_91074_.m_20148_())) connection.handle(player, packet);
        };
    }

    /** The client. */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Host: forget the client (a fresh one is made on next use). Renderer bindings stay. */
    public static void reset() {
        instance = null;
    }

    /** Shows a screen (null closes): the old one is told it was removed, the new one is initialised at the GUI size. */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Paused: a pausing screen is open (single player). */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** The skin manager. */
    public SkinManager m_91109_() { return skinManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** Switches the client level; the one left is unloaded (LevelEvent.Unload). */
    public void setLevel(@Nullable Level level) {
        Level old = f_91073_;
        f_91073_ = level;
        if (old != null && old != level) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(old));
    }

    /** Sets the local player; the network's client side then speaks for its server twin (same UUID). */
    public void setPlayer(@Nullable LocalPlayer player) {
        this.f_91074_ = player;
        SimpleChannel.setLocalPlayer(f_91072_::serverPlayer);
    }

    public int getGuiWidth() { return guiWidth; }

    public int getGuiHeight() { return guiHeight; }

    // ---- the client tick and frame ----

    /** One client tick: ClientTickEvent START, the screen's tick, the client level's tick (unless paused), ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ instanceof ClientLevel client && !m_91104_()) client.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame: the camera (ComputeCameraAngles), the level's block entities and entities near the camera through their renderers, the
     * HUD (RenderGuiEvent.Post) and the open screen, all recorded.
     */
    public Frame renderFrame(float partialTick) {
        GuiGraphics gui = new GuiGraphics(guiWidth, guiHeight);
        RecordingBufferSource world = new RecordingBufferSource();
        Camera camera = f_91063_.m_109153_();
        if (f_91074_ != null && f_91073_ != null) {
            camera.setup(f_91074_);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(
                    camera, partialTick, camera.getYRot(), camera.getXRot(), camera.getRoll());
            MinecraftForge.EVENT_BUS.post(angles);
            camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
            renderEntities(camera, partialTick, world);
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, partialTick));
        }
        if (f_91080_ != null) f_91080_.m_88315_(gui, (int) mouseX, (int) mouseY, partialTick);
        return new Frame(gui, world);
    }

    private void renderEntities(Camera camera, float partialTick, RecordingBufferSource buffers) {
        Vec3 eye = camera.getPosition();
        List<Entity> entities = f_91073_.m_6443_(Entity.class, f_91074_.m_20191_().m_82400_(RENDER_DISTANCE),
                e -> e != f_91074_ && !e.m_20148_().equals(f_91074_.m_20148_()));
        PoseStack pose = new PoseStack();
        for (BlockEntity be : f_91073_.blockEntities()) {
            BlockPos p = be.m_58899_();
            if (eye.m_82557_(Vec3.m_82512_(p)) > RENDER_DISTANCE * RENDER_DISTANCE) continue;
            pose.m_85836_();
            pose.m_85837_(p.m_123341_() - eye.f_82479_, p.m_123342_() - eye.f_82480_, p.m_123343_() - eye.f_82481_);
            blockEntityRenderDispatcher.render(be, partialTick, pose, buffers, 0xF000F0);
            pose.m_85849_();
        }
        for (Entity e : entities) {
            entityRenderDispatcher.render(e, e.m_20185_() - eye.f_82479_, e.m_20186_() - eye.f_82480_,
                    e.m_20189_() - eye.f_82481_, e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
        }
    }

    // ---- input ----

    public boolean isKeyHeld(int keyCode) { return heldKeys.contains(keyCode); }

    /** A key goes down: to the open screen, else to the key mappings bound to it. */
    public void pressKey(int keyCode, int modifiers) {
        heldKeys.add(keyCode);
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, modifiers);
        } else {
            KeyMapping.click(keyCode);
            KeyMapping.set(keyCode, true);
        }
    }

    public void releaseKey(int keyCode) {
        heldKeys.remove(keyCode);
        KeyMapping.set(keyCode, false);
    }

    /** A typed character, to the open screen. */
    public void typeChar(char c, int modifiers) {
        if (f_91080_ != null) f_91080_.m_5534_(c, modifiers);
    }

    public void moveMouse(double x, double y) {
        this.mouseX = x;
        this.mouseY = y;
    }

    /** A mouse click on the open screen at (x, y). */
    public boolean click(double x, double y, int button) {
        moveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6375_(x, y, button);
    }

    public boolean scroll(double x, double y, double delta) {
        moveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6050_(x, y, delta);
    }

    /** Use with nothing targeted, no screen open, main hand first: an empty hand posts RightClickEmpty, a held item is used (ends when it acts). */
    public void rightClickAir() {
        if (f_91074_ == null || f_91080_ != null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            if (f_91074_.m_21120_(hand).m_41619_()) {
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(f_91074_, hand));
            } else if (f_91072_.m_233721_(f_91074_, hand).m_19077_()) {
                return;
            }
        }
    }
}
