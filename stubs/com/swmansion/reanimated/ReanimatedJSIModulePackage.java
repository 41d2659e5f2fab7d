// Stand-in for react-native-reanimated's ReanimatedJSIModulePackage: no JavaScript runtime here,
// so it installs nothing.
package com.swmansion.reanimated;

import com.facebook.react.bridge.JSIModulePackage;

public class ReanimatedJSIModulePackage implements JSIModulePackage {
}
