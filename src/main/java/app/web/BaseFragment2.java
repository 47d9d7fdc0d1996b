package app.web;

import androidx.fragment.app.Fragment;

/**
 * Base of the game box's fragments; GameLauncher opens games from it.
 */
public class BaseFragment2 extends Fragment {
}
