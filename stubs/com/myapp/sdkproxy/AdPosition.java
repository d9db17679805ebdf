// Stand-in for the SDK proxy's ad position.
package com.myapp.sdkproxy;

public enum AdPosition {
    TOP, BOTTOM
}
