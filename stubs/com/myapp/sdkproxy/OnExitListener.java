// Stand-in for the SDK proxy's exit listener.
package com.myapp.sdkproxy;

public interface OnExitListener {
    void onExitConfirm();

    void onExitCancel();
}
