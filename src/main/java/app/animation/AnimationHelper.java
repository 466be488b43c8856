package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

/**
 * View animations shared by the screens: fades, slides, scaling and vertical moves. Each call
 * starts its animation at once (after startDelay) and returns; endAction runs when it has run
 * to its end.
 */
public final class AnimationHelper {

	private AnimationHelper() {
	}

	/**
	 * Fades the view's alpha from {@code from} to {@code to}. A fade that raises the alpha makes
	 * the view visible first. repeatCount extra runs play backwards and forwards in turn.
	 * endAction runs once the animation has ended.
	 */
	public static void fade(View view, float from, float to, int duration, int repeatCount, long startDelay,
			Animator.AnimatorListener listener, Runnable endAction) {
		showIfRaised(view, from, to);
		start(ObjectAnimator.ofFloat(view, View.ALPHA, from, to), duration, repeatCount, startDelay, listener, endAction);
	}

	/**
	 * Fades the view's alpha from {@code from} to {@code to}. A view faded out to 0 is set
	 * INVISIBLE when the fade ends (GONE with goneAtEnd), so it takes no more touches.
	 */
	public static void animateAlpha(final View view, final boolean goneAtEnd, float from, final float to, int duration,
			long startDelay, Animator.AnimatorListener listener) {
		showIfRaised(view, from, to);
		start(ObjectAnimator.ofFloat(view, View.ALPHA, from, to), duration, 0, startDelay, listener, () -> {
			if (to == 0.0f) {
				view.setVisibility(goneAtEnd ? View.GONE : View.INVISIBLE);
			}
		});
	}

	/**
	 * Slides the view along X between hiddenX and shownX. show slides it in (from hiddenX to
	 * shownX, visible from the start); otherwise it slides out (from shownX to hiddenX) and is
	 * left INVISIBLE.
	 */
	public static void slide(final View view, final boolean show, int hiddenX, int shownX, int duration, long startDelay,
			Animator.AnimatorListener listener, final Runnable endAction) {
		if (show) {
			view.setVisibility(View.VISIBLE);
		}
		float from = show ? hiddenX : shownX;
		float to = show ? shownX : hiddenX;
		start(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to), duration, 0, startDelay, listener, () -> {
			if (!show) {
				view.setVisibility(View.INVISIBLE);
			}
			if (endAction != null) {
				endAction.run();
			}
		});
	}

	/**
	 * Scales the view in both directions from {@code from} to {@code to}; with reverse it scales
	 * back to {@code from} afterwards.
	 */
	public static void animateScale(View view, float from, float to, int duration, long startDelay, boolean reverse) {
		if (view == null) return; // a view the layout lacks (the phone risks page has no web item) is not scaled
		animateScale(view, from, to, duration, reverse ? 1 : 0, startDelay, null, null);
	}

	/**
	 * Scales the view in both directions from {@code from} to {@code to}. repeatCount extra runs
	 * play backwards and forwards in turn. endAction runs once the animation has ended.
	 */
	public static void animateScale(View view, float from, float to, int duration, int repeatCount, long startDelay,
			Animator.AnimatorListener listener, Runnable endAction) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
		start(animator, duration, repeatCount, startDelay, listener, endAction);
	}

	/** Moves the view along Y from {@code from} to {@code to}. */
	public static void animateTranslationY(View view, float from, float to, long duration) {
		start(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to), duration, 0, 0L, null, null);
	}

	/** Moves every view of the list along Y from {@code from} to {@code to}, together. */
	public static void animateTranslationY(List<View> views, float from, float to, long duration) {
		for (View view : views) {
			animateTranslationY(view, from, to, duration);
		}
	}

	private static void showIfRaised(View view, float from, float to) {
		if (to > from) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private static void start(ObjectAnimator animator, long duration, int repeatCount, long startDelay,
			Animator.AnimatorListener listener, final Runnable endAction) {
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		if (repeatCount > 0) {
			animator.setRepeatCount(repeatCount);
			animator.setRepeatMode(ValueAnimator.REVERSE);
		}
		if (listener != null) {
			animator.addListener(listener);
		}
		if (endAction != null) {
			animator.addListener(new AnimatorListenerAdapter() {
				private boolean canceled;

				@Override
				public void onAnimationCancel(Animator animation) {
					canceled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!canceled) {
						endAction.run();
					}
				}
			});
		}
		// A new animation of the same property of the same view replaces a running one, whose
		// endAction then doesn't run.
		animator.setAutoCancel(true);
		animator.start();
	}
}
