// Stand-in for unimodules' ReactModuleRegistryProvider: holds the unimodule packages; it makes no
// modules from them.
package org.unimodules.adapters.react;

import android.util.Log;

import j.b.a.l.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactModuleRegistryProvider {
    private static final String TAG = "ReactModuleRegistryProvider";

    private final List<k_2> packages;

    public ReactModuleRegistryProvider(List<? extends k_2> packages, List<?> singletonModules) {
        this.packages = packages != null ? new ArrayList<k_2>(packages) : new ArrayList<k_2>();
        Log.d(TAG, "new ReactModuleRegistryProvider with " + this.packages.size() + " packages, singletonModules "
                + singletonModules);
    }

    public List<k_2> getPackages() {
        return Collections.unmodifiableList(packages);
    }
}
