/*
 * Attaches ForgetPasswordActivity's phone field, code field, get-code label, two password fields
 * and submit label to their layout views, and clears all six in unbind. The activity calls bind at
 * the start of initView, and these fields stay null until then.
 */
package com.qf.liushuizhang.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class ForgetPasswordActivity$$ViewBinder<T extends com.qf.liushuizhang.activity.ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error quoting "field 'etPhone'" if the id is missing from the
    // layout. castView then casts the view to the field's EditText type.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
    // tvGetCode is a TextView that doubles as the countdown display, so it is cast to TextView,
    // not Button.
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view = finder.findRequiredView(source, R.id.et_forget_password, "field 'etForgetPassword'");
    target.etForgetPassword = finder.castView(view, R.id.et_forget_password, "field 'etForgetPassword'");
    view = finder.findRequiredView(source, R.id.et_forget_again, "field 'etForgetAgain'");
    target.etForgetAgain = finder.castView(view, R.id.et_forget_again, "field 'etForgetAgain'");
    view = finder.findRequiredView(source, R.id.tv_forget, "field 'tvForget'");
    target.tvForget = finder.castView(view, R.id.tv_forget, "field 'tvForget'");
  }

  @Override
  public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.etForgetPassword = null;
    target.etForgetAgain = null;
    target.tvForget = null;
  }
}
