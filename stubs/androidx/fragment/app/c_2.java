/*
 * Stand-in, not part of the first commit: the app's fragments were written against a minified
 * Fragment named c_2. This class keeps those member names and maps each onto the real androidx
 * Fragment (fragment 1.1.0): a(int) getString, d() getActivity, C() isAdded, J() onStart,
 * L() onStop, N() onDestroy, O() onResume, a(Activity) onAttach, a(inflater, ...) onCreateView.
 * J, L, N, O and a(Activity) are empty hooks: the real callbacks call them after their own work,
 * except onDestroy, which calls N() first (the fragments' N() ends with super.N()).
 */
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends Fragment {

    public final String a(int resId) {
        return getString(resId);
    }

    public final FragmentActivity d() {
        return getActivity();
    }

    public final boolean C() {
        return isAdded();
    }

    public void J() {
    }

    public void L() {
    }

    public void N() {
    }

    public void O() {
    }

    public void a(Activity activity) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        J();
    }

    @Override
    public void onResume() {
        super.onResume();
        O();
    }

    @Override
    public void onStop() {
        super.onStop();
        L();
    }

    @Override
    public void onDestroy() {
        N();
        super.onDestroy();
    }
}
