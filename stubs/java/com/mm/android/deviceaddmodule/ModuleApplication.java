/* Stand-in for the camera device-adding module's Application (com.mm.android.deviceaddmodule.ModuleApplication):
 * a plain Application that the app attaches to its own base context and starts from its onCreate. */
package com.mm.android.deviceaddmodule;

import android.app.Application;

public class ModuleApplication extends Application {
}
