package com.lorsaria.automovetosdcard.screens;

import android.os.Bundle;

import app.module.core.interfaces.Presenter;
import app.module.core.utils.ServiceUtil;
import app.module.core.utils.logging.Logger;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;
import com.lorsaria.automovetosdcard.fileTransferService.FileListenerService;

/**
 * Screen that only restarts FileListenerService with the saved "treeUri" and then closes; nothing
 * from its layout stays on screen once onCreate finishes.
 */
public class RestartActivity extends BaseActivity {

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_restart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string is passed on when no "treeUri" was saved.
        String uri = AppPref.getInstance(this).getValue("treeUri", "");
        Logger.log("onReceive", "BootDeviceReceiver");
        ServiceUtil.startService(FileListenerService.class, this, uri, "automaticallyTransfer", null, "", 1, "");
        // Closes this activity and those below it in the task, so no screen is left behind.
        finishAffinity();
    }
}
