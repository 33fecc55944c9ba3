/*
 * Loads five flower choices and a flower count from the default shared preferences into check
 * boxes and a seek bar limited to 0..10, and writes them back when saved. The preference keys are
 * public, so other screens can read the same values. onsaveall commits the values and returns
 * RESULT_OK, so the caller knows to reload them. onbacktofirst leaves without writing anything.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

public class Flower_Selection_Activity extends Activity implements SeekBar.OnSeekBarChangeListener{
	/**
	 * Holds the seek bar value, 0 to 10; it is read back with a default of 5.
	 */
	public static final String _KEY_MAX_FLOWER = "flower_count";
	public static final String _KEY_SUNFLOWER="sunFlower";
	public static final String _KEY_PINKLILY="pinkLily";
	public static final String _KEY_REDLILY="redLily";
	public static final String _KEY_MARIGOLD="mariGold";
	public static final String _KEY_ROSE="rose";
	public static final String _KEY_REPEAT="Repeat";
	public static final String _KEY_CONCH="conch";
	TextView flowerTitle1,flowerTitle2,flowerTitle3,flowerTitle4,flowerTitle5;
	TextView tw_top;
	private CheckBox sunFlower,pinkLily,redLily,mariGold,rose;
	private SeekBar seekbar;

	private SharedPreferences mPreferences;
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flower_settings);
		tw_top=(TextView)findViewById(R.id.top_hedding_text);
		flowerTitle1 = (TextView)findViewById(R.id.flower_title1);
		flowerTitle2 = (TextView)findViewById(R.id.flower_title2);
		flowerTitle3 = (TextView)findViewById(R.id.flower_title3);
		flowerTitle4 = (TextView)findViewById(R.id.flower_title4);
		flowerTitle5 = (TextView)findViewById(R.id.flower_title5);
		Typeface type = Typeface.createFromAsset(getAssets(),"Ananda Namaste.ttf");	
		tw_top.setTypeface(type);
		flowerTitle1.setTypeface(type);
		flowerTitle2.setTypeface(type);
		flowerTitle3.setTypeface(type);
		flowerTitle4.setTypeface(type);
		flowerTitle5.setTypeface(type);
		initViews();

		// Defaults when nothing is saved yet: red lily and pink lily on, the other three off, and
		// a count of 5.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sunFlower.setChecked(mPreferences.getBoolean(_KEY_SUNFLOWER, false));
		redLily.setChecked(mPreferences.getBoolean(_KEY_REDLILY, true));
		pinkLily.setChecked(mPreferences.getBoolean(_KEY_PINKLILY, true));
		mariGold.setChecked(mPreferences.getBoolean(_KEY_MARIGOLD, false));
		rose.setChecked(mPreferences.getBoolean(_KEY_ROSE, false));
		seekbar.setProgress(mPreferences.getInt(_KEY_MAX_FLOWER, 5));
}
	private void initViews() {
	
		sunFlower=(CheckBox)findViewById(R.id.checkBox1);
		// checkBox2 holds the red lily and checkBox3 the pink lily, not the order of the keys
		// above.
		redLily=(CheckBox)findViewById(R.id. checkBox2);
		pinkLily=(CheckBox)findViewById(R.id.checkBox3);
		mariGold=(CheckBox)findViewById(R.id.checkBox4);
		rose=(CheckBox)findViewById(R.id.checkBox5);
		seekbar=(SeekBar)findViewById(R.id.seekBar);
		// The maximum is set here, before onCreate restores the progress, so a saved count lands
		// within 0..10.
		seekbar.setMax(10);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * Takes a View so it fits the signature of a layout onClick handler. commit writes
	 * synchronously, so the values are stored before finish returns control to the caller.
	 */
	public void onsaveall(View view){
		mPreferences.edit().putBoolean(_KEY_SUNFLOWER, sunFlower.isChecked())
				.putBoolean(_KEY_PINKLILY, pinkLily.isChecked())
				.putBoolean(_KEY_REDLILY, redLily.isChecked())
				.putBoolean(_KEY_ROSE, rose.isChecked())
				.putBoolean(_KEY_MARIGOLD, mariGold.isChecked())
				.putInt(_KEY_MAX_FLOWER, seekbar.getProgress())
				.commit();
		setResult(Activity.RESULT_OK);
	    finish();	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Goes back without saving or setting a result, so the caller gets RESULT_CANCELED and the
	 * stored values stay as they were.
	 */
	public void onbacktofirst(View view){
		onBackPressed();
	}
}
