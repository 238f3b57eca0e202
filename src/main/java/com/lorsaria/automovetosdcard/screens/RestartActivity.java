/*
 * Reads the stored "treeUri" preference when created, starts the transfer service with it in
 * "automaticallyTransfer" mode, then closes at once.
 */
package com.lorsaria.automovetosdcard.screens;

import android.os.Bundle;

import com.lorsaria.automovetosdcard.interfaces.BasePresenter;
import com.lorsaria.automovetosdcard.utils.ServiceUtils;
import com.lorsaria.automovetosdcard.utils.logging.AppLog;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.datawraper.storage.AppPref;

public class RestartActivity extends BaseActivity {

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_restart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string is used when no "treeUri" has been saved.
        String uri = AppPref.getInstance(this).getValue("treeUri", "");
        AppLog.log("onReceive", "BootDeviceReceiver");
        ServiceUtils.startTransferService(this, uri, "automaticallyTransfer", null, 1, "", false);
        // Finishes this activity and every activity below it in the same task.
        finishAffinity();
    }
}
