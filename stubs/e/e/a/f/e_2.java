// Stand-in for the one-key phone login SDK's login-page listener (obfuscated e.e.a.f.e_2):
// answered once by e.e.a.a.c(...) with a result code and a JSON message.
package e.e.a.f;

public interface e_2 {
    void a(int code, String result);
}
