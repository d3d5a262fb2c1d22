/*
 * Keeps the scores in a list in memory and mirrors it into the default shared preferences as
 * indexed keys plus a count. The constructor loads entries 0 to count-1 from those keys, addScore
 * writes the new entry at the current list size and raises the count, and clearScores resets only
 * the count. getSharedInstance keeps one instance for the process, and getScores hands out the
 * live list, so callers see later additions and clears.
 */
package com.dorberia.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class ScoreManager {

	private Context context;
	
	/**
	 * Created by the first getSharedInstance call with whatever context that call passed; later
	 * calls ignore their context.
	 */
	private static ScoreManager self;
	
	ArrayList<Score> scoresArray;
	
	private String TAG_COUNT_STORED = "count_stored";
	
	/**
	 * Prefixes take the entry's index as a suffix, e.g. stored_score_pos_0 and stored_date_pos_0
	 * for the first score.
	 */
	private String TAG_STORED_SCORE_POS = "stored_score_pos_";
	private String TAG_STORED_DATE_POS = "stored_date_pos_";
	
	public ScoreManager(Context context){
		this.context = context;
		scoresArray = new ArrayList<Score>(); 
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		long score_;
		String date_;
		int countStored =  sharedPreferences.getInt(TAG_COUNT_STORED, 0);
		for (int i = 0; i < countStored; i++) {
			score_ = sharedPreferences.getLong(TAG_STORED_SCORE_POS + i, 0L);
			// Missing keys fall back to 0 and an empty date, which getFriendlyDateString then
			// shows as NOW.
			date_ = sharedPreferences.getString(TAG_STORED_DATE_POS + i, "");
			scoresArray.add(new Score(score_, date_));
		}
	}
	
	public static ScoreManager getSharedInstance(Context context){
		if(self == null){
			self = new ScoreManager(context);
		}
		return self;
	}
	
	
	public void addScore(Score score){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		// The index is read before the add, so with three stored scores the new one goes to
		// position 3 and the count becomes 4.
		editor.putLong(TAG_STORED_SCORE_POS + scoresArray.size(), score.getScore());
		editor.putString(TAG_STORED_DATE_POS + scoresArray.size(), score.getDateString());
		scoresArray.add(score);
		editor.putInt(TAG_COUNT_STORED, scoresArray.size()); 
		editor.commit();
	}
	
	public void clearScores(){
		// The old indexed keys stay in preferences; with the count at 0 the constructor skips
		// them, and later adds overwrite them from index 0.
		scoresArray.clear();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		editor.putInt(TAG_COUNT_STORED, 0);
		editor.commit();
	}
	
	public ArrayList<Score> getScores(){
		// Returns the field itself, so an adapter built on it reflects addScore and clearScores.
		return scoresArray;
	}
}
