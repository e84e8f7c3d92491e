// Stand-in for Carbon's StateAnimator: StateAnimatorView only names it.
package carbon.animation;

public class StateAnimator {
}
