/*
 * Shows one of two devotional texts, chosen by the int extra "send", and plays the matching audio
 * track with play/pause and repeat controls. The same index, selectmusic, picks the heading in
 * name, the track in musicList and the string resource hindi_<n>. The text can be sent to other
 * apps. The track can be copied to external storage and set as the default ringtone or alarm tone
 * through a context menu. Playback pauses when a call rings or is answered, and the player and
 * call listener are released when the screen closes.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArtiReadActivity extends Activity{

	int resIdchalisa;
	int selectmusic;
	String ShareString;
	/**
	 * Slots 0 and 1 line up with musicList and with the string resources hindi_0 and hindi_1.
	 */
	String[] name = new String[] { "॥ GAYATRI MATA AARTI ॥","॥ GAYATRI MATA CHALISA ॥"};
	TextView headingText,textArti;
	ImageButton playButton,repeteButton,	whatsappButton;
	ImageButton shareButton,moreappButton,ringtoneButton;
	/**
	 * Every returning result, whether from the share chooser or the write-settings screen, shows
	 * an ad whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		AddBunch.getInstance().showAds(this);
	}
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
		setContentView(R.layout.activity_aarti);
		
		headingText=(TextView)findViewById(R.id.top_hedding_button);
		textArti=(TextView)findViewById(R.id.arti_text);
		playButton=(ImageButton)findViewById(R.id.buttonPlay);
		repeteButton=(ImageButton)findViewById(R.id.repete_btn);	
		whatsappButton=(ImageButton)findViewById(R.id.whatsapp_btn);
		shareButton=(ImageButton)findViewById(R.id.share_btn);	
		 moreappButton=(ImageButton)findViewById(R.id.moreapp_btn);
		ringtoneButton=(ImageButton)findViewById(R.id.rington_btn);
		// The extra defaults to 0, the aarti, when the caller sends none. For example, send=1
		// looks up the string hindi_1 by name at run time, shows the heading ॥ GAYATRI MATA
		// CHALISA ॥ and later plays R.raw.chalisa.
		selectmusic = getIntent().getIntExtra("send", 0);
		resIdchalisa=getResources().getIdentifier("hindi_" + selectmusic, "string", getPackageName());
		textArti.setText(resIdchalisa);
		ShareString=getString(resIdchalisa);
		headingText.setText(name[selectmusic]);
		// The views must be found above before these run, because these methods attach listeners
		// and a font to them.
		buttonclicks();
		fontChange();
		phonecall();
	}
	int[] musicList = { R.raw.aarti,
			R.raw.chalisa};
	/**
	 * Null means no track is loaded. A player exists from the first play tap until the track ends
	 * without repeat or the screen closes.
	 */
	MediaPlayer mPlayer;
	private boolean repete=false;
	/**
	 * Counts repeat taps in a cycle of two: the first tap turns repeat on, and the second turns it
	 * off and resets the count to 0.
	 */
	int repeatTapCount=0;
	/**
	 * With a player, this toggles between play and pause and swaps the button image. Without one,
	 * it creates a player for the selected track and starts it.
	 */
	private void startChalisa() {
	if(mPlayer!=null)
	{
		if(mPlayer.isPlaying()){
			mPlayer.pause();
			playButton.setImageResource(R.drawable.playmantra_selector);
		}
		else{
			 mPlayer.start();
			 playButton.setImageResource(R.drawable.paush_selector);
		}
		return;
	}
	if (mPlayer == null) {
		
		mPlayer = MediaPlayer.create(getApplicationContext(),musicList[selectmusic]);
		mPlayer.start();
		playButton.setImageResource(R.drawable.paush_selector);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// With repeat on, the finished track starts again. Otherwise the player is
				// released and cleared, so the next play tap builds a new one.
				if(repete){
					mPlayer.start();
				}else{

					playButton.setImageResource(R.drawable.playmantra_selector);
					mPlayer.release();
					mPlayer = null;

				}
				
			}
		});
	}
	}
	
	private void buttonclicks() {
	
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChalisa();
			}
		});
		repeteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatTapCount++;
				repete=true;
				
					if(repeatTapCount==1){
					repeteButton.setImageResource(R.drawable.repeat_pressed_btn);
					}else if(repeatTapCount==2){
					repeteButton.setImageResource(R.drawable.repete_selector);
					repeatTapCount=0;
					repete=false;
					}

				// After each repeat tap an ad may show, one time in four.
				AddBunch.maybeShowAd(ArtiReadActivity.this);
			}
		});
		whatsappButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// The intent is pinned to one app's package. If that app is missing,
					// startActivity throws and the toast shows instead.
					sendIntent.setPackage("com.whatsapp");
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, ShareString.toString());
					startActivity(sendIntent);
				} catch (Exception e) {
					Toast.makeText(ArtiReadActivity.this, "WhatsApp not installed",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, ShareString.toString());
				// Unlike the pinned send above, this lets the system offer any app that accepts
				// plain text.
				startActivity(share);
			}
		});
		
		moreappButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
				// Mobile or Wi-Fi connected or connecting counts as online. A type the device
				// lacks, such as mobile on a Wi-Fi-only tablet, has no info and counts as
				// disconnected.
				NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
						wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
				NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();
				if (mobile == NetworkInfo.State.CONNECTED
						|| mobile == NetworkInfo.State.CONNECTING
						|| wifi == NetworkInfo.State.CONNECTING
						|| wifi == NetworkInfo.State.CONNECTED) {
					
					// When online, this button only shows an ad through AddBunch; offline, it asks
					// the user to connect.
					AddBunch.getInstance().showAds(ArtiReadActivity.this);
						
				}else if (mobile == NetworkInfo.State.DISCONNECTED
						|| wifi == NetworkInfo.State.DISCONNECTED) {
					Toast.makeText(getBaseContext(), "Please connect internet", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		
		// Registration lets showContextMenu on a tap build the menu in onCreateContextMenu, as a
		// long press also would.
		registerForContextMenu(ringtoneButton);
		ringtoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.showContextMenu();
			}
		});
	}

	private void fontChange() {
		Typeface type1 = Typeface
				.createFromAsset(getAssets(), "Ananda Namaste.ttf");
		headingText.setTypeface(type1);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle("Select The Action");    
	    // Both items carry the button's id, so onContextItemSelected tells them apart by their
	    // titles.
	    menu.add(0, v.getId(), 0, "Set as Ringtone");
	    menu.add(0, v.getId(), 0, "Set as alarm tone"); 
	   
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int ringid;
	    // On Android 6.0 and later without write-settings permission, only the request dialog
	    // shows and nothing is set. The user picks the item again once access is granted.
	    if (item.getTitle()=="Set as Ringtone")
	    {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    		if (!Settings.System.canWrite(this)) {
	    			showRingtoneDialog();
	    			return true;
	    		}}

	    	// The modulo keeps the index within musicList, which is 0 or 1 for two tracks.
	    	ringid= musicList[selectmusic % musicList.length];
	     	setringtone(ringid);
	    } else if(item.getTitle()=="Set as alarm tone")
	    {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    		if (!Settings.System.canWrite(this)) {
	    			showRingtoneDialog();
	    			return true;
	    		}}

	    	ringid = musicList[selectmusic % musicList.length];
	    	setalarmtone(ringid);
	    }else {return false;   }
	    return true;
	}
	/**
	 * Opens the system screen that grants this package write-settings access. Its return arrives
	 * in onActivityResult under request code 12.
	 */
	private void showRingtoneDialog(){
		AlertDialog ad= new AlertDialog.Builder(this)
				.setTitle("Require Permission!!")
				.setMessage("We need write system settings permission to change your ringtone/alarm tone,Proceed to permit")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();

							intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivityForResult(intent, 12);
						}catch (Exception e){

						}
					}
				}).setNegativeButton("Cancel",null)
				.create();

		ad.show();
	}
  	/**
  	 * Copies the selected raw track once to external storage and registers it in the media store.
  	 * It then makes that entry the default ringtone. Later calls find the file already there and
  	 * skip the copy.
  	 */
  	private void setringtone(int audio) {
	    boolean sdDownload = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if(! sdDownload)
		{
			Toast.makeText(getApplicationContext(), "No Storage", Toast.LENGTH_LONG).show();
			return;
		}
		// Both tone methods use this folder and file naming, so a track copied by one is reused by
		// the other.
		File myDir = new File(Environment.getExternalStorageDirectory(),"/AzanRingtonFolder/Audio/");
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		String myPathRingt = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/AzanRingtonFolder/Audio/";
		// The file name is the numeric resource id, so each track maps to one fixed file.
		File newRingtonFile = new File(myPathRingt + "/", audio + ".mp3");
		ContentResolver cr = this.getContentResolver();
		if (!newRingtonFile.exists()) {
			Uri path = Uri.parse("android.resource://" + getPackageName()
					+ "/raw/" + audio);
			AssetFileDescriptor soundFile = null;
			try {
				soundFile = cr.openAssetFileDescriptor(path, "r");
			} catch (FileNotFoundException e1) {
			}

			try {
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[1024];
				FileInputStream fis = soundFile.createInputStream();
				FileOutputStream fos = new FileOutputStream(newRingtonFile);
				int len;
				while ((len = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				fis.close();
				soundFile.close();
			} catch (IOException e) {
				// A copy cut short is removed, so the next try copies the track again.
				newRingtonFile.delete();
			}
		}
		// Any failure in registering or setting the tone is printed, and the success toast is
		// skipped.
		try {

			ContentValues k = new ContentValues();
			k.put(MediaStore.MediaColumns.DATA,
					newRingtonFile.getAbsolutePath());
			// The title is the resource id number as well.
			k.put(MediaStore.MediaColumns.TITLE, audio);
			k.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			k.put(MediaStore.MediaColumns.SIZE, newRingtonFile.length());
			k.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
			// With these flags the system lists the track among ringtones, notification sounds,
			// alarms and music.
			k.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			k.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			k.put(MediaStore.Audio.Media.IS_ALARM, true);
			k.put(MediaStore.Audio.Media.IS_MUSIC, true);

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(newRingtonFile
					.getAbsolutePath());
			Uri newUri = cr.insert(uri, k);

			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(getApplicationContext(), "Ringtone Set", Toast.LENGTH_LONG).show();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
  	/**
  	 * Does the same copy and media-store registration as setringtone but sets the default alarm
  	 * tone. Any failure in that last step is dropped without a message.
  	 */
  	private void setalarmtone(int audio) {
	  		boolean sdDownload = Environment.getExternalStorageState().equals(
		    Environment.MEDIA_MOUNTED);
	  			if(! sdDownload)
	  		{
	  			Toast.makeText(getApplicationContext(), "No Storage", Toast.LENGTH_LONG).show();
	  			return;
	  		}
	  			File myDir = new File(Environment.getExternalStorageDirectory(),"/AzanRingtonFolder/Audio/");
	  			
	  			if (!myDir.exists()) {
	  				myDir.mkdirs();
	  			}
	    // create a File object for the output file
	    File newRingtonFile = new File(myDir.getAbsolutePath() + "/", audio + ".mp3");
	    ContentResolver cr = this.getContentResolver();
		if (!newRingtonFile.exists()) {
			Uri path = Uri.parse("android.resource://" + getPackageName()
					+ "/raw/" + audio);
			AssetFileDescriptor soundFile = null;
			try {
				soundFile = cr.openAssetFileDescriptor(path, "r");
			} catch (FileNotFoundException e1) {
			}
			
			try {
				byte[] buffer = new byte[1024];
				FileInputStream fis = soundFile.createInputStream();
				FileOutputStream fos = new FileOutputStream(newRingtonFile);
				int len;
				while ((len = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				fis.close();
				soundFile.close();
			} catch (IOException e) {
				// A copy cut short is removed, so the next try copies the track again.
				newRingtonFile.delete();
			}
		}
	    try{

	        ContentValues k = new ContentValues();
			k.put(MediaStore.MediaColumns.DATA, newRingtonFile.getAbsolutePath());
	        k.put(MediaStore.MediaColumns.TITLE, audio);
	        k.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	        k.put(MediaStore.MediaColumns.SIZE, newRingtonFile.length());
	        k.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
	        k.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	        k.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	        k.put(MediaStore.Audio.Media.IS_ALARM, true);
	        k.put(MediaStore.Audio.Media.IS_MUSIC, true);

	        Uri uri = MediaStore.Audio.Media.getContentUriForPath(newRingtonFile.getAbsolutePath());
	        Uri newUri = cr.insert(uri, k);

	        RingtoneManager.setActualDefaultRingtoneUri(
	        		this, 
	                RingtoneManager.TYPE_ALARM, 
	                newUri
	                );
	        Toast.makeText(getApplicationContext(), "Alarm tone Set", Toast.LENGTH_LONG).show();
	    }catch (Throwable t)
	    {
	    }
	  
	 
}

	private PhoneStateListener phoneStateListener;

	/**
	 * Pauses playback when a call rings or is picked up. The idle state does nothing, so audio
	 * stays paused until the user taps play again. The listener is kept in a field so onDestroy
	 * can unregister the same object.
	 */
	private void phonecall() {
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				try {

					switch (state) {

						case TelephonyManager.CALL_STATE_RINGING:
							if(mPlayer!=null)
							if(mPlayer.isPlaying()) {
								mPlayer.pause();
							}
							break;
						case TelephonyManager.CALL_STATE_IDLE:
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:

							if(mPlayer!=null)
							if(mPlayer.isPlaying()) {
								mPlayer.pause();
							}

							break;
						default:
							break;
					}

				} catch (Exception e) {
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		// Register the listener wit the telephony manager
		// Listen for changes to the device call state.
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSystemService can return null, in which case registration is skipped.
		if(telephony!=null) {
			telephony.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen goes, as on rotation, the player and the call listener go with it.
		if(mPlayer!=null){
			mPlayer.release();
		}
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(telephony!=null) {
			telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	@Override
	public void onBackPressed() {
		// Releases the player right away on back, so audio stops before the screen closes.
		super.onBackPressed();
		if(mPlayer!=null){
			mPlayer.release();
		}

		finish();
	}
}
