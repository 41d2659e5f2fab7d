// Stand-in for a unimodule package that ModuleList registers, under the name the app's build gave it; no modules.
package f.a.b;

import j.b.a.l.k_2;

public class c_2 implements k_2 {

    public c_2() {
    }
}
