package com.lorsaria.automovetosdcard.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsaria.automovetosdcard.interfaces.AdCompleteListener;
import com.lorsaria.automovetosdcard.interfaces.BasePresenter;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout the screen names and binds its views.
 */
public abstract class BaseScreen extends AppCompatActivity {

    private static boolean openedForResult;
    protected Context context;

    /**
     * Layout of the screen; null when the screen sets none.
     */
    protected Integer getLayoutResId() {
        // Null means the screen sets its own content, and no views are bound.
        return null;
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Told when an ad flow started by the screen is over.
     */
    public AdCompleteListener getAdCompleteListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout so that code running from here on can use it.
        context = this;
        Integer layout = getLayoutResId();
        if (layout != null) {
            setContentView(layout);
            // Bound only after setContentView, since the bound views are looked up in that
            // content.
            ButterKnife.bind(this);
        }
    }

    public void showMessage(String message, boolean shortDuration) {
        // shortDuration false shows the long toast.
        Toast.makeText(this, message, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public void startScreen(Intent intent) {
        startActivity(intent);
    }


    public static void setOpenedForResult(boolean opened) {
        openedForResult = opened;
    }
}
