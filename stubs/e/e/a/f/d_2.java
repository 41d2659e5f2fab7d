// Stand-in for the one-key phone login SDK's page click listener (obfuscated e.e.a.f.d_2):
// the app only passes empty implementations, so it declares no method.
package e.e.a.f;

public interface d_2 {
}
