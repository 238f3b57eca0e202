/*
 * Connects a MainScreen to its layout: a banner area, a storage-analysis pager with its dot
 * indicator, two scroll containers, four feature cards plus AdsFree copies of them, the feature
 * icons with their detail and info buttons, and four more image buttons. Sixteen of these views
 * get a debounced listener that hands the tapped view to the single itemClick method, so that
 * method must branch on the view it is given. The binding keeps its own references to those
 * sixteen views, so unbind can clear the screen's fields and still detach every listener
 * afterwards.
 */
package com.lorsaria.automovetosdcard.screens;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class MainScreen_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. Every other field in this class is an extra handle on a clickable view,
     * used only to remove its listener.
     */
    private MainScreen target;

    private View cvAutoTransferView;

    private View cvSDCardView;

    private View cvPhoneView;

    private View cvPhoneManagerView;

    private View cvAutoTransferAdsFreeView;

    private View cvSDCardAdsFreeView;

    private View cvPhoneAdsFreeView;

    private View cvPhoneManagerAdsFreeView;

    private View ivAutoTransferDetailView;

    private View ivSdCardInfoView;

    private View ivPhoneInfoView;

    private View ivPhoneManagerInfoView;

    private View ivSettingView;

    private View ivInfoView;

    private View ivAddFreeView;

    private View ivAppCenterView;

    /**
     * All twenty-five lookups run in order and stop at the first id missing from source, or the
     * first view of the wrong class. The layout must therefore contain every id listed here.
     */
    public MainScreen_ViewBinding(MainScreen target, View source) {
        this.target = target;

        // The pager and its indicator are only stored here; linking them is left to the screen.
        target.rlBigBanner = Utils.findRequiredViewAsType(source, R.id.rlBigBanner, "field 'rlBigBanner'", RelativeLayout.class);
        target.vpStorageAnalysis = Utils.findRequiredViewAsType(source, R.id.vpStorageAnalysis, "field 'vpStorageAnalysis'", ViewPager.class);
        target.dotIndicator = Utils.findRequiredViewAsType(source, R.id.dotIndicator, "field 'dotIndicator'", DotsIndicator.class);
        View view;
        // Lookup and cast are split so that the same view can be put into the screen's field, kept
        // in cvAutoTransferView and given a listener. The description text is what the lookup
        // reports if the id is missing.
        view = Utils.findRequiredView(source, R.id.cvAutoTransfer, "field 'cvAutoTransfer' and method 'itemClick'");
        target.cvAutoTransfer = Utils.castView(view, R.id.cvAutoTransfer, "field 'cvAutoTransfer'", CardView.class);
        cvAutoTransferView = view;
        // Each anonymous listener holds the constructor's target parameter, so it keeps a path to
        // the screen even after this.target is cleared. ButterKnife's debouncing ignores a click
        // that comes while another debounced click is still queued on the main thread, which stops
        // a quick double tap from running itemClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        // The remaining cards follow the same pattern; every card and icon click reaches the one
        // itemClick, with no per-view method.
        view = Utils.findRequiredView(source, R.id.cvSDCard, "field 'cvSDCard' and method 'itemClick'");
        target.cvSDCard = Utils.castView(view, R.id.cvSDCard, "field 'cvSDCard'", CardView.class);
        cvSDCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvPhone, "field 'cvPhone' and method 'itemClick'");
        target.cvPhone = Utils.castView(view, R.id.cvPhone, "field 'cvPhone'", CardView.class);
        cvPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvPhoneManager, "field 'cvPhoneManager' and method 'itemClick'");
        target.cvPhoneManager = Utils.castView(view, R.id.cvPhoneManager, "field 'cvPhoneManager'", CardView.class);
        cvPhoneManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        // The two scroll containers are stored but not made clickable.
        target.hsView = Utils.findRequiredViewAsType(source, R.id.hsView, "field 'hsView'", HorizontalScrollView.class);
        target.hsAdsFree = Utils.findRequiredViewAsType(source, R.id.hsAdsFree, "field 'hsAdsFree'", NestedScrollView.class);
        // The AdsFree cards go through the same itemClick as the four cards above, so itemClick
        // receives one of eight card views and has to match each one by its id or by identity.
        view = Utils.findRequiredView(source, R.id.cvAutoTransferAdsFree, "field 'cvAutoTransferAdsFree' and method 'itemClick'");
        target.cvAutoTransferAdsFree = Utils.castView(view, R.id.cvAutoTransferAdsFree, "field 'cvAutoTransferAdsFree'", CardView.class);
        cvAutoTransferAdsFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvSDCardAdsFree, "field 'cvSDCardAdsFree' and method 'itemClick'");
        target.cvSDCardAdsFree = Utils.castView(view, R.id.cvSDCardAdsFree, "field 'cvSDCardAdsFree'", CardView.class);
        cvSDCardAdsFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvPhoneAdsFree, "field 'cvPhoneAdsFree' and method 'itemClick'");
        target.cvPhoneAdsFree = Utils.castView(view, R.id.cvPhoneAdsFree, "field 'cvPhoneAdsFree'", CardView.class);
        cvPhoneAdsFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvPhoneManagerAdsFree, "field 'cvPhoneManagerAdsFree' and method 'itemClick'");
        target.cvPhoneManagerAdsFree = Utils.castView(view, R.id.cvPhoneManagerAdsFree, "field 'cvPhoneManagerAdsFree'", CardView.class);
        cvPhoneManagerAdsFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        // For each feature, the detail or info image gets a listener. The plain icons
        // ivAutoTransfer, ivSDCard, ivPhoneStorage and ivPhoneManager are found and cast in one
        // step and get no listener.
        view = Utils.findRequiredView(source, R.id.ivAutoTransferDetail, "field 'ivAutoTransferDetail' and method 'itemClick'");
        target.ivAutoTransferDetail = Utils.castView(view, R.id.ivAutoTransferDetail, "field 'ivAutoTransferDetail'", AppCompatImageView.class);
        ivAutoTransferDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.ivAutoTransfer = Utils.findRequiredViewAsType(source, R.id.ivAutoTransfer, "field 'ivAutoTransfer'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.ivSdCardInfo, "field 'ivSdCardInfo' and method 'itemClick'");
        target.ivSdCardInfo = Utils.castView(view, R.id.ivSdCardInfo, "field 'ivSdCardInfo'", AppCompatImageView.class);
        ivSdCardInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.ivSDCard = Utils.findRequiredViewAsType(source, R.id.ivSDCard, "field 'ivSDCard'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.ivPhoneInfo, "field 'ivPhoneInfo' and method 'itemClick'");
        target.ivPhoneInfo = Utils.castView(view, R.id.ivPhoneInfo, "field 'ivPhoneInfo'", AppCompatImageView.class);
        ivPhoneInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.ivPhoneStorage = Utils.findRequiredViewAsType(source, R.id.ivPhoneStorage, "field 'ivPhoneStorage'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.ivPhoneManagerInfo, "field 'ivPhoneManagerInfo' and method 'itemClick'");
        target.ivPhoneManagerInfo = Utils.castView(view, R.id.ivPhoneManagerInfo, "field 'ivPhoneManagerInfo'", AppCompatImageView.class);
        ivPhoneManagerInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.ivPhoneManager = Utils.findRequiredViewAsType(source, R.id.ivPhoneManager, "field 'ivPhoneManager'", AppCompatImageView.class);
        // ivSetting, ivInfo, ivAddFree and ivAppCenter are all clickable and are routed to
        // itemClick as well, adding to the views that method must distinguish.
        view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'itemClick'");
        target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", AppCompatImageView.class);
        ivSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInfo, "field 'ivInfo' and method 'itemClick'");
        target.ivInfo = Utils.castView(view, R.id.ivInfo, "field 'ivInfo'", AppCompatImageView.class);
        ivInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAddFree, "field 'ivAddFree' and method 'itemClick'");
        target.ivAddFree = Utils.castView(view, R.id.ivAddFree, "field 'ivAddFree'", AppCompatImageView.class);
        ivAddFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'itemClick'");
        target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        ivAppCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target into a local before nulling this.target lets the method still clear the
        // screen's fields, while a repeat call throws at the check.
        MainScreen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The screen's view fields are nulled so it no longer holds the old views. Any code in the
        // screen that reads them after unbinding will see null.
        target.rlBigBanner = null;
        target.vpStorageAnalysis = null;
        target.dotIndicator = null;
        target.cvAutoTransfer = null;
        target.cvSDCard = null;
        target.cvPhone = null;
        target.cvPhoneManager = null;
        target.hsView = null;
        target.hsAdsFree = null;
        target.cvAutoTransferAdsFree = null;
        target.cvSDCardAdsFree = null;
        target.cvPhoneAdsFree = null;
        target.cvPhoneManagerAdsFree = null;
        target.ivAutoTransferDetail = null;
        target.ivAutoTransfer = null;
        target.ivSdCardInfo = null;
        target.ivSDCard = null;
        target.ivPhoneInfo = null;
        target.ivPhoneStorage = null;
        target.ivPhoneManagerInfo = null;
        target.ivPhoneManager = null;
        target.ivSetting = null;
        target.ivInfo = null;
        target.ivAddFree = null;
        target.ivAppCenter = null;

        // Listeners are removed through the binding's own view references because the screen's
        // fields were nulled above. Skipping this would leave each view holding the screen through
        // the captured target.
        cvAutoTransferView.setOnClickListener(null);
        cvAutoTransferView = null;
        cvSDCardView.setOnClickListener(null);
        cvSDCardView = null;
        cvPhoneView.setOnClickListener(null);
        cvPhoneView = null;
        cvPhoneManagerView.setOnClickListener(null);
        cvPhoneManagerView = null;
        cvAutoTransferAdsFreeView.setOnClickListener(null);
        cvAutoTransferAdsFreeView = null;
        cvSDCardAdsFreeView.setOnClickListener(null);
        cvSDCardAdsFreeView = null;
        cvPhoneAdsFreeView.setOnClickListener(null);
        cvPhoneAdsFreeView = null;
        cvPhoneManagerAdsFreeView.setOnClickListener(null);
        cvPhoneManagerAdsFreeView = null;
        ivAutoTransferDetailView.setOnClickListener(null);
        ivAutoTransferDetailView = null;
        ivSdCardInfoView.setOnClickListener(null);
        ivSdCardInfoView = null;
        ivPhoneInfoView.setOnClickListener(null);
        ivPhoneInfoView = null;
        ivPhoneManagerInfoView.setOnClickListener(null);
        ivPhoneManagerInfoView = null;
        ivSettingView.setOnClickListener(null);
        ivSettingView = null;
        ivInfoView.setOnClickListener(null);
        ivInfoView = null;
        ivAddFreeView.setOnClickListener(null);
        ivAddFreeView = null;
        // This is the last of the sixteen clickable views. A view given a listener in the
        // constructor also needs its own field and a matching pair of lines here, or its listener
        // outlives the binding.
        ivAppCenterView.setOnClickListener(null);
        ivAppCenterView = null;
    }
}
