// Stand-in for React Native's JSIModulePackage: modules installed into the JavaScript runtime.
// Nothing runs JavaScript here, so it declares nothing.
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
