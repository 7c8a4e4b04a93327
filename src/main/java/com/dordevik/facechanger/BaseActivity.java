/*
 * Base activity that looks up the app's own package info when it is created. It sends clicks on
 * views registered through setClickListener to an onClick(id, view) hook that subclasses override.
 * Back first tries to close the side menu held in mMenuMediator, and only leaves the screen when
 * no menu was hidden.
 */
package com.dordevik.facechanger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.base.Activities.InitialBaseActivity;
import com.dordevik.MenuSlider;

public class BaseActivity extends InitialBaseActivity {
    Context context;
    /**
     * Stays null if the package lookup fails.
     */
    PackageInfo pInfo=null;
    //--------------------------- side menu -------------------
    protected MenuSlider mMenuMediator;
    /**
     * One shared listener serves every view registered through setClickListener.
     */
    private final ClickListener mClickListener = new ClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        try {
            // Flag 0 asks for the basic package info only; a failed lookup is printed and leaves
            // pInfo null.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes the view's id along so subclasses can switch on it without their own
            // listener.
            BaseActivity.this.onClick(v.getId(), v);
        }
    }
    @Override
    public void setClickListener(int res) {
        View v = findViewById(res);
        // An id that is not in the current layout is skipped without error.
        if (v != null) {
            v.setOnClickListener(mClickListener);
        }
    }
    @Override
    protected void onClick(int id, View v) {
    }

    /**
     * Hide menu.
     *
     * @return true, if menu hide.
     */
    protected final boolean hideMenu() {
        // False when no menu mediator is set, so Back then goes on as normal.
        return mMenuMediator != null && mMenuMediator.hideMenu();
    }

    @Override
    public void onBackPressed() {
        // Back consumes the press when it closed an open menu; otherwise the activity handles it
        // as usual.
        if (!hideMenu()) {
            super.onBackPressed();
        }
    }
}
