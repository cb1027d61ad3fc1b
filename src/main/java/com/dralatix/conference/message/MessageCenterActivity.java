package com.dralatix.conference.message;

import android.support.v7.app.AppCompatActivity;

/**
 * The messaging component's activity, as GameModule.GAME_ACTIVITY_COMPONENT_CLASS_MAP names it. The app holds no screen for this
 * component, and the configuration lists none.
 */
public class MessageCenterActivity extends AppCompatActivity {
}
