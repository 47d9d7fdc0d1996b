/*
 * Looks up the wb_view WebView in the source and stores it in the target's wbView field. unbind
 * sets that field back to null.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

// Generated code from Butter Knife. Do not modify!
public class UnionPayActivity$$ViewBinder<T extends com.qf.liushuizhang.bf.activity.UnionPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wb_view, "field 'wbView'");
    target.wbView = finder.castView(view, R.id.wb_view, "field 'wbView'");
  }

  @Override public void unbind(T target) {
    target.wbView = null;
  }
}
