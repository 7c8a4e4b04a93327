/*
 * Robolectric tests for the MenuSlider inside FaceChangerActivity. The bar keeps some buttons and
 * moves the rest into a dropdown (menu_layout), which open_menu shows. A tap on a dropdown button
 * switches the activity's mode and closes the menu. Back closes an open menu before it would close
 * the activity. setButtonVisibility hides and restores buttons in place. Opening and closing are
 * animated, so the tests advance the main looper's clock before they check isOpened.
 */
package com.dordevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.dordevik.common.editor.R;
import com.dordevik.facechanger.editor.EaselView;
import com.j7.faceeditor.Activities.FaceChangerActivity;
import com.j7.faceeditor.DeepEffects.FilterAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuSliderTest {

    private FaceChangerActivity activity;
    private MenuSlider slider;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(FaceChangerActivity.class).setup().get();
        slider = activity.findViewById(R.id.menu_mediator);
        // Runs whatever the activity posted during setup, so every test starts from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup openDropdown() {
        slider.findViewById(R.id.open_menu).performClick();
        // Three seconds of looper time let the opening animation finish before isOpened is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(slider.isOpened());
        return activity.findViewById(R.id.menu_layout);
    }

    @Test
    public void dropdownHoldsTheButtonsBeyondTheBarAndATapSwitchesModeAndHidesIt() {
        ViewGroup dropdown = openDropdown();
        assertEquals(3, dropdown.getChildCount());
        assertTrue(slider.findViewById(R.id.enableFaceChangeOption) != null);
        // The face change button is found under the slider, so it stays on the bar. The effects
        // button is not, because it sits in the dropdown, which is why the next tap looks it up
        // through the activity.
        assertTrue(slider.findViewById(R.id.enableEffectsOption) == null);

        activity.findViewById(R.id.enableEffectsOption).performClick();
        // Effects mode puts a FilterAdapter on the items gallery.
        assertTrue(((Gallery) activity.findViewById(R.id.items_gallery)).getAdapter() instanceof FilterAdapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(slider.isOpened());

        openDropdown();
        activity.findViewById(R.id.enableexit).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The exit button in the dropdown opens the store page of the promoted app from Config.
        assertEquals("market://details?id=" + com.base.Config.ADD_APP_LINK, store.getDataString());
    }

    @Test
    public void barButtonReachesTheActivityAndBackClosesAnOpenMenuFirst() {
        slider.findViewById(R.id.enableReplaceOption).performClick();
        // A bar button works without opening the menu: replace turns on the easel's background
        // mode.
        assertTrue(((EaselView) activity.findViewById(R.id.easel)).isBackgroundActive);

        openDropdown();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(slider.isOpened());
        // Back with the menu open only closes the menu, and the activity stays alive.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBarWithFewerButtonsThanItShowsKeepsThemAll() {
        MenuSlider bar = new MenuSlider(activity, null);
        bar.addView(new ButtonMenu(activity, null));
        // onFinishInflate is called by hand because this bar is built in code, not inflated from
        // XML. The lone button must stay first, and the bar must end up with three children.
        bar.onFinishInflate();
        assertTrue(bar.getChildAt(0) instanceof ButtonMenu);
        assertEquals(3, bar.getChildCount());
    }

    @Test
    public void hiddenButtonsComeBackWhereTheyWere() {
        ViewGroup dropdown = openDropdown();
        // The row at index 1 is kept, to check later that the same view comes back to the same
        // place.
        View row = dropdown.getChildAt(1);
        // Hiding a dropdown button removes its row, so the count drops from 3 to 2. The true
        // result shows that the id was found.
        assertTrue(slider.setButtonVisibility(R.id.enableReplaceFramesOption, View.GONE));
        assertEquals(2, dropdown.getChildCount());
        assertTrue(slider.setButtonVisibility(R.id.enableReplaceFramesOption, View.VISIBLE));
        assertSame(row, dropdown.getChildAt(1));
        assertEquals(View.VISIBLE, row.getVisibility());

        slider.setButtonVisibility(R.id.enableFaceChangeOption, View.GONE);
        // A button on the bar is hidden with GONE rather than removed, so it can still be found.
        assertEquals(View.GONE, slider.findViewById(R.id.enableFaceChangeOption).getVisibility());
    }
}
