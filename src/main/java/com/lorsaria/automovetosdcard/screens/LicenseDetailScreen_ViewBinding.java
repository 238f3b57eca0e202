/*
 * Binds a LicenseDetailScreen to its search view, title text, back image and web view, and undoes
 * that in unbind, which may run only once.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class LicenseDetailScreen_ViewBinding implements Unbinder {
    private LicenseDetailScreen target;

    private View ivBackView;

    public LicenseDetailScreen_ViewBinding(LicenseDetailScreen target, View source) {
        this.target = target;

        target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
        // The field tvTitle is filled from the view with id tvHeaderTitle, so a rename of either
        // the field or the id must keep this pairing.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This handler takes no argument, unlike itemClick on the other screens, since the
                // back image is the only clickable view wired here.
                target.itemClick();
            }
        });
        target.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
    }

    @Override
    public void unbind() {
        LicenseDetailScreen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svSearch = null;
        target.tvTitle = null;
        target.ivBack = null;
        target.wvAll = null;

        // Detaching the listener releases the screen that the listener still captures after
        // this.target has been cleared.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
