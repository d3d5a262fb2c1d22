/*
 * Shows the stored scores in a list, with buttons to switch the shown unit between KMH and MPH and
 * to clear all scores. The adapter is built on ScoreManager's live list, and a unit button sets
 * the adapter's unit and redraws the rows. Tapping a row, the reset button or the background
 * closes the screen; reset clears the stored scores first.
 */
package com.dorberia.view.scores;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorberia.R;
import com.dorberia.data.Score;
import com.dorberia.data.ScoreManager;

public class ScoresListActivity extends Activity{

/**
 * Any row tap closes the screen; the position is not used.
 */
AdapterView.OnItemClickListener  onItemClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		finish();
	}
};

Button btnKmh;
Button btnMph;
Button btnReset;

ScoresListAdapter scoresListAdapter;


View.OnClickListener onClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_mph:
			// The chosen unit's button turns grey and the other one white, so grey marks the
			// active unit.
			btnKmh.setTextColor(getResources().getColor(R.color.white));
			btnMph.setTextColor(getResources().getColor(R.color.grey));
			scoresListAdapter.setScoreUnit(Score.ScoreUnit.kScoresUnitMph);
			scoresListAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_kmh:
			btnKmh.setTextColor(getResources().getColor(R.color.grey));
			btnMph.setTextColor(getResources().getColor(R.color.white));
			scoresListAdapter.setScoreUnit(Score.ScoreUnit.kScoresUnitKmh);
			scoresListAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_reset:
			// Clears through the shared ScoreManager, which also empties the list the adapter
			// shows.
			ScoreManager.getSharedInstance(getApplicationContext()).clearScores();
			finish();
			break;
		default:
			finish();
			break;
		}
	}
};



@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, since Android requires window features to be requested
	// before content is added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_scores);
	setUIElements();
}





private void setUIElements(){
	ListView scoresListView = findViewById(R.id.lv_scores);
	scoresListView.setOnItemClickListener(onItemClickListener);
	// Passing the application context means that a ScoreManager first created here keeps no
	// reference to this activity.
	scoresListAdapter = new ScoresListAdapter(ScoreManager.getSharedInstance(getApplicationContext()).getScores(), this);
	scoresListView.setAdapter(scoresListAdapter);
	
	btnKmh = findViewById(R.id.btn_kmh);
	btnMph = findViewById(R.id.btn_mph);
	btnReset = findViewById(R.id.btn_reset);
	
	btnKmh.setOnClickListener(onClickListener);
	btnMph.setOnClickListener(onClickListener);
	btnReset.setOnClickListener(onClickListener);
	
	// The background shares the button listener and falls to its default case, so tapping outside
	// the buttons closes the screen.
	View rlBackground = findViewById(R.id.rl_main);
	rlBackground.setOnClickListener(onClickListener);
	
}

}
