/*
 * Connects RegisterActivity's view fields to the views in its layout and releases them again. bind
 * looks up each id in source through the finder, which throws when a required view is absent and
 * names the field in its message. It then casts the view to the field's declared type and assigns
 * it. unbind sets all fourteen fields back to null.
 */
package com.qf.liushuizhang.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

/**
 * Typed on RegisterActivity or a subclass, so the assignments can reach the non-private fields
 * declared there.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines reuses view, first for the required lookup by id and then for the cast and
   * assignment. Binding stops at the first id the layout lacks.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_register_phone_label, "field 'tvRegisterPhoneLabel'");
    target.tvRegisterPhoneLabel = finder.castView(view, R.id.tv_register_phone_label, "field 'tvRegisterPhoneLabel'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_register_code_label, "field 'tvRegisterCodeLabel'");
    target.tvRegisterCodeLabel = finder.castView(view, R.id.tv_register_code_label, "field 'tvRegisterCodeLabel'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view = finder.findRequiredView(source, R.id.tv_register_password_label, "field 'tvRegisterPasswordLabel'");
    target.tvRegisterPasswordLabel = finder.castView(view, R.id.tv_register_password_label, "field 'tvRegisterPasswordLabel'");
    view = finder.findRequiredView(source, R.id.et_register_password, "field 'etRegisterPassword'");
    target.etRegisterPassword = finder.castView(view, R.id.et_register_password, "field 'etRegisterPassword'");
    view = finder.findRequiredView(source, R.id.tv_register_again_label, "field 'tvRegisterAgainLabel'");
    target.tvRegisterAgainLabel = finder.castView(view, R.id.tv_register_again_label, "field 'tvRegisterAgainLabel'");
    view = finder.findRequiredView(source, R.id.et_register_again, "field 'etRegisterAgain'");
    target.etRegisterAgain = finder.castView(view, R.id.et_register_again, "field 'etRegisterAgain'");
    view = finder.findRequiredView(source, R.id.tv_register_recommend_label, "field 'tvRegisterRecommendLabel'");
    target.tvRegisterRecommendLabel = finder.castView(view, R.id.tv_register_recommend_label, "field 'tvRegisterRecommendLabel'");
    view = finder.findRequiredView(source, R.id.et_recommend, "field 'etRecommend'");
    target.etRecommend = finder.castView(view, R.id.et_recommend, "field 'etRecommend'");
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.tv_have_user, "field 'tvHaveUser'");
    target.tvHaveUser = finder.castView(view, R.id.tv_have_user, "field 'tvHaveUser'");
  }

  /**
   * After this call every bound field is null, so the target no longer holds references to its
   * views.
   */
  @Override public void unbind(T target) {
    target.tvRegisterPhoneLabel = null;
    target.etPhone = null;
    target.tvRegisterCodeLabel = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvRegisterPasswordLabel = null;
    target.etRegisterPassword = null;
    target.tvRegisterAgainLabel = null;
    target.etRegisterAgain = null;
    target.tvRegisterRecommendLabel = null;
    target.etRecommend = null;
    target.etNickname = null;
    target.tvRegister = null;
    target.tvHaveUser = null;
  }
}
