/*
 * Rebuilds a matrix on each tick from three separate animators, then runs block so the caller can
 * use it.
 */
package animation

import android.animation.ValueAnimator
import android.graphics.Matrix

class MatrixAnimationUpdater(
    val matrix: Matrix,
    val sx: ValueAnimator,
    val tx: ValueAnimator,
    val ty: ValueAnimator,
    val block: () -> Unit
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Resetting stops frames from compounding, and scaling comes before translation, so tx and
        // ty stay unscaled.
        matrix.reset()
        // The same animated value scales both axes
        matrix.preScale(sx!!.animatedValue as Float, sx!!.animatedValue as Float)
        matrix.postTranslate(
            (tx!!.animatedValue as Float)!!,
            ty!!.animatedValue as Float
        )
        block()
    }
}
