package com.base.Activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Root of the app's screens: a support FragmentActivity with the click, toast and visibility
 * helpers that the screens override or call.
 */
public class InitialBaseActivity extends FragmentActivity {

    /**
     * Registers the click handler for the view with this id; the base has no handler to register.
     */
    public void setClickListener(int res) {
    }

    /**
     * Screens override this to react to a click on the view with the given id; the base ignores
     * every click.
     */
    protected void onClick(int id, View v) {
    }

    /**
     * Opens the promoted app; screens give their own target.
     */
    public void doClickTag() {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the layout has no view with this id.
     */
    public void setViewVisibility(int id, int visibility) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
