/*
 * Base for stickers placed on a canvas by a Matrix. Subclasses supply the drawable, its intrinsic
 * size and the drawing, and this class derives centre, rotation and scale from the matrix. Centre
 * and corner points start in the sticker's own unscaled space and are then mapped through the
 * matrix. getMatrixValue reuses one buffer for every read.
 */
package app.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable

abstract class Sticker {
    val boundPoints = FloatArray(8)

    val centerPoint = FloatArray(2)

    val cornerPoints = FloatArray(8)

    val mappedCorners = FloatArray(8)

    /**
     * Filled with all nine matrix entries on each getMatrixValue call, using Android's layout:
     * index 0 is scale-x, 1 skew-x and 3 skew-y.
     */
    val matrixValues = FloatArray(9)

    val rect = RectF()

    @JvmField
    val matrix = Matrix()
    @JvmField
    var createdAt = 0L
    var flipX = false
    var flipY = false

    abstract val drawable: Drawable

    abstract val intrinsicHeight: Int

    abstract val intrinsicWidth: Int

    abstract fun draw(canvas: Canvas)

    /**
     * Returns a new PointF on each read, holding the intrinsic centre mapped through the matrix.
     * For example, a 200x100 sticker translated by (50,20) gives (150,70).
     */
    val centerPointDynamic: PointF
        get() {
            val pointF = PointF()
            calcCenter(pointF)
            mapCenter(pointF, FloatArray(2), FloatArray(2))
            return pointF
        }

    // The mapped centre, under the name the sticker views use
    val center: PointF
        get() = centerPointDynamic

    /**
     * Working in floats keeps odd sizes exact, so a width of 101 gives 50.5 rather than 50.
     */
    fun calcCenter(dst: PointF) {
        dst.set(intrinsicWidth * 1.0f / 2.0f, intrinsicHeight * 1.0f / 2.0f)
    }

    fun getMatrixValue(matrix: Matrix, index: Int): Float {
        matrix.getValues(this.matrixValues)
        return this.matrixValues[index]
    }

    // Corner points (x, y pairs) of the unmapped sticker, swapped according to the flip state
    fun getPoints(points: FloatArray) {
        // With only flipX set on a 200x100 sticker, the first pair becomes (200,0), so the
        // top-left slot holds the right edge.
        if (!flipX) {
            if (!flipY) {
                points[0] = 0.0f
                points[1] = 0.0f
                points[2] = intrinsicWidth.toFloat()
                points[3] = 0.0f
                points[4] = 0.0f
                points[5] = intrinsicHeight.toFloat()
                points[6] = intrinsicWidth.toFloat()
                points[7] = intrinsicHeight.toFloat()
            } else {
                points[0] = 0.0f
                points[1] = intrinsicHeight.toFloat()
                points[2] = intrinsicWidth.toFloat()
                points[3] = intrinsicHeight.toFloat()
                points[4] = 0.0f
                points[5] = 0.0f
                points[6] = intrinsicWidth.toFloat()
                points[7] = 0.0f
            }
        } else if (!flipY) {
            points[0] = intrinsicWidth.toFloat()
            points[1] = 0.0f
            points[2] = 0.0f
            points[3] = 0.0f
            points[4] = intrinsicWidth.toFloat()
            points[5] = intrinsicHeight.toFloat()
            points[6] = 0.0f
            points[7] = intrinsicHeight.toFloat()
        } else {
            points[0] = intrinsicWidth.toFloat()
            points[1] = intrinsicHeight.toFloat()
            points[2] = 0.0f
            points[3] = intrinsicHeight.toFloat()
            points[4] = intrinsicWidth.toFloat()
            points[5] = 0.0f
            points[6] = 0.0f
            points[7] = 0.0f
        }
    }

    /**
     * Overwrites dst and src, and leaves the mapped centre in mappedPoints. Both arrays need at
     * least two slots.
     */
    fun mapCenter(dst: PointF, mappedPoints: FloatArray, src: FloatArray) {
        calcCenter(dst)
        src[0] = dst.x
        src[1] = dst.y
        mapPoints(mappedPoints, src)
        dst.set(mappedPoints[0], mappedPoints[1])
    }

    /**
     * Negates atan2(skew-x, scale-x). A 90 degree setRotate stores -1 at index 1 and 0 at index 0,
     * so atan2 gives -90 and the result is 90.
     */
    fun getRotation(): Float {
        return Math.toDegrees(
            -Math.atan2(
                getMatrixValue(matrix, 1).toDouble(), getMatrixValue(
                    matrix,
                    0
                ).toDouble()
            )
        ).toFloat()
    }

    /**
     * Takes the length of the first column, which rotation does not change. Scale 2 rotated by 90
     * degrees gives sqrt(0 + 4) = 2, and only the x scale is measured.
     */
    fun getScale(matrix: Matrix): Float {
        return Math.sqrt(
            Math.pow(getMatrixValue(matrix, 0).toDouble(), 2.0) + Math.pow(
                getMatrixValue(
                    matrix,
                    3
                ).toDouble(), 2.0
            )
        ).toFloat()
    }

    val scaledHeight: Float
        get() = getScale(matrix) * intrinsicHeight.toFloat()

    val scaledWidth: Float
        get() = getScale(matrix) * intrinsicWidth.toFloat()

    fun mapPoints(dst: FloatArray, src: FloatArray) {
        matrix.mapPoints(dst, src)
    }

    /**
     * Copies the values into the sticker's own matrix instead of keeping the reference, and a null
     * argument resets it to identity. Returns this so calls can be chained.
     */
    fun setMatrix(matrix: Matrix?): Sticker {
        this.matrix.set(matrix)
        return this
    }
}
