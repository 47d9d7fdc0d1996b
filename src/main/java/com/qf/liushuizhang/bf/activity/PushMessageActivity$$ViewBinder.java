/*
 * Binds the RecyclerView with id recyclerview and the SmartRefreshLayout with id
 * smart_refresh_layout from the source into the activity's fields. Each lookup fails if its view
 * is missing. On unbind, both fields are set back to null.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class PushMessageActivity$$ViewBinder<T extends PushMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'");
    target.smartRefreshLayout = finder.castView(view, R.id.smart_refresh_layout, "field 'smartRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerview = null;
    target.smartRefreshLayout = null;
  }
}
