/*
 * Measures constraint-layout widgets one at a time through a caller-supplied listener, and lays
 * out a container at a requested size. measure loads a widget's dimension behaviours and current
 * size into the shared MeasureState, lets the listener write measured values into that state, then
 * copies them back onto the widget. The same MeasureState object is overwritten on every call, so
 * calls must not overlap. collectMatchConstraintWidgets gathers children with a MATCH_CONSTRAINT
 * dimension into widgets. layoutContainer passes a size to the given layout, then sets an
 * optimization level on the stored container and calls T().
 */
package measure;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class ConstraintMeasurer {
    /**
     * Rebuilt by collectMatchConstraintWidgets, which clears any earlier contents first.
     */
    public final ArrayList<ConstraintWidget> widgets = new ArrayList<>();
    public androidx.constraintlayout.core.widgets.d_2 container;
    /**
     * A single scratch object reused by every measure call and handed to the listener.
     */
    public MeasureState measureState = new MeasureState();

    public static final class MeasureState {
        public int height;
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public boolean hasBaseline;
        public int measuredBaseline;
        public int measuredHeight;
        public int measuredWidth;
        public boolean needsLayout;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
        public int width;
        /**
         * Holds the pass number only while the listener runs and is reset to 0 afterwards.
         */
        public int layoutPass;
    }

    public interface MeasureListener {
    }

    public ConstraintMeasurer(androidx.constraintlayout.core.widgets.d_2 constraintLayout) {
        this.container = constraintLayout;
    }

    public final boolean measure(MeasureListener measureListener, ConstraintWidget constraintWidget, int layoutPass) {
        MeasureState measureState;
        measureState = this.measureState;
        ConstraintWidget.DimensionBehaviour[] constraintWidgetDimensionBehaviourArray = constraintWidget.U;
        measureState.horizontalBehavior = constraintWidgetDimensionBehaviourArray[0];
        measureState.verticalBehavior = constraintWidgetDimensionBehaviourArray[1];
        measureState.width = constraintWidget.r();
        measureState.height = constraintWidget.k();
        MeasureState state = this.measureState;
        state.needsLayout = false;
        state.layoutPass = layoutPass;
        boolean measurer = state.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean needsSolverPass = state.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        // Both checks use Y. Example: horizontal MATCH_CONSTRAINT with Y = 1.5 and t[0] = 4 is
        // reported to the listener as FIXED. With Y = 0 the behaviour stays MATCH_CONSTRAINT.
        boolean horizontalMatchConstraint = (measurer) && constraintWidget.Y > 0.0f;
        boolean verticalMatchConstraint = (needsSolverPass) && constraintWidget.Y > 0.0f;
        if (horizontalMatchConstraint && constraintWidget.t[0] == 4) {
            state.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalMatchConstraint && constraintWidget.t[1] == 4) {
            state.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        ((ConstraintLayout.c_2) measureListener).b(constraintWidget, state);
        // Results come from the shared state. A field the listener does not write keeps its value
        // from the previous call.
        constraintWidget.Q(measureState.measuredWidth);
        constraintWidget.L(this.measureState.measuredHeight);
        constraintWidget.E = this.measureState.hasBaseline;
        constraintWidget.I(this.measureState.measuredBaseline);
        this.measureState.layoutPass = 0;
        // needsLayout is reset to false before the listener runs, so true can only come from the
        // listener.
        return this.measureState.needsLayout;
    }

    public final void layoutContainer(androidx.constraintlayout.core.widgets.d_2 layout, int optimizationLevel, int width, int height) {
        // d0 and e0 are read before O(0) and N(0) run, and are passed back to O and N after width
        // and height are applied.
        int originalWidth = layout.d0;
        int originalHeight = layout.e0;
        layout.O(0);
        layout.N(0);
        layout.Q(width);
        layout.L(height);
        layout.O(originalWidth);
        layout.N(originalHeight);
        androidx.constraintlayout.core.widgets.d_2 constraintWidget = this.container;
        // The optimization level and T() apply to the stored container, not to the layout
        // parameter.
        constraintWidget.u0 = optimizationLevel;
        constraintWidget.T();
    }

    public final void collectMatchConstraintWidgets(androidx.constraintlayout.core.widgets.d_2 layoutWidget) {
        this.widgets.clear();
        int widgetsCount = layoutWidget.r0.size();
        for (int i = 0; i < widgetsCount; i++) {
            ConstraintWidget widget = layoutWidget.r0.get(i);
            ConstraintWidget.DimensionBehaviour[] behaviours = widget.U;
            if (behaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || behaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                this.widgets.add(widget);
            }
        }
        // b0 runs after collection even when no child matched.
        layoutWidget.b0();
    }
}
