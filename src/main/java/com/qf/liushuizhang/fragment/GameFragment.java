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
import com.qf.liushuizhang.utils.SPUtils;

/**
 * Shows the page stored under "findurl" in preferences inside a WebView, under the title "发现".
 */
public class GameFragment extends BaseFragment {
    private View mView;
    private WebView web_game;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_game, null);
        setViewTitle( mView, "发现");
        initWeb();
        return mView;
    }

    private void initWeb() {
        web_game = mView.findViewById(R.id.web_game);
        WebSettings settings = web_game.getSettings();
        settings.setBuiltInZoomControls(true); // 显示放大缩小 controler
        settings.setUseWideViewPort(true);// 支持 viewport 宽度
        settings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        settings.setSavePassword(true);
        settings.setSaveFormData(true);// 保存表单数据
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);// 启用 DOM 存储
        // 设置可在大视图内使用js打开窗口
        settings.setSupportMultipleWindows(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web_game.setWebViewClient(new WebViewClient());
        loadPage();
        // On a first start MainActivity stores the address only after this page exists: load it when it arrives.
        getActivity().getSharedPreferences("liushuizhang_share", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(urlListener);
    }

    /** Kept in a field: preferences hold their listeners weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener urlListener = (sp, key) -> {
        if ("findurl".equals(key)) {
            loadPage();
        }
    };

    private void loadPage() {
        String url = SPUtils.getString(getActivity(), "findurl","");
        // With no stored URL, nothing is loaded and the WebView stays blank; the shown page is not reloaded.
        if(!TextUtils.isEmpty(url) && !url.equals(web_game.getUrl())){
            web_game.loadUrl(url);
        }
        System.out.println("url==="+url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getSharedPreferences("liushuizhang_share", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(urlListener);
    }
    @Override
    public void loadData() {

    }
}
