/*
 * Builds a fixed list of game instruction rows from the GameInstruction cursor, plus a button that
 * hands control to the host activity to open the leaderboard. onAttach requires the host activity
 * to implement both ObservableSubject and QMButtonListener. onCreate registers an observer handler
 * under tag, and onCreateView inflates through the base class, looks up the views, then binds the
 * content. Instructions whose game activity component is not configured are skipped. The
 * #gameStartDateTime# and #gameEndDateTime# placeholders are filled from the game dates when a
 * record exists.
 */
package com.dralatix.conference.game.leaderboard;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMButtonListener;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.GameDate;
import com.dralatix.quickstart.model.GameInstruction;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.module.GameModule;

public class GameInstructionsFragment extends QMFragment{
    public static final String TAG = "GameInstructionsFragment";

	private Button       mLeaderboardButton;

    private ViewGroup    mInstructionsListLayout;

	private Cursor       mCursor;

	/**
	 * In the shown code tag is set only in onCreate, where an empty value becomes "else", so the
	 * observer is registered under that key.
	 */
	private String tag;

	private QMButtonListener mButtonListener;
	private ObservableSubject mObservable;

	public static GameInstructionsFragment newInstance(){
        GameInstructionsFragment fragment = new GameInstructionsFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts throw ClassCastException if the host activity does not implement the
		// interface.
		mObservable = (ObservableSubject) activity;
        mButtonListener = (QMButtonListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(TextUtils.isEmpty(tag)){
			tag = "else";
		}
		mObservable.registerObserver(tag, this.getFragmentObserverHandler());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
        styleViews();
		// setupFragment must run before bindContents, because bindContents adds rows to
		// mInstructionsListLayout and configures mLeaderboardButton.
		bindContents();
		return mView;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.game_info_details;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mInstructionsListLayout = (ViewGroup)view.findViewById(R.id.gameInstructionsListLayout);
		mLeaderboardButton = (Button)view.findViewById(R.id.gameLeaderboardButton);
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		mCursor             = GameInstruction.getGameInstructions();
		String componentName = "";
		// On an empty cursor isAfterLast is true right away, so the loop adds no rows and only the
		// button is set up.
		mCursor.moveToFirst();

		while(!mCursor.isAfterLast()) {
			GameInstruction gameInstruction = new GameInstruction(mCursor);
			String gameInstructionKey = gameInstruction.getString("gameInstructionKey");
			// Skip instructions for game activities whose component is not configured
			if (GameModule.GAME_ACTIVITY_COMPONENT_NAME_MAP.containsKey(gameInstructionKey)) {
				componentName = GameModule.GAME_ACTIVITY_COMPONENT_NAME_MAP.get(gameInstructionKey);
				// A row is skipped only when all of these hold: its key maps to a component name
				// that is not configured, the key also has a class entry, and that class is not
				// configured either. A key missing from the class map is shown even if its name is
				// not configured.
				if (!QMComponent.componentsContain(componentName) &&
						GameModule.GAME_ACTIVITY_COMPONENT_CLASS_MAP.containsKey(gameInstructionKey) &&
						!QMComponent.componentsContain(GameModule.GAME_ACTIVITY_COMPONENT_CLASS_MAP.get(gameInstructionKey))) {
					// The cursor must advance before continue, otherwise the loop reads the same
					// record forever.
					mCursor.moveToNext();
					continue;
				}
			}
			View row = View.inflate(mContext, R.layout.list_generic_row, null);
			TextView  title           = (TextView) row.findViewById(R.id.rowTextTop);
			TextView  description     = (TextView) row.findViewById(R.id.rowTextBottom);
			ImageView iconImage       = (ImageView) row.findViewById(R.id.rowImageLeft);

			String iconResource = gameInstruction.getString("icon");
			// getIdentifier returns 0 when no drawable has the name in "icon", and that case hides
			// the icon instead of showing a broken image.
			int iconResId = mContext.getResources().getIdentifier(iconResource, "drawable", mContext.getPackageName());
			if (iconResId != 0) {
				TextUtility.setViewVisibility(iconImage, View.VISIBLE);
				iconImage.setImageResource(iconResId);
			} else {
                TextUtility.setViewVisibility(iconImage, View.GONE);
			}

			String titleText  = gameInstruction.getString("title");
			String descriptionText = gameInstruction.getString("content");

			// A GameDate is read and then invalidated on every row. When no record exists, the
			// placeholders stay in the text as literal strings.
			GameDate gameDateModel = new GameDate(GameDate.getGameDates());
			if(gameDateModel.exists()){
				// replaceAll treats the pattern as a regex, but '#' is not special there, so it
				// matches the placeholder literally. The format gives weekday, month, day and
				// 12-hour time with AM/PM.
				titleText = titleText.replaceAll("#gameStartDateTime#", DateTimeExtensions.formatDateString(gameDateModel.getString("gameStartTime"), "EEE, MMM d, h:mm a"));
				titleText = titleText.replaceAll("#gameEndDateTime#", DateTimeExtensions.formatDateString(gameDateModel.getString("gameEndTime"), "EEE, MMM d, h:mm a"));
				descriptionText = descriptionText.replaceAll("#gameStartDateTime#", DateTimeExtensions.formatDateString(gameDateModel.getString("gameStartTime"), "EEE, MMM d, h:mm a"));
				descriptionText = descriptionText.replaceAll("#gameEndDateTime#", DateTimeExtensions.formatDateString(gameDateModel.getString("gameEndTime"), "EEE, MMM d, h:mm a"));
			}
			gameDateModel.invalidate();

			TextUtility.setText(title, titleText);
			TextUtility.setText(description, descriptionText);

			TextUtility.setTextStyleSecondary(title);
			TextUtility.setTextStyleSecondary(description);


			mInstructionsListLayout.addView(row);
			mCursor.moveToNext();
		}
		// The cursor is closed only after the loop; an exception thrown inside the loop would
		// leave it open.
		mCursor.close();

		mLeaderboardButton.setText(L.getString(mContext, L.LABEL_GAME_VIEW_LEADERBOARD, R.string.LABEL_GAME_VIEW_LEADERBOARD));
        mLeaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to the host activity, which decides how to show the leaderboard.
                mButtonListener.onButtonPressed();
            }
        });
	}
	
	@Override
    protected void styleViews() {
    }

    /**
     * The switch has only a default branch, so every message is unhandled and passed on to
     * Handler's own handleMessage.
     */
    private Handler getFragmentObserverHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolean handled;
                switch (msg.what) {
                    default:
                        handled = false;
                        break;
                }
                if (!handled) {
                    super.handleMessage(msg);
                }
            }
        };
    }
}
