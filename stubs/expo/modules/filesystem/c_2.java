// Stand-in for Expo's file-system unimodule package that ModuleList registers, under the name the app's build gave it; no modules.
package expo.modules.filesystem;

import j.b.a.l.k_2;

public class c_2 implements k_2 {

    public c_2() {
    }
}
