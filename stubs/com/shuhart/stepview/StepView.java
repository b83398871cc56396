/*
 * Stand-in for StepView (com.shuhart.stepview, not served by any registry here): a plain row of
 * numbered steps; steps up to the current one are marked, and done(true) marks them all.
 */
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepView extends LinearLayout {
    private int stepCount;
    private int currentStep;
    private boolean done;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStepsNumber(int number) {
        stepCount = number;
        currentStep = Math.min(currentStep, Math.max(number - 1, 0));
        removeAllViews();
        for (int i = 0; i < number; i++) {
            TextView step = new TextView(getContext());
            step.setText(String.valueOf(i + 1));
            step.setGravity(Gravity.CENTER);
            step.setPadding(0, 16, 0, 16);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    /**
     * The animate flag is ignored, so the marks change at once. The library animates the move to
     * the new step when the flag is true.
     */
    public void go(int step, boolean animate) {
        if (step >= 0 && step < stepCount) {
            currentStep = step;
            refresh();
        }
    }

    public void done(boolean done) {
        this.done = done;
        refresh();
    }

    public int getStepCount() {
        return stepCount;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView step = (TextView) getChildAt(i);
            boolean reached = done || i <= currentStep;
            step.setTextColor(reached ? Color.WHITE : Color.DKGRAY);
            step.setBackgroundColor(reached ? Color.parseColor("#2E7D32") : Color.parseColor("#E0E0E0"));
            step.setTypeface(null, i == currentStep && !done ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
