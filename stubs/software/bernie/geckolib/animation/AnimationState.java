package software.bernie.geckolib.animation;

/** Stand-in for GeckoLib's AnimationState: records the animation a handler sets. */
public class AnimationState<T> {
    private RawAnimation animation;

    public PlayState setAndContinue(RawAnimation animation) {
        this.animation = animation;
        return PlayState.CONTINUE;
    }

    public RawAnimation animation() { return animation; }
}
