package com.dalraria.gamelibrary.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The game box's own activity base (not bf.base.BaseFragmentActivity): a FragmentActivity, so the
 * game screens can hold GameWebFragment; JsBridge.closeHall finishes it.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
