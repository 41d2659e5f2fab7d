// Stand-in for unimodules' ReactModuleRegistryProvider: holds the unimodule packages; it makes no
// modules from them.
package org.unimodules.adapters.react;

import android.util.Log;

import j.b.a.l.k_2;

import java.util.List;

public class ReactModuleRegistryProvider {
    private static final String TAG = "ReactModuleRegistryProvider";

    public ReactModuleRegistryProvider(List<? extends k_2> packages, List<?> singletonModules) {
        Log.d(TAG, "new ReactModuleRegistryProvider with packages " + packages + ", singletonModules "
                + singletonModules);
    }
}
