/*
 * An AlertDialog with no title bar whose window is stretched to fill the screen each time content
 * is set, and which reports window focus changes to at most one optional listener.
 */
package com.dorrizo.usercontext.view.privateapi;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ContextDialog extends AlertDialog{
    private OnWindowFocusChangeListener listener;

    public ContextDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, which is why this happens
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The listener may be null; setting a new one replaces the previous one.
        if(listener!=null)
          listener.onWindowFocusChanged(hasFocus);
    }



    public void setOnWindowFocusChangeListener( OnWindowFocusChangeListener listener) {
        this.listener = listener;
    }

    public static interface OnWindowFocusChangeListener{
        public void onWindowFocusChanged(boolean hasFocus);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
