/*
 * Binds and releases the four view fields of AdvertWebActivity for ButterKnife. bind looks up each
 * view by id in the source and casts it into the target's field, and unbind nulls the same fields.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class AdvertWebActivity$$ViewBinder<T extends AdvertWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so each of these ids must exist in the bound
    // layout.
    view = finder.findRequiredView(source, R.id.wb_view, "field 'wbView'");
    target.wbView = finder.castView(view, R.id.wb_view, "field 'wbView'");
    view = finder.findRequiredView(source, R.id.sectorView_round, "field 'sectorViewRound'");
    target.sectorViewRound = finder.castView(view, R.id.sectorView_round, "field 'sectorViewRound'");
    view = finder.findRequiredView(source, R.id.tv_receive, "field 'tvReceive'");
    target.tvReceive = finder.castView(view, R.id.tv_receive, "field 'tvReceive'");
    view = finder.findRequiredView(source, R.id.layout_receive, "field 'layoutReceive'");
    target.layoutReceive = finder.castView(view, R.id.layout_receive, "field 'layoutReceive'");
  }

  @Override public void unbind(T target) {
    target.wbView = null;
    target.sectorViewRound = null;
    target.tvReceive = null;
    target.layoutReceive = null;
  }
}
