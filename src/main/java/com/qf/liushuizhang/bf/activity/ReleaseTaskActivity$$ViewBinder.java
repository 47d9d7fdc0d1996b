/*
 * Connects the fourteen widget fields of a ReleaseTaskActivity to views in its layout. bind looks
 * up each view id in the source through the finder, casts the view to the field's declared type
 * and stores it on the target. unbind sets every one of those fields back to null.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

// Generated code from Butter Knife. Do not modify!
public class ReleaseTaskActivity$$ViewBinder<T extends com.qf.liushuizhang.bf.activity.ReleaseTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout missing any of these ids makes binding
   * fail at once rather than leaving a null field. The quoted text names the field so that such an
   * error points at the right one. castView then checks that the found view fits the field's type,
   * for example that et_verify_content really is an EditText.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.tv_uid, "field 'tvUid'");
    target.tvUid = finder.castView(view, R.id.tv_uid, "field 'tvUid'");
    view = finder.findRequiredView(source, R.id.tv_task_num, "field 'tvTaskNum'");
    target.tvTaskNum = finder.castView(view, R.id.tv_task_num, "field 'tvTaskNum'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_verify_txt, "field 'tvVerifyTxt'");
    target.tvVerifyTxt = finder.castView(view, R.id.tv_verify_txt, "field 'tvVerifyTxt'");
    view = finder.findRequiredView(source, R.id.tv_verify, "field 'tvVerify'");
    target.tvVerify = finder.castView(view, R.id.tv_verify, "field 'tvVerify'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tv_remark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.gv_release, "field 'gvRelease'");
    target.gvRelease = finder.castView(view, R.id.gv_release, "field 'gvRelease'");
    view = finder.findRequiredView(source, R.id.tv_max_pic_count, "field 'tvMaxPicCount'");
    target.tvMaxPicCount = finder.castView(view, R.id.tv_max_pic_count, "field 'tvMaxPicCount'");
    view = finder.findRequiredView(source, R.id.et_verify_content, "field 'etVerifyContent'");
    target.etVerifyContent = finder.castView(view, R.id.et_verify_content, "field 'etVerifyContent'");
    view = finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'");
    target.tvCancle = finder.castView(view, R.id.tv_cancle, "field 'tvCancle'");
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure'");
    target.tvSure = finder.castView(view, R.id.tv_sure, "field 'tvSure'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'etRemark'");
    target.etRemark = finder.castView(view, R.id.et_remark, "field 'etRemark'");
  }

  /**
   * Sets exactly the fields that bind filled back to null. The activity then no longer holds the
   * views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.ivPhoto = null;
    target.tvUid = null;
    target.tvTaskNum = null;
    target.tvType = null;
    target.tvPrice = null;
    target.tvVerifyTxt = null;
    target.tvVerify = null;
    target.tvRemark = null;
    target.gvRelease = null;
    target.tvMaxPicCount = null;
    target.etVerifyContent = null;
    target.tvCancle = null;
    target.tvSure = null;
    target.etRemark = null;
  }
}
