/*
 * Activity that shows a Rubik-backed slideshow: it builds its start intent, creates the slideshow
 * presenter, and ties the presenter's updates to its own lifecycle, stopping them on pause and
 * destroy and starting them again on resume.
 */
package com.tickaroo.rubik.slideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tickaroo.common.ITikScreenHandleUpdating;
import com.tickaroo.slideshow.ITikSlideshowPresenter;
import com.tickaroo.slideshow.TikSlideshowActivity;
import com.tickaroo.slideshow.TikSlideshowView;

public class TikRubikSlideshowActivity extends TikSlideshowActivity {

   /**
    * refId and refType are always put as extras, and the media id and track info only when
    * non-null. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start
    * an activity from outside an activity.
    */
   public static Intent getStartIntent(Context context, String refId, String refType, String startMediaId, String trackInfo) {
      Intent intent = new Intent(context, TikRubikSlideshowActivity.class);

      intent.putExtra("slideshow_ref_id", refId);
      intent.putExtra("slideshow_ref_type", refType);
      if (startMediaId != null) {
         intent.putExtra("slideshow_media_id", startMediaId);
      }
      if (trackInfo != null) {
         intent.putExtra("slideshow_track_info", trackInfo);
      }

      if (!(context instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      return intent;
   }

   @Override
   public ITikSlideshowPresenter<TikSlideshowView> createPresenter() {
      return new TikRubikSlideshowPresenter();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (presenter != null && presenter instanceof TikRubikSlideshowPresenter) {
         ((TikRubikSlideshowPresenter) presenter).stopUpdating();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // onPause and onResume pair up so the provider stops pushing screens while the activity is
      // not in the foreground and resumes afterwards.
      if (presenter != null && presenter instanceof ITikScreenHandleUpdating) {
         ((ITikScreenHandleUpdating) presenter).stopUpdating();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (presenter != null && presenter instanceof ITikScreenHandleUpdating) {
         ((ITikScreenHandleUpdating) presenter).startUpdating();
      }
   }
}
