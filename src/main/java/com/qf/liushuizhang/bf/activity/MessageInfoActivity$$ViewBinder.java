/*
 * Binds the view with id wb_view from the given source into the activity's wbView field, failing
 * if that view is absent, and sets the field back to null on unbind.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class MessageInfoActivity$$ViewBinder<T extends MessageInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wb_view, "field 'wbView'");
    target.wbView = finder.castView(view, R.id.wb_view, "field 'wbView'");
  }

  @Override
  public void unbind(T target) {
    target.wbView = null;
  }
}
