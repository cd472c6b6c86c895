package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for GeckoLib's RawAnimation: animation names in order, each with how it plays. */
public final class RawAnimation {
    public record Stage(String name, String loop) {}

    public final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, "loop")); return this; }
    public RawAnimation thenPlayAndHold(String name) { stages.add(new Stage(name, "hold")); return this; }
}
