/*
 * Game screen: on first creation it shows the instructions fragment, and the instructions' button
 * replaces it with the leaderboard. The leaderboard fragment asks for data through onRetrieveData.
 * The resulting fetch ends in notifyObservers, which messages every handler registered under a
 * tag. The last good result and its extras stay in fields, so a failed fetch posts those again.
 */
package com.dralatix.conference.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dralatix.common.QMButtonListener;
import com.dralatix.common.QMLeaderboardListener;
import com.dralatix.conference.game.leaderboard.GameInstructionsFragment;
import com.dralatix.conference.game.leaderboard.GameLeaderboardFragment;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game component's screen: shows the game instructions, and the leaderboard when their
 * button is pressed. It fetches the leaderboard for its fragments and posts it to every
 * registered observer.
 */
public class GameListFragmentActivity extends QMActionBarFragmentActivity implements ObservableSubject, QMButtonListener, QMLeaderboardListener {

	/**
	 * Keyed by tag, so registering a tag again replaces its old handler; registerObserver only
	 * adds or replaces.
	 */
	private final HashMap<String, Handler> mObservers = new HashMap<String, Handler>();

	/* The last leaderboard received, posted again when a fetch fails so the refresh stops */
	private ArrayList<? extends ActiveRecord> mLeaderboard = new ArrayList<ActiveRecord>();
	/**
	 * Extras that came with the last good result, such as the user's score and rank; empty until a
	 * fetch succeeds.
	 */
	private Bundle mLeaderboardExtras = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		// Only on first creation; after a restart the fragment manager restores the fragments, so
		// adding here again would stack a second instructions fragment.
		if (savedInstanceState == null) {
			bindContents();
		}
		styleViews();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		GameInstructionsFragment frag = GameInstructionsFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}

	@Override
	public void registerObserver(String tag, Handler handler) {
		mObservers.put(tag, handler);
	}

	/**
	 * The instructions' button shows the leaderboard; back returns to the instructions.
	 */
	@Override
	public void onButtonPressed() {
		// The back stack entry lets back pop the leaderboard and bring back the instructions.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, GameLeaderboardFragment.newInstance())
				.addToBackStack(GameLeaderboardFragment.TAG)
				.commit();
	}

	@Override
	public void onRetrieveData() {
		// Hidden again in notifyObservers, on success or failure.
		setLoadingProgressBarVisible(true);
		GameModule.getGameLeaderboard(new JSONRPCWebService(new WebServiceCallbackAdapter() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> listOfRecords, Bundle bundle) {
				// A success replaces both the rows and the extras that every later message
				// carries.
				mLeaderboard = listOfRecords;
				mLeaderboardExtras = bundle;
				notifyObservers();
			}

			@Override
			public void webServiceFail(String failMessage, Bundle bundle) {
				// A failure keeps the earlier result and still notifies, so observers stop their
				// refresh and the progress bar hides.
				notifyObservers();
			}
		}));
	}

	/**
	 * Sends each observer its own message with the leaderboard rows and the user's score and rank,
	 * from the UI thread, where the observers register.
	 */
	private void notifyObservers() {
		// The callback's thread is not fixed here, so the progress bar and the map are both used
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLoadingProgressBarVisible(false);
				for (Handler handler : mObservers.values()) {
					// Each observer gets its own copy of the list and of the extras, so no handler
					// can change what another one receives.
					Message msg = Message.obtain(handler, GameLeaderboardFragment.MSG_OBSERVER_GAME_SUBMIT_SUCCESS, new ArrayList<ActiveRecord>(mLeaderboard));
					msg.setData(new Bundle(mLeaderboardExtras));
					msg.sendToTarget();
				}
			}
		});
	}
}
