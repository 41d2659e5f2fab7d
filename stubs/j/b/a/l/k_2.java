// Stand-in for the unimodules package interface (named j.b.a.l.k in the app's build): a unimodule
// package ModuleList hands to ReactModuleRegistryProvider. It declares nothing here.
package j.b.a.l;

public interface k_2 {
}
