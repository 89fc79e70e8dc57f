/*
 * Runs one-shot property animations on a view: a scale pulse, a two-phase rotation flip around the
 * X axis and a damped horizontal shake. Each call builds fresh animators, puts the optional start
 * delay on an AnimatorSet and starts it at once. End callbacks let callers swap content mid-flip
 * or act after the whole flip.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class FlipAnimations {
    companion object {
        fun startScaleFlip(
            view: View,
            onFirstFlipEnd: () -> Unit = {},
            onSecondFlipEnd: () -> Unit = {},
            duration: Long = 200,
            delay: Long = 0
        ) {
            // Both axes dip to 90% and then overshoot to 110% before returning to full size.
            val scaleFlipFirstX = ObjectAnimator.ofFloat(view, "scaleX", 1f, .9f, 1.1f, 1f)
            val scaleFlipFirstY = ObjectAnimator.ofFloat(view, "scaleY", 1f, .9f, 1.1f, 1f)

            scaleFlipFirstX.interpolator = DecelerateInterpolator(0.5f)
            scaleFlipFirstY.interpolator = DecelerateInterpolator(0.5f)

            scaleFlipFirstX.duration = duration
            scaleFlipFirstY.duration = duration

            // Fires when the X scale animator ends, which is when the set ends too, since both run
            // together with equal duration.
            scaleFlipFirstX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onFirstFlipEnd()
                }
            })

            val scaleFlipSet = AnimatorSet()

            scaleFlipSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onSecondFlipEnd()
                }
            })

            scaleFlipSet.playTogether(scaleFlipFirstX, scaleFlipFirstY)
            scaleFlipSet.startDelay = delay
            scaleFlipSet.start()
        }

        fun startRotationFlip(
            view: View,
            onFirstFlipEnd: () -> Unit = {},
            onSecondFlipEnd: () -> Unit = {},
            duration: Long = 150,
            delay: Long = 0
        ) {
            // Phase one turns the view edge-on over 200 ms, and onFirstFlipEnd fires when it
            // reaches 90 degrees.
            val rotateFlipFirstX = ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f)

            rotateFlipFirstX.duration = 200

            rotateFlipFirstX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onFirstFlipEnd()
                }
            })

            // Phase two starts from the opposite edge at -90, passes flat, overshoots to 40 and
            // -10, then settles at 0 over 700 ms.
            val rotateFlipSecondX =
                ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f, 40f, -10f, 0f)

            rotateFlipSecondX.duration = 700

            rotateFlipSecondX.interpolator = DecelerateInterpolator(0.5f)

            rotateFlipSecondX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onSecondFlipEnd()
                }
            })

            val rotateFlipSet = AnimatorSet()
            rotateFlipSet.startDelay = delay

            // before() chains the phases, so the second starts only after the first ends, and the
            // set's delay comes before both.
            rotateFlipSet.play(rotateFlipFirstX).before(rotateFlipSecondX)
            rotateFlipSet.start()
        }

        fun startShake(view: View, duration: Long = 300, delay: Long = 0) {

            // The pixel offsets shrink with each swing, 10, -8, 6, -4, 2, so the view settles back
            // at rest.
            val shakeAnimation =
                ObjectAnimator.ofFloat(view,
                    "translationX",
                    0f, 10f, -8f, 6f, -4f, 2f, 0f)

            shakeAnimation.interpolator = DecelerateInterpolator(0.5f)

            shakeAnimation.duration = duration

            val shakeSet = AnimatorSet()

            shakeSet.play(shakeAnimation)
            shakeSet.startDelay = delay
            shakeSet.start()
        }
    }
}
