/*
 * Implements OnJniListener for one Activity, handling purchase starts, numbered game requests and
 * MobclickAgent events, with most work posted to the UI thread. A purchase passes a 20-second
 * throttle, an airplane-mode check and an IspInfo alias lookup before EgamePay.pay. Each refusal
 * and each pay callback reports the type back through g.f. The pending type sits in mIapName,
 * which the calling thread, the UI runnable and the pay callbacks all share. The class also
 * listens to its own input dialogs' buttons and forwards the typed text to g.OnInputText.
 */
package com.welsatec.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.welsatec.isp.IspInfo;
import com.welsatec.util.JniProxy;
import com.welsatec.util.OnJniListener;
import com.welsatec.util.g;
import com.solrirex.cityracing3e.egame.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CityRacing  implements OnJniListener,DialogInterface.OnClickListener{

	private static String TAG = "CityRacing";
	private Activity mActivity;
	/**
	 * Epoch milliseconds of the last purchase request that passed the throttle; 0 until the first
	 * one.
	 */
	private long mTime = 0;
	private Vibrator mVibrator;
	
	/**
	 * Request codes matched in onGameRequest; any other value does nothing there but is still
	 * answered with true.
	 */
	private final static int SE_EXIT = 0;
	private final static int SE_RATE = 1;
	private final static int SE_MOREGAME = 2;
	private final static int SE_VIBRATOR = 3;
	private final static int SE_LEADERBOARD = 4;
	private final static int SE_GOOGLEPLUS = 5;
	private final static int SE_GAME_START = 12;
	
	private final static int SE_NOTICE = 24;
	private final static int SE_CHARGE = 25;
	private final static int SE_UPDATE_USERNAME = 26;
	private final static int SE_IAP_LIMIT = 27;

	/**
	 * Purchase type in flight, set after the throttle and read later by the UI runnable and pay
	 * callbacks; cleared to 0 after each outcome.
	 */
	private int  mIapName;

	public CityRacing(Activity activity) {
		mActivity = activity;
		Log.d(TAG, "os arch:" + System.getProperty("os.arch"));
	}

	public void OnCreate(Bundle savedInstanceState) {
	}
	
	/**
	 * Must run before an SE_VIBRATOR request arrives, since onGameRequest calls vibrate on this
	 * field directly, for 200 ms.
	 */
	public void SetVibrator(Vibrator v){
		mVibrator = v;
	}

	@Override
	public void onStartIap(int type) {
		
		Log.d(TAG, "onStartIap:" + type);
		Date d = new Date();
		
			
			// The gap is whole seconds since the last accepted purchase; mTime starts at 0, so the
			// first request always passes. Any request within 20 s is refused.
			long batch = (d.getTime() - mTime)/1000;
			// Integer division truncates: after an accepted request at 100,000 ms, one at 119,999
			// ms gives 19 and is refused, while one at 120,000 ms gives 20 and passes.
			if (batch < 20){
				ShowToastText("连续购买请等待20秒");
				// Refusal reports the new type as failed and leaves a pending purchase alone.
				g.f(type, g.i(8));
				return ; 
			}
			
		
			// Stamped before the airplane-mode and alias checks, so a request those checks reject
			// still starts a new 20 s window.
			mTime = d.getTime();
			
		mIapName = type;	
		
		// Checked on the calling thread before anything is posted, so this refusal is reported at
		// once.
		if ( JniProxy.IsAirplaneModeOn() ){
			
			Log.d(TAG, "AirplaneModeOn");
			g.f(mIapName, g.i(8));
			mIapName = 0;
			return;
			
		}
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// IspInfo returns the empty string for any type it has no case for, which the next
				// check reports as a failure.
				String toolsAlias = IspInfo.GetOrderIdCTSms(mIapName);
				Log.d(TAG, "china telecom pay alias:" + toolsAlias);
				if ( toolsAlias.equals("") ) {
					g.f(mIapName, g.i(8));
					mIapName = 0;
					return ;
				}
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("toolsAlias", toolsAlias);
				// Each callback reports the pending type to g.f, passing g.i(7) on success and
				// g.i(8) on cancel or failure, then clears it to 0.
				EgamePay.pay(mActivity, payParams, new EgamePayListener() {
					
					@Override
					public void payCancel(Map<String, String> arg0) {
						Log.d(TAG, "china telecom payCancel");
						g.f(mIapName, g.i(8));
						mIapName = 0;
					}
					
					@Override
					public void payFailed(Map<String, String> arg0, int arg1) {
						Log.d(TAG, "china telecom payFailed. error code:" + arg1);
						g.f(mIapName, g.i(8));
						mIapName = 0;
					}
					
					@Override
					public void paySuccess(Map<String, String> arg0) {
						Log.d(TAG, "china telecom paySuccess");
						g.f(mIapName, g.i(7));
						mIapName = 0;
					}
				});
			}
		});
	}

	@Override
	public boolean onGameRequest(int what) {
		if ( what == SE_EXIT) {
			this.ExitGame();
		} else if (what == SE_VIBRATOR) {
			mVibrator.vibrate(200);
		} else if ( what == SE_MOREGAME )
		{
			EgamePay.moreGame(mActivity);
		}else if ( what == SE_RATE )
		{
			JniProxy.RateGame();
		}else if(what == SE_GAME_START){
			this.GameStart();
		}else if(what == SE_GOOGLEPLUS){
		
			 // Any exception from building or starting the call intent is logged, and the request
			 // still returns true.
			 try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:4000000000"));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to invoke call", e);
                }
			
		}else if(what == SE_IAP_LIMIT){
			ShowToastText(R.string.iap_limit);
		}else if(what == SE_NOTICE){
			// These three codes share one dialog that differs only in its title; the typed text
			// comes back through onClick.
			ShowInputDialog(R.string.input_message);
		}
		else if(what == SE_CHARGE){
			ShowInputDialog(R.string.gift);
		}
		else if(what == SE_UPDATE_USERNAME){
			ShowInputDialog(R.string.rename);
		}
		return true;
	}
	@Override
	public void onSubmitLeaderBoard(String board, int score) {
		
	}

	@Override
	public void onSubmitAchievement(String name, float per) {

	}

	@Override
	public void onEventRecord(final String name) {
		
		mActivity.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEvent(CityRacing.this.mActivity, name);
			}
		});
	}

	@Override
	public void onEventRecord(final String name, final String attr) {
		
		mActivity.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEvent(CityRacing.this.mActivity, name, attr);
			}
		});
	}

	@Override
	public void onEventRecordBegin(final String name) {
		
		mActivity.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEventBegin(CityRacing.this.mActivity, name);
			}
		});

	}

	@Override
	public void onEventRecordEnd(final String name) {
		
		mActivity.runOnUiThread( new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEventEnd(CityRacing.this.mActivity, name);
			}
		});

	}

	@Override
	public void onInterstitialAd() {

	}

	/**
	 * Hands exit to EgamePay.exit on the UI thread; only its exit callback ends the app, and
	 * cancel leaves the game running.
	 */
	public void ExitGame() {

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				EgamePay.exit(mActivity, new EgameExitListener() {
					
					@Override
					public void exit() {
						mActivity.finish();
						// Killing the process after finish stops every thread of this process
						// rather than leaving it alive once the Activity closes.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					
					@Override
					public void cancel() {
					}
				});
			}
		});
	}

	public void OpenURL(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mActivity.startActivity(it);
	}

	/**
	 * Sets the ISP and channel through the native g.OnConsole on the UI thread, then starts a
	 * separate thread that initialises EgamePay.
	 */
	private void GameStart() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "init china telecom");
				
				g.OnConsole("Isp", "ChinaTelecom");
				g.OnConsole("IspChannel", "ChinaTelecom");
				
				// Delay the pay SDK initialisation off the UI thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits 4 s before init; an interrupt or any exception from init ends
							// the thread without a log.
							Thread.sleep(4000);
							EgamePay.init(mActivity);
						} catch (Exception e) {
							
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Both buttons route to this object's onClick, which finds R.id.editText_prompt inside the
	 * inflated input_view layout.
	 */
	public void ShowInputDialog(final int titleId){
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				View view = LayoutInflater.from(mActivity).inflate(R.layout.input_view, null);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
				dialog.setTitle(titleId);
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setView(view);
				dialog.setPositiveButton(R.string.confirm, CityRacing.this);
				dialog.setNegativeButton(R.string.cancel, CityRacing.this);
				dialog.create().show();
			}
		});
	}
	
	/**
	 * Both toast overloads post to the UI thread, so either may be called from any thread; this
	 * one takes literal text, the next a string resource id.
	 */
	void ShowToastText(final String text){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();			
			}
		});		
	}
	
	void ShowToastText(final int textId){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, textId, Toast.LENGTH_SHORT).show();			
			}
		});		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			EditText prompt = ((AlertDialog)dialog).findViewById(R.id.editText_prompt);
			String promptString = prompt.getText().toString();
			if(promptString.length() > 0){
				g.OnInputText(promptString, promptString.length());
			}
		}
	}

}
