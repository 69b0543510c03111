package app.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragmentActivity extends BaseActivity {

  protected Fragment mCurFragment;
  protected FragmentManager mFragmentManager;

  /**
   * Keeps every fragment added once and switches between them by hide and show. This preserves
   * their state across switches.
   */
  protected void changeFragment(Fragment fragment, int containerViewId) {
    if (fragment == null) {
      return;
    }
    if (mFragmentManager == null) {
      mFragmentManager = getSupportFragmentManager();
    }
    FragmentTransaction ft = mFragmentManager.beginTransaction();
    if (mCurFragment == null) {
      // The first fragment replaces whatever the container already holds.
      ft.replace(containerViewId, fragment);
    } else if (mCurFragment != fragment) {
      ft.hide(mCurFragment);
      if (!fragment.isAdded()) {
        ft.add(containerViewId, fragment);
      } else {
        ft.show(fragment);
      }
    } else {
      ft.show(mCurFragment);
    }
    mCurFragment = fragment;
    // Allows committing after state is saved, but the change can then be lost if the activity is
    // restored.
    ft.commitAllowingStateLoss();
    // Runs the transaction now, so isAdded is accurate on the next call and a fragment is never
    // added twice.
    mFragmentManager.executePendingTransactions();
  }

  /**
   * Does not change mCurFragment. A later changeFragment with the same fragment takes the show
   * branch.
   */
  protected void hideFragment(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    if (mFragmentManager == null) {
      mFragmentManager = getSupportFragmentManager();
    }
    FragmentTransaction ft = mFragmentManager.beginTransaction();
    if (fragment.isAdded()) {
      ft.hide(fragment);
    }
    ft.commitAllowingStateLoss();
  }

}
