package com.qf.liushuizhang.bf.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.view.SectorView;

public class AdvertWebActivity$$ViewBinder<T extends AdvertWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.wb_view, "field 'wbView'");
    target.wbView = (WebView) finder.castView(view, R.id.wb_view, "field 'wbView'");
    view = (View) finder.findRequiredView(source, R.id.sectorView_round, "field 'sectorViewRound'");
    target.sectorViewRound = (SectorView) finder.castView(view, R.id.sectorView_round, "field 'sectorViewRound'");
    view = (View) finder.findRequiredView(source, R.id.tv_receive, "field 'tvReceive'");
    target.tvReceive = (TextView) finder.castView(view, R.id.tv_receive, "field 'tvReceive'");
    view = (View) finder.findRequiredView(source, R.id.layout_receive, "field 'layoutReceive'");
    target.layoutReceive = (RelativeLayout) finder.castView(view, R.id.layout_receive, "field 'layoutReceive'");
  }

  @Override public void unbind(T target) {
    target.wbView = null;
    target.sectorViewRound = null;
    target.tvReceive = null;
    target.layoutReceive = null;
  }
}
