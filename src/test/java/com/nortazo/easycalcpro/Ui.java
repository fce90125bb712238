/*
 * Test helpers that operate the calculator screen the way a user does and then let the looper
 * settle. press finds each key by reading MyCalcButton's private label fields through reflection.
 * It clicks a key whose first label matches or long-presses one whose second label matches, and
 * idles after each key so posted updates land before the next one. The public find walks the view
 * tree depth first for given text or a view class. The remaining helpers read the expression field
 * and the text the result line shows.
 */
package com.nortazo.easycalcpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Drives the calculator screen as a user does: through the keys of main.xml. */
final class Ui {
    private Ui() {
    }

    static EasyCalcProActivity start() {
        EasyCalcProActivity activity = Robolectric.buildActivity(EasyCalcProActivity.class).setup().get();
        // Runs the work posted at startup so the screen is settled before the first key.
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper; callers use it after any input that posts
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the key labelled with the command, or long-presses the key that has it as its second label. */
    static void press(EasyCalcProActivity activity, int... commands) {
        for (int command : commands) {
            // A primary match is tried first, so a command that sits on both labels is always
            // clicked, never long-pressed.
            MyCalcButton key = find(activity.findViewById(R.id.kbSwitcher), "primaryResId", command);
            if (key != null) {
                key.performClick();
            } else {
                key = find(activity.findViewById(R.id.kbSwitcher), "secondaryResId", command);
                // The message gives the resource entry name of the command that has no key.
                if (key == null)
                    throw new AssertionError("no key for " + activity.getResources().getResourceEntryName(command));
                key.performLongClick();
            }
            idle();
        }
    }

    /** The text of the expression field. */
    static String expression(EasyCalcProActivity activity) {
        return activity.expression.getText().toString();
    }

    /** The text the result line shows now: the result, or a message over it. */
    static String shown(EasyCalcProActivity activity) {
        return ((TextView) activity.resultLine.getCurrentView()).getText().toString();
    }

    /** The first view in the tree that shows the text, or that is an instance of the class. */
    static View find(View v, Object label) {
        // The search is depth first, a parent before its children, and the first match wins; text
        // must match exactly.
        if (label instanceof Class ? ((Class<?>) label).isInstance(v)
                : v instanceof TextView && label.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null)
                    return f;
            }
        return null;
    }

    /**
     * A button's field is read by name, and a mismatch returns null at once without searching
     * further below it.
     */
    private static MyCalcButton find(View view, String field, int command) {
        if (view instanceof MyCalcButton) {
            try {
                Field f = MyCalcButton.class.getDeclaredField(field);
                f.setAccessible(true);
                return f.getInt(view) == command ? (MyCalcButton) view : null;
            } catch (ReflectiveOperationException e) {
                // A missing or unreadable field fails the test instead of counting the key as
                // unmatched.
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MyCalcButton key = find(group.getChildAt(i), field, command);
                if (key != null)
                    return key;
            }
        }
        return null;
    }
}
