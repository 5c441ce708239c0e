/*
 * Responds to a click on the owner flow's view by ending its running state, closing its progress
 * display, starting an AuthTask through its controller and reporting an event.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.view.View;

import com.huawei.hwid.openapi.auth.task.AuthTask;
import com.huawei.hwid.openapi.quicklogin.datatype.ReportEvent;
import com.huawei.hwid.openapi.quicklogin.utils.report.ReportManager;

class AuthClickListener implements View.OnClickListener {
    final AuthFlow owner;

    AuthClickListener(AuthFlow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clearing running before anything else means later clicks do nothing until running is set
        // again.
        if (owner.running) {
            owner.running = false;
            owner.dismissProgress();
            owner.controller.execute(new AuthTask(owner.context, owner.controller, true));
            ReportEvent event = new ReportEvent(owner.context.getApplicationContext(), "11");
            ReportManager.getInstance().report(owner.context.getApplicationContext(), event);
        }
    }
}
