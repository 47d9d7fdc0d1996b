/*
 * ButterKnife binder for MineDetailActivity. bind looks up the avatar image, the name field and
 * the confirm text by resource id and stores them in the activity's package-visible fields. unbind
 * sets those same three fields back to null.
 */
package com.qf.liushuizhang.activity;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class MineDetailActivity$$ViewBinder<T extends MineDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // findRequiredView throws, quoting the field name, if the id is not in the inflated layout.
    // castView then converts the view to the field's declared type.
    target.ivMineDetailHead = finder.castView(finder.findRequiredView(source, R.id.iv_mine_detail_head, "field 'ivMineDetailHead'"), R.id.iv_mine_detail_head, "field 'ivMineDetailHead'");

    target.etMineDetailName = finder.castView(finder.findRequiredView(source, R.id.et_mine_detail_name, "field 'etMineDetailName'"), R.id.et_mine_detail_name, "field 'etMineDetailName'");

    target.tv_mine_detail_sure = finder.castView(finder.findRequiredView(source, R.id.tv_mine_detail_sure, "field 'tv_mine_detail_sure'"), R.id.tv_mine_detail_sure, "field 'tv_mine_detail_sure'");
  }

  @Override
  public void unbind(T target) {
    target.ivMineDetailHead = null;
    target.etMineDetailName = null;
    target.tv_mine_detail_sure = null;
  }
}
