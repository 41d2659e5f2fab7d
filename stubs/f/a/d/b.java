// Stand-in for a unimodule package that ModuleList registers, under the name the app's build gave it; no modules.
package f.a.d;

import j.b.a.l.k_2;

public class b implements k_2 {

    public b() {
    }
}
