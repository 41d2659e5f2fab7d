// Stand-in for the Vivo push SDK's IPushActionListener: told the state of a push action
// (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
