/*
 * Keeps the logged-in user's state as keys of the private "User" SharedPreferences: the attendee
 * id, the auth token, the logged-in flag and two like-minded flags. Every accessor opens the
 * preferences through Globals.context, so that context must be set before any call. Each setter
 * writes synchronously with commit.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The logged-in user, kept in the "User" preferences so it survives a restart.
 */
public class User {

    private static final String ATTENDEE_ID = "attendeeId";
    private static final String TOKEN = "token";
    private static final String LOGGED_IN = "loggedIn";
    private static final String DONE_LIKE_MINDED = "hasDoneLikeMindedSurvey";
    private static final String SEEN_LIKE_MINDED = "hasSeenLikeMinded";

    private static SharedPreferences preferences() {
        return Globals.context.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /** The logged-in attendee's id, "" when nobody is logged in. */
    public static String getUserAttendeeId() {
        return preferences().getString(ATTENDEE_ID, "");
    }

    /** Stores the attendee; another attendee starts with the like-minded flags cleared. */
    public static void setUser(Attendee attendee) {
        // String.valueOf turns a null attendeeId into the text "null" rather than failing.
        String attendeeId = String.valueOf(attendee.getString("attendeeId"));
        SharedPreferences.Editor editor = preferences().edit();
        // The comparison runs before the new id is written. Switching from attendee A to attendee
        // B clears both like-minded flags, while storing A again keeps them.
        if (!attendeeId.equals(getUserAttendeeId())) {
            editor.remove(DONE_LIKE_MINDED).remove(SEEN_LIKE_MINDED);
        }
        // The removals and the new id go in one commit, so they are written together.
        editor.putString(ATTENDEE_ID, attendeeId).commit();
    }

    public static String getUserAuthenticationToken() {
        return preferences().getString(TOKEN, "");
    }

    public static void setUserAuthenticationToken(String token) {
        preferences().edit().putString(TOKEN, token).commit();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean getUserLoggedIn() {
        return preferences().getBoolean(LOGGED_IN, false);
    }

    /** Logging out also forgets the attendee id and token. */
    public static void setUserLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor editor = preferences().edit().putBoolean(LOGGED_IN, loggedIn);
        if (!loggedIn) {
            // Logging out clears the id and the token in the same commit as the flag. Logging in
            // leaves them untouched, so they are set through their own setters.
            editor.remove(ATTENDEE_ID).remove(TOKEN);
        }
        editor.commit();
    }

    public static boolean getUserHasDoneLikeMindedSurvey() {
        return preferences().getBoolean(DONE_LIKE_MINDED, false);
    }

    public static void setUserHasDoneLikeMindedSurvey(boolean done) {
        preferences().edit().putBoolean(DONE_LIKE_MINDED, done).commit();
    }

    public static void setUserHasSeenLikeMinded(boolean seen) {
        preferences().edit().putBoolean(SEEN_LIKE_MINDED, seen).commit();
    }
}
