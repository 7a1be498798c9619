/*
 * Reads two boolean flags from helper XML attributes and, once attached to a ConstraintLayout
 * parent, copies its own visibility to views the parent returns for entries of s and adds its
 * elevation to their translationZ. The flags are only set in i, so i must run before attachment
 * for onAttachedToWindow to act on them. Later visibility or elevation changes do not touch those
 * views directly; they pass the parent to f instead.
 */
package ui;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import styles.Styleables;

public abstract class ReferencedViewHelper extends androidx.constraintlayout.widget.a_2 {
    /**
     * Both flags start false and are set to true by i when the matching attribute is present;
     * nothing in this class resets them.
     */
    public boolean applyVisibility;
    public boolean applyElevation;

    protected ReferencedViewHelper() {
        super(null);
    }

    @Override
    public final void i(AttributeSet attributeSet) {
        super.i(attributeSet);
        if (attributeSet != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attributeSet, Styleables.helperAttrs);
            int count = arr.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = arr.getIndex(i);
                // Styleable indexes of the visibility and elevation flags.
                if (attr == 6) {
                    this.applyVisibility = true;
                } else if (attr == 22) {
                    this.applyElevation = true;
                }
            }
            // The TypedArray is recycled after the loop so its storage goes back to the framework.
            arr.recycle();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                // Only the first t entries of s are visited, and any that the parent's d maps to
                // null are skipped.
                for (int i = 0; i < this.t; i++) {
                    View view = constraintLayout.d(this.s[i]);
                    if (view != null) {
                        if (this.applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Elevation is added to the existing translationZ only when positive, so
                        // each attach accumulates it: translationZ 2 with elevation 4 becomes 6,
                        // then 10 after a second attach.
                        if (this.applyElevation && elevation > 0.0f) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // After each change a ConstraintLayout parent is passed to f, the same call g makes; a
        // missing or other parent skips it.
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ConstraintLayout)) {
            f((ConstraintLayout) parent);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ConstraintLayout)) {
            f((ConstraintLayout) parent);
        }
    }

    @Override
    public final void g(ConstraintLayout constraintLayout) {
        f(constraintLayout);
    }
}
