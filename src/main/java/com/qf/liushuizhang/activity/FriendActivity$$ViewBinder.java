/*
 * Copies the views with ids tv_friend_friend_num and rv_friend from the given source into
 * FriendActivity's two fields, casting each one. unbind clears both fields again, and
 * findRequiredView fails if either id is absent.
 */
package com.qf.liushuizhang.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;

public class FriendActivity$$ViewBinder<T extends FriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_friend_friend_num, "field 'tvFriendFriendNum'");
    target.tvFriendFriendNum = finder.castView(view, R.id.tv_friend_friend_num, "field 'tvFriendFriendNum'");
    view = finder.findRequiredView(source, R.id.rv_friend, "field 'rvFriend'");
    target.rvFriend = finder.castView(view, R.id.rv_friend, "field 'rvFriend'");
  }

  @Override
  public void unbind(T target) {
    target.tvFriendFriendNum = null;
    target.rvFriend = null;
  }
}
