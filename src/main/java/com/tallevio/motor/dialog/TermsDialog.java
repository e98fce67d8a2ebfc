/*
 * Shows the terms page bundled in the app's assets in a WebView. The OK button closes the dialog
 * and then reports acceptance through the callback, with success set to true. Closing the dialog
 * any other way, such as with back, never calls the callback. The constructor sets the layout and
 * window size, loads the page and shows the dialog.
 */
package com.tallevio.motor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tallevio.motor.R;
import com.tallevio.motor.api.DCallBack;

import java.lang.reflect.Method;

public class TermsDialog extends Dialog {

    Activity activity;
    private Button mOkBtn;
    DCallBack dCallBack;

    public TermsDialog(Activity a, DCallBack dCallBack) {
        super(a);
        this.activity = a;
        this.dCallBack = dCallBack;
        setContentView(R.layout.dialog_terms);
        setCancelable(true);

        // A fresh LayoutParams replaces the window's attributes: full width, height fitted to the
        // content, and centered horizontally.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.getWindow().setAttributes(lp);

        // Must come after setContentView, because initUI looks up the WebView in the inflated
        // layout.
        initUI();

        mOkBtn = findViewById(R.id.okBtn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the callback runs. The callback gets an empty
                // response and an empty flag.
                cancel();
                dCallBack.Result("", "", true);
            }
        });

        show();
    }

    private void initUI() {
        WebView WV = findViewById(R.id.termsWV);
        try {
            // Sets a software layer type by reflection. JavaScript is enabled inside the same try
            // block, so if reflection throws, JavaScript stays off and the viewport rewrite below
            // does nothing.
            Method m = WV.getClass().getMethod("setLayerType", int.class, Paint.class);
            m.invoke(WV, WebView.LAYER_TYPE_SOFTWARE, null);
            WV.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WV.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load, the viewport meta tag is rewritten to allow zooming up to
                // 10x. This depends on JavaScript being enabled.
                view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
            }
        });

        WV.loadUrl("file:///android_asset/webpages/terms.htm");
        // Consuming every long press, together with setLongClickable(false), blocks text selection
        // and the context menu on the terms page.
        WV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WV.setLongClickable(false);
    }
}
