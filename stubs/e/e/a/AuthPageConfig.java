// Stand-in for the one-key phone login SDK's login-page config: the app sets none of its
// options; kept by e.e.a.a.d(config, landscapeConfig).
package e.e.a;

public class AuthPageConfig {
}
