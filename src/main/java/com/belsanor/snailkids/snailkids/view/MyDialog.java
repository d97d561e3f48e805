/*
 * A plain Dialog subclass that adds nothing beyond the default constructor.
 */
package com.belsanor.snailkids.snailkids.view;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }
}
