/*
 * Draw returns a text report instead of rendering, and it reads the model, texture and animation
 * files from the classpath on every call, whereas GeckoLib loads them with the game's resources.
 */
package software.bernie.geckolib.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;

/**
 * Stand-in for GeckoLib's GeoEntityRenderer. Drawing loads the model's three files from the
 * classpath (assets/namespace/path), failing when one is missing, runs the entity's controllers
 * and reports the texture and the animation chosen, which must be in the animation file.
 */
public class GeoEntityRenderer<T extends class_1297 & GeoEntity> extends class_897<T> {
    private final GeoModel<T> model;

    public GeoEntityRenderer(class_5617.class_5618 context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String draw(T entity) {
        load(model.getModelResource(entity));
        class_2960 texture = model.getTextureResource(entity);
        load(texture);
        class_2960 animationFile = model.getAnimationResource(entity);
        JsonObject animations = JsonParser.parseString(load(animationFile)).getAsJsonObject().getAsJsonObject("animations");
        AnimatableManager.ControllerRegistrar registrar = new AnimatableManager.ControllerRegistrar();
        entity.registerControllers(registrar);
        List<String> playing = new ArrayList<>();
        for (AnimationController<?> controller : registrar.controllers) {
            // Each controller gets a fresh state on every draw, so no animation carries over
            // between frames, unlike GeckoLib's controllers, which keep their current animation.
            AnimationState<T> state = new AnimationState<>();
            if (((AnimationController<T>) controller).handler().handle(state) != PlayState.CONTINUE) continue;
            for (RawAnimation.Stage stage : state.animation().stages) {
                if (animations == null || !animations.has(stage.name()))
                    throw new IllegalStateException("Animation '" + stage.name() + "' is not in " + animationFile);
                playing.add(stage.name() + " (" + stage.loop() + ")");
            }
        }
        return "texture " + texture + ", animation " + (playing.isEmpty() ? "none" : String.join(", ", playing));
    }

    private static String load(class_2960 id) {
        String path = "assets/" + id.namespace() + "/" + id.method_12832();
        try (InputStream in = GeoEntityRenderer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing resource " + path);
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
    }
}
