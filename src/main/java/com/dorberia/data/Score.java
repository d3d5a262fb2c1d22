/*
 * Holds one recorded score with its date kept as text in a shared day/month/year hour:minute
 * pattern. It can show the score in either speed unit and the date as a span relative to now.
 */
package com.dorberia.data;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Score {

	/**
	 * Shared by the Date constructor and getFriendlyDateString, so a date string only parses back
	 * if it was written in this same pattern.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy HH:mm");
	
	private long score;
	private String dateString;
	
	
	@SuppressLint("SimpleDateFormat")
	public Score(long score,Date date){
		this.score = score;
		dateString =  simpleDateFormat.format(date);
	}
	
	/**
	 * Used when reloading from storage; the string is kept as given and is only parsed later, by
	 * getFriendlyDateString.
	 */
	public Score(long score,String date){
		this.score = score;
		this.dateString = date;
	}
	
	
	public long getScore() {
		return score;
	}
	public void setScore(long score) {
		this.score = score;
	}
	public String getDateString() {
		return dateString;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	
	public String getScoreString(ScoreUnit scoreUnit){
		String scoreString = "";
		switch (scoreUnit) {
		case kScoresUnitKmh:
			// The stored value is taken as MPH, so dividing by miles per kilometre gives KMH,
			// truncated: 62 becomes 99 KMH.
			scoreString =  (long)(score/0.621371192) + " KMH";
			break;
		case kScoresUnitMph:
			scoreString =  score + " MPH";
			break;

		default:
			break;
		}
		return scoreString; 
	}
	
	public String getFriendlyDateString(){
		// Returned unchanged if the date string is empty or fails to parse.
		String ret = "NOW";
		try {
			// Relative span with minute resolution, e.g. "5 minutes ago"
			ret = DateUtils.getRelativeTimeSpanString(simpleDateFormat.parse(dateString).getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS)
					.toString();
		    } 
			catch (Exception e) {} 
		return ret;
	}
	
	
	public enum ScoreUnit{
		kScoresUnitKmh,
		kScoresUnitMph
	}
}
