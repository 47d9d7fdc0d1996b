/*
 * Connects EditButtonActivity's title field, save label, image label and image preview to the
 * views with matching ids when ButterKnife.bind runs on the activity, and nulls them again in
 * unbind. Every lookup is required, so a missing id fails at bind time with the quoted field
 * description in the message.
 */
package com.qf.liushuizhang.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class EditButtonActivity$$ViewBinder<T extends com.qf.liushuizhang.activity.EditButtonActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_edit_button, "field 'etEditButton'");
    // castView casts the found view to the declared type of the target field, here EditText.
    target.etEditButton = finder.castView(view, R.id.et_edit_button, "field 'etEditButton'");
    view = finder.findRequiredView(source, R.id.tv_edit_save, "field 'tvEditSave'");
    target.tvEditSave = finder.castView(view, R.id.tv_edit_save, "field 'tvEditSave'");
    view = finder.findRequiredView(source, R.id.tv_edit_select_image, "field 'tvEditSelectImage'");
    target.tvEditSelectImage = finder.castView(view, R.id.tv_edit_select_image, "field 'tvEditSelectImage'");
    view = finder.findRequiredView(source, R.id.iv_edit_select_image, "field 'ivEditSelectImage'");
    target.ivEditSelectImage = finder.castView(view, R.id.iv_edit_select_image, "field 'ivEditSelectImage'");
  }

  @Override
  public void unbind(T target) {
    // The activity's onDestroy calls ButterKnife.unbind, which ends here and drops every view
    // reference.
    target.etEditButton = null;
    target.tvEditSave = null;
    target.tvEditSelectImage = null;
    target.ivEditSelectImage = null;
  }
}
