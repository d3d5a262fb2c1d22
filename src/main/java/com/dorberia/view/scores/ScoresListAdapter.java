/*
 * Backs a list view with a list of scores: each row is inflated from item_score only when no
 * recycled row is given, then has its score text and age text rewritten. One unit applies to every
 * row, and setScoreUnit does not notify the list, so rows show a new unit only once they are
 * redrawn.
 */
package com.dorberia.view.scores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberia.R;
import com.dorberia.data.Score;

import java.util.ArrayList;

/**
 * Lists the scores it is given, each with its figure in the chosen unit and its age.
 */
public class ScoresListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, not a copy, so the owner's later changes appear on the
	 * next redraw.
	 */
	private ArrayList<Score> scores;
	private Context context;
	// Agrees with activity_scores, where btn_mph starts grey (chosen).
	private Score.ScoreUnit scoreUnit = Score.ScoreUnit.kScoresUnitMph;

	public ScoresListAdapter(ArrayList<Score> scores, Context context) {
		this.scores = scores;
		this.context = context;
	}

	public void setScoreUnit(Score.ScoreUnit scoreUnit) {
		this.scoreUnit = scoreUnit;
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow rows and not scores when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only the two text fields are set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_score, parent, false);
		}
		Score score = scores.get(position);
		((TextView) convertView.findViewById(R.id.tv_score)).setText(score.getScoreString(scoreUnit));
		((TextView) convertView.findViewById(R.id.tv_date)).setText(score.getFriendlyDateString());
		return convertView;
	}
}
