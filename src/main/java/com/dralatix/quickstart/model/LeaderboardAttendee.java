/*
 * Wraps one leaderboard JSON object as an Attendee. The private constructor leaves the static
 * factory as the only way to build one.
 */
package com.dralatix.quickstart.model;

import org.json.JSONObject;

/**
 * One row of the game leaderboard, held in memory (rank, totalGameScore, leaderboardAttendeeId,
 * firstName, lastName).
 */
public class LeaderboardAttendee extends Attendee {

    private LeaderboardAttendee(JSONObject json) {
        super(json);
    }

    public static LeaderboardAttendee createLeaderboardAttendee(JSONObject json) {
        return new LeaderboardAttendee(json);
    }
}
