/*
 * A RelativeLayout that holds a full-size Vitamio VideoView with a MediaController. setVideoPath
 * posts a load onto the shared handler, which retries every 100 ms until the video view is valid,
 * then loads the path and leaves it paused. Attaching the view reposts a waiting load at once and
 * detaching cancels it. When playback completes, the video is rewound to 0 after one second and
 * paused. setSize and setPosition change this view's own layout params.
 */
package com.iflytek.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VovVideoView  extends RelativeLayout {
	/**
	 * Shared by the delayed rewind and the pending load, so removeCallbacks here touches both
	 * kinds of post.
	 */
	private Handler                  mHandler         = new Handler(){};
    private MediaController          mMediaController = null;
    private String                   mPath            = "";
    private VideoView                mVideoView       = null;
    /**
     * Non-null while a load waits for the video view to become valid; the runnable clears it once
     * it loads.
     */
    private Runnable                 mPendingLoad     = null;
    
    /**
     * Hold the last values given to setSize, not the measured size; both stay 0 until then.
     */
    private int                      mWidth           = 0;
    private int                      mHeight          = 0;
	
    public VovVideoView(Context context){
        super(context);
        this.mVideoView = new VideoView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        super.addView(mVideoView, lp);
        
    	mMediaController = new MediaController(getContext());
    	mVideoView.setMediaController(mMediaController);
        // This listener does nothing; setVideoPath installs one that rewinds on completion.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
            @Override
            public void onCompletion(MediaPlayer mp)  {  
        	}  
    	});
   	}  
    
    /**
     * Skipped when Vitamio is already initialized; otherwise initializes from the raw resource
     * looked up by name, off the UI thread, and ignores the result.
     */
    public static void loadVitamioLibs(final Activity activity) {
        if (!Vitamio.isInitialized(activity)) 
             new AsyncTask<Object, Object, Boolean>() {
                 @Override
                 protected Boolean doInBackground(Object... params) {
                     return Vitamio.initialize(activity,
                             activity.getResources().getIdentifier("libarm", "raw", activity.getPackageName()));
                 }

                 @Override
                 protected void onPostExecute(Boolean inited) {
                	 if (inited){
                     }
                 }
             }.execute();
      }
    
    // Seeks after a delay, then leaves the video paused
    private void seekTo(final MediaPlayer mediaPlayer, int pos){   
    	final int delayMillis = 1000;
    	mHandler.postDelayed(new Runnable(){
    	    @Override
    	    public void run(){
    	    	// Runs one second after completion; pausing afterwards keeps the rewound video
    	    	// from starting again, and the controller button is refreshed to match.
    	    	mediaPlayer.seekTo(pos);
    	    	mVideoView.pause();
    	    	mMediaController.updatePausePlay();
        	}
        }, delayMillis);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The video view gets each event, while the return value comes from normal dispatch.
        if(mVideoView != null)
            mVideoView.dispatchTouchEvent(event);
        
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposting without delay makes a waiting load retry at once, since the retry loop stops
        // while detached.
        if (mPendingLoad != null) {
            mHandler.removeCallbacks(mPendingLoad);
            mHandler.post(mPendingLoad);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // mPendingLoad stays set, so reattaching resumes the cancelled load.
        if (mPendingLoad != null)
            mHandler.removeCallbacks(mPendingLoad);
        super.onDetachedFromWindow();
    }
    
    public int getViewWidth(){
    	return mWidth;
    }
    
    public int getViewHeight(){
    	return mHeight;
    }
    
    public void setPosition(int x, int y){
        // The cast needs RelativeLayout params; with none, 0x0 params are made. setPosition(40,
        // 100) gives left margin 40 and top margin 100.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
        if(lp == null)
           lp = new RelativeLayout.LayoutParams(0, 0);
        
        lp.setMargins(x, y, 0, 0);
        setLayoutParams(lp);
    }
	
    public void setSize(int width, int height){
        mWidth = width;
        mHeight = height;
        // setSize(640, 360) stores 640 and 360 and applies them as the layout width and height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(0, 0);
	    }
        
        lp.width = mWidth;
        lp.height = mHeight;
        setLayoutParams(lp);
    }
    
    public void playback(){
    	mVideoView.stopPlayback();
    }
    
    public void stopVideo(){
    	mVideoView.pauseVideo();
    }
    
    public void resetVideo(){
    	mVideoView.resume();
    }
	    
    // Retries until the video view is valid, then loads the path and stays paused
    public void setVideoPath(String path){
	   final int delayMillis = 100;
	   mPath = path;
 	   // A newer call cancels the earlier pending load, and mPath is read when the runnable runs,
 	   // so the latest path wins.
 	   if (mPendingLoad != null)
 	       mHandler.removeCallbacks(mPendingLoad);
 	   mPendingLoad = new Runnable(){
    	  @Override
    	  public void run(){
    	     if (mVideoView.isValid()) {
    	         mPendingLoad = null;
    	         mVideoView.requestFocus();
    	         mVideoView.setVideoPath(mPath);
    	         mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    	             @Override
    	             public void onPrepared(MediaPlayer mediaPlayer) {
    	                 mediaPlayer.setPlaybackSpeed(1.0f);
    	             }
    	         });
    	         
    	         mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	             @Override
    	             public void onCompletion(MediaPlayer mediaPlayer) {
    	            	 seekTo(mediaPlayer, 0);
    	             }
    	         });

    	         // Leaves the loaded video paused until the user starts it.
    	         mVideoView.pause();
    	         mMediaController.updatePausePlay();
    	     }
    	     else if (getWindowToken() != null)
    	         mHandler.postDelayed(this, delayMillis);
      	   }
       };
 	   mHandler.postDelayed(mPendingLoad, delayMillis);
    }
}
