// Stand-in for a unimodule package that ModuleList registers, under the name the app's build gave it; no modules.
package f.a.i;

import j.b.a.l.k_2;

public class r implements k_2 {

    public r() {
    }
}
