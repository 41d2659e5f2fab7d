// Stand-in for the one-key phone login SDK's pre-fetch listener (obfuscated e.e.a.f.b):
// answered once by e.e.a.a.b(listener) with a result code and a JSON message.
package e.e.a.f;

public interface b {
    void a(int code, String result);
}
