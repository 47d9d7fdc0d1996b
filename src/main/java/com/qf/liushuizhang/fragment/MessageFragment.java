/*
 * Shows a web page whose address is stored in preferences under "inforurl" and loads it again
 * whenever that key changes while the view exists. initWeb configures the WebView, loads the
 * stored address, registers the preference listener and exposes a MessageInterface object to page
 * scripts as "qifu"; onDestroyView removes the listener.
 */
package com.qf.liushuizhang.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseFragment;
import com.qf.liushuizhang.js.MessageInterface;
import com.qf.liushuizhang.utils.SPUtils;

public class MessageFragment extends BaseFragment{

    private View mView;
    private WebView web_popularize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_popularize, null);
        setViewTitle(mView, "消息");
        initWeb();
        return mView;
    }

    @Override
    public void loadData() {

    }

    /** Kept in a field: preferences hold their listeners weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener urlListener = (sp, key) -> {
        // Changes to every other key are ignored.
        if ("inforurl".equals(key)) {
            loadPage();
        }
    };

    private void loadPage() {
        String inforurl = SPUtils.getString(getActivity(),"inforurl","");
        // Nothing is loaded when no address has been stored; the shown page is not reloaded.
        if (!TextUtils.isEmpty(inforurl) && !inforurl.equals(web_popularize.getUrl()))
            web_popularize.loadUrl(inforurl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on the same preferences file used for registration, so no callback reaches
        // the destroyed view.
        getActivity().getSharedPreferences("liushuizhang_share", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(urlListener);
    }

    private void initWeb() {
        web_popularize = mView.findViewById(R.id.web_popularize);
        WebSettings webSettings = web_popularize.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // Needed for page scripts, including calls into the "qifu" object.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        loadPage();
        // On a first start MainActivity stores the address only after this page exists: load it when it arrives.
        getActivity().getSharedPreferences("liushuizhang_share", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(urlListener);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        web_popularize.setWebViewClient(new WebViewClient());
        MessageInterface messageInterface = new MessageInterface(web_popularize,getActivity());
        // Page scripts reach the interface's exposed methods through the global name "qifu".
        web_popularize.addJavascriptInterface(messageInterface, "qifu");
    }
}
