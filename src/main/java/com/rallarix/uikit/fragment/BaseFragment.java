package com.rallarix.uikit.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.rallarix.uikit.activity.SwapCard;

/**
 * The base of the app's fragments: its host activity, opening screens, loading hooks, and the
 * card hooks of BaseSwipeActivity.
 */
public class BaseFragment extends Fragment implements SwapCard {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
