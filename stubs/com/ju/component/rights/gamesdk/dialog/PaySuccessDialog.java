// Stand-in for the Ju game SDK's pay success dialog, which can't be had here: shows the message
// and the price paid.
package com.ju.component.rights.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class PaySuccessDialog extends Dialog {
    public PaySuccessDialog(Context context, String message, String price) {
        super(context);
        TextView text = new TextView(context);
        text.setText(message + " " + price);
        setContentView(text);
    }
}
