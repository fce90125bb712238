/*
 * Opens the calculator activity and checks its first state: the modes and result lines exist, the
 * expression is empty and the keyboard switcher is visible.
 */
package com.nortazo.easycalcpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void calculatorScreenOpens() {
        EasyCalcProActivity activity = Robolectric.buildActivity(EasyCalcProActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.modes_line));
        assertNotNull(activity.findViewById(R.id.result_line));
        EditText expression = activity.findViewById(R.id.expression);
        assertEquals("", expression.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kbSwitcher).getVisibility());
        MainView mainView = activity.findViewById(R.id.mainview);
        // Only the first child of mainview is shown at start.
        assertEquals(View.GONE, mainView.getChildAt(1).getVisibility());
    }
}
