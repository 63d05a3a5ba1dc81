/*
 * Stand-in for the game's activity, the launcher named in the manifest. The game's own logic is
 * native, so nothing more happens here.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.syvevia.opalib.activity.OpalibActivity;

public class AppActivity extends OpalibActivity {
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
    }
}
