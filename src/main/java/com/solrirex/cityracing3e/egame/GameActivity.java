/*
 * Runs the racing game in one Android activity. onCreate checks external storage and creates the
 * app's external files directory. It then copies each native library listed under the assets' libs
 * folder into a private libs directory and loads it. Only after that does it build the game
 * object, its JNI proxy and the game view. A full-screen logo is laid over the view and hidden
 * after two seconds. Pause and resume go to the analytics agent and the view, and onStop cancels
 * vibration.
 */
package com.solrirex.cityracing3e.egame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welsatec.game.CityRacing;
import com.welsatec.util.GameView;
import com.welsatec.util.JniProxy;
import com.welsatec.util.g;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameActivity extends Activity {
    /**
     * Static handle to the running activity, set at the start of onCreate.
     */
    public static GameActivity actInstance = null;
    private GameView mView;
    private CityRacing mCityRacing;
    private JniProxy mJniProxy;
    private ProgressDialog mProgressDialog = null;
    private Vibrator mVibrator;
    private RelativeLayout mLayout;
    private ImageView mImageView;
    private static String TAG = "GameActivity";

    /**
     * Only a fully mounted store counts as writable, so a read-only mount returns false here.
     */
    public boolean isExternalStorageWritable(){
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            return true;
        }
        return false;
    }

    /**
     * Both mounted states count as readable, so a read-only card still passes.
     */
    public boolean isExternalStorageReadable(){
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        actInstance = this;

        // A write failure is only logged. Only an unreadable store clears this flag, which shows
        // the toast and finish request below.
        boolean read_storage = true;
        if(!isExternalStorageWritable()){
            Log.d(TAG, "External Storage can't Write");
        }
        if(!isExternalStorageReadable()){
            Log.d(TAG, "External Storage can't read");
            read_storage = false;
        }

        // Gives <external root>/Android/data/<package name>/files/ with a trailing slash.
        String ex_data_files_dir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/files/";
        _dirChecker(ex_data_files_dir);

        // 启动时点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        if(!read_storage){
            Toast.makeText(this, R.string.app_read_storage_fail, Toast.LENGTH_LONG).show();
            finish();
        }

        // Runs before CityRacing and JniProxy are constructed, so the libraries copied from assets
        // are already loaded when those objects are built.
        InitLibs();

        mCityRacing = new CityRacing(this);
        // The proxy is given both the activity and the game object created just above.
        mJniProxy = new JniProxy(this, mCityRacing);
        mCityRacing.OnCreate(icicle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置为底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The view is built with the application context, not the activity.
        mView = new GameView(getApplication());
        mLayout = new RelativeLayout(this);
        mLayout.addView(mView);
        // 应用运行时，保持屏幕高亮，不锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(mLayout);

        mVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        // The game keeps this vibrator, and onStop cancels any vibration still running.
        mCityRacing.SetVibrator(mVibrator);
        AddStartScreenLogo();
    }

    private void AddStartScreenLogo(){
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);

        mImageView = new ImageView(this);
        mImageView.setImageResource(R.drawable.logo);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the game view, so the logo is drawn on top of it. Its size is set to the
        // display's full pixel width and height, read into metrics above.
        mLayout.addView(mImageView);
        mImageView.getLayoutParams().width = metrics.widthPixels;
        mImageView.getLayoutParams().height = metrics.heightPixels;
        // hide the logo after two seconds
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two-second wait runs off the UI thread. The hide is posted back with
                // runOnUiThread because views may only be changed on the UI thread. An interrupt
                // is swallowed, and then the logo stays visible.
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // GONE stops drawing the logo and frees its space for the game view.
                            mImageView.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Creates the directory and any missing parents when the path isn't already a directory. A
     * failure is only logged.
     */
    private void _dirChecker(String dir) {
        File f = new File(dir);
        if(!f.isDirectory()) {
            // do not have dir, create it.
            if(!f.mkdirs()){
                Log.d(TAG, "create directory failed.");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        mView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        mView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVibrator.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to default handling only on its first press, with repeat count zero, and only
        // while g.b(27) is false. Every other key or case returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && !g.b(27)) {
        	return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showProgressDialog() {
        // The dialog is created once, then reused, and show is skipped while it is already up.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("please waiting...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is not showing.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
    private void InitLibs(){
        File file = getFilesDir();
        String libpath = file.getAbsolutePath();
        // Turns the files directory into a sibling libs directory, for example <app dir>/files
        // into <app dir>/libs/, ending in a slash so file names can be appended.
        libpath = libpath.replace("files", "libs/");
        //check libs path
        File f = new File(libpath);
        if(!f.isDirectory()) {
            // do not have dir, create it.
            if(!f.mkdirs()){
                Log.d(TAG, "create directory failed.");
            }
        }

        AssetManager mgr = this.getAssets();
        String[] libs = null;
        try {
            libs = mgr.list("libs");
            Log.d(TAG, "AssetManager list libs file count:" + libs.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for(int i=0; i<libs.length; i++){
            Log.d(TAG, "libs:" + libs[i]);
            // Only asset names containing ".so" are copied. Each is written under libpath with its
            // asset name, then loaded by that absolute path.
            if(libs[i].contains(".so")) {
                String libFile = libpath + libs[i];
                Log.d(TAG, "create FileOutputStream:" + libFile);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(libFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                InputStream input = null;
                try {
                    input = mgr.open("libs/" + libs[i], AssetManager.ACCESS_BUFFER);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // copy returns without writing or closing anything if either stream is null.
                    copy(input, output);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // load
                System.load(libFile);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks, flushes and closes the output, then closes the input.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        if(in == null) return;
        if(out == null) return;
        byte[] buffer = new byte[1024];
        int length = 0;
        // The loop ends when read returns 0 or -1 at end of stream.
        while((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();

        in.close();
    }
}
