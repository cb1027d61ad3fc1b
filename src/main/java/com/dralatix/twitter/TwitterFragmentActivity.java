package com.dralatix.twitter;

import android.support.v7.app.AppCompatActivity;

/**
 * The Twitter component's activity, as GameModule.GAME_ACTIVITY_COMPONENT_CLASS_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class TwitterFragmentActivity extends AppCompatActivity {
}
