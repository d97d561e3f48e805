/*
 * A dialog whose title bar is removed in the constructor, before any content is set, which is when
 * requestWindowFeature has to be called.
 */
package com.belsanor.snailkids.snailkids.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的对话框，内容由调用者在 show() 之后设置。
 */
public class ProgersssDialogs extends Dialog {

    public ProgersssDialogs(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
