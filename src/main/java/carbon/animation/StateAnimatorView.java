/*
 * Contract for views that register and unregister StateAnimator instances.
 */
package carbon.animation;

public interface StateAnimatorView {
    void addStateAnimator(StateAnimator stateAnimator);

    void removeStateAnimator(StateAnimator stateAnimator);
}
