/*
 * Binds FeedBackActivity's counter label, content field and submit label to their layout views on
 * bind, and clears all three in unbind. findRequiredView fails with the quoted field description
 * if an id is absent, and castView casts each view to its field's declared type.
 */
package com.qf.liushuizhang.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class FeedBackActivity$$ViewBinder<T extends com.qf.liushuizhang.activity.FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
  }

  @Override
  public void unbind(T target) {
    target.tvNum = null;
    target.etContent = null;
    target.tvCommit = null;
  }
}
