package com.dralatix.conference.survey.details.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;
import com.dralatix.utility.TextUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per survey question (its title and the answer given so far), holding the answers until
 * they are sent: the chosen SurveyAnswers (id -> title) of a choice question, the comment of an
 * open one. In poll mode a question already sent shows as complete.
 */
public class SurveyQuestionRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Values of the questionType column; an empty type is a single choice.
	 */
	public static final String TYPE_SINGLE = "single";
	public static final String TYPE_MULTIPLE = "multiple";
	public static final String TYPE_OPEN = "open";

	private final SurveySession mSession;
	private final SparseArray<LinkedHashMap<String, String>> mChoices = new SparseArray<LinkedHashMap<String, String>>();
	private final SparseArray<String> mComments = new SparseArray<String>();
	private boolean mIsPoll;

	public SurveyQuestionRowCursorAdapter(Context context, Cursor questions, int layout, SurveySession session) {
		super(context, questions, layout, true);
		mSession = session;
		mShowHeader = false;
	}

	public void setSurveyIsPoll(boolean isPoll) {
		mIsPoll = isPoll;
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		SurveyQuestion question = new SurveyQuestion(cursor);
		int position = cursor.getPosition();
		TextUtility.setText((TextView) view.findViewById(R.id.surveyQuestionTitle), question.getString("title"));

		String answer;
		if (mIsPoll && mSession.isCompleted(question.getString("surveyQuestionId"))) {
			answer = L.getString(context, L.LABEL_POLL_COMPLETE, R.string.LABEL_POLL_COMPLETE);
		} else if (isAnswered(position)) {
			answer = getType(question).equals(TYPE_OPEN) ? mComments.get(position) : TextUtils.join(", ", getChoices(position).values());
		} else if (getType(question).equals(TYPE_MULTIPLE)) {
			answer = L.getString(context, L.LABEL_SURVEY_CHOOSE_AT_LEAST_ONE_INSTRUCTION, R.string.LABEL_SURVEY_CHOOSE_AT_LEAST_ONE_INSTRUCTION);
		} else if (getType(question).equals(TYPE_OPEN)) {
			answer = context.getString(R.string.survey_open_instruction);
		} else {
			answer = L.getString(context, L.LABEL_SURVEY_CHOOSE_ONE_INSTRUCTION, R.string.LABEL_SURVEY_CHOOSE_ONE_INSTRUCTION);
		}
		TextUtility.setText((TextView) view.findViewById(R.id.surveyQuestionAnswer), answer);
	}

	/**
	 * The question's questionType, TYPE_SINGLE when empty.
	 */
	public static String getType(SurveyQuestion question) {
		String type = question.getString("questionType");
		return TextUtils.isEmpty(type) ? TYPE_SINGLE : type;
	}

	/**
	 * The question at the position; the cursor stays there.
	 */
	public SurveyQuestion getQuestion(int position) {
		getCursor().moveToPosition(position);
		return new SurveyQuestion(getCursor());
	}

	/**
	 * The chosen answers of the question at the position, id -> title (a copy; empty when none).
	 */
	public LinkedHashMap<String, String> getChoices(int position) {
		LinkedHashMap<String, String> choices = mChoices.get(position);
		return choices == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(choices);
	}

	public void setChoices(int position, LinkedHashMap<String, String> choices) {
		mChoices.put(position, choices);
		notifyDataSetChanged();
	}

	public String getComment(int position) {
		return mComments.get(position);
	}

	public void setComment(int position, String comment) {
		mComments.put(position, comment);
		notifyDataSetChanged();
	}

	public boolean isAnswered(int position) {
		return !getChoices(position).isEmpty() || !TextUtils.isEmpty(mComments.get(position));
	}

	/**
	 * The answers of the question at the position as the server takes them: one entry per chosen
	 * answer, or one with an empty surveyAnswerId and the comment for an open question.
	 */
	public JSONArray getAnswers(int position) throws JSONException {
		String questionId = getQuestion(position).getString("surveyQuestionId");
		JSONArray answers = new JSONArray();
		for (String answerId : getChoices(position).keySet()) {
			answers.put(new JSONObject().put("surveyQuestionId", questionId).put("surveyAnswerId", answerId).put("comment", ""));
		}
		if (!TextUtils.isEmpty(mComments.get(position))) {
			answers.put(new JSONObject().put("surveyQuestionId", questionId).put("surveyAnswerId", "").put("comment", mComments.get(position)));
		}
		return answers;
	}
}
