/*
 * Adds a fragment into a container view with one committed transaction, and does nothing when the
 * manager or the fragment is null.
 */
package com.tt.hwsdk.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment管理器的工具类
 */
public class FragmentUtil {
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        // commit() schedules the transaction on the host's main thread instead of running it at
        // once.
        transaction.commit();
    }
}
