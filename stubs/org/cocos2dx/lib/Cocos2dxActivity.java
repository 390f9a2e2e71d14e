// Stand-in for the Cocos2d-x engine's activity: a plain Activity that makes itself the engine's activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Cocos2d-x, this sets up no GL view and loads no native library.
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
    }
}
