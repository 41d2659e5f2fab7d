// Stand-in for the Alipay identity check SDK's result callback (obfuscated e.c.d.a.a.b.l.a).
package e.c.d.a.a.b.l;

import java.util.Map;

public interface a {
    void a(Map<String, String> result);
}
