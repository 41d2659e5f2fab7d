// Stand-in for the key-value store's log level (obfuscated e.j.a.n). Hawk 2 has no log level,
// only a log interceptor: k_2.o(FULL) hands Hawk one that writes to android.util.Log (tag
// "Hawk"); NONE hands it one that drops everything.
package e.j.a;

public enum n {
    NONE,
    FULL
}
