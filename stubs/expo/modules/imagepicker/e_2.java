// Stand-in for Expo's image-picker unimodule package that ModuleList registers, under the name the app's build gave it; no modules.
package expo.modules.imagepicker;

import j.b.a.l.k_2;

public class e_2 implements k_2 {

    public e_2() {
    }
}
