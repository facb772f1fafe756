/*
 * Shows live position, altitude, azimuth and tilt readings from one sub-unit of a connected
 * device, and animates a compass pointer and a tilt image from them. onResume starts three loops
 * on the activity's Handler, and onPause removes them: a poller that queries the device about once
 * per second and posts text updates, an azimuth animator every 20 ms and a tilt animator every 50
 * ms. The static parsePacket stores decoded values in the device's info strings and in the static
 * targetAzimuth and tilt fields, which the animators then read. The spinner selects which 1-based
 * sub-unit is queried.
 */
package com.huawei.paa.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;

import com.huawei.paa.R;

import java.math.BigDecimal;
import java.util.Locale;

public class AisuInterface extends DeviceBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
   public ImageView mapView;
   public ImageView standBar;
   public TextView longitudeView;
   public TextView latitudeView;
   public TextView azimuthView;
   public TextView altitudeView;
   public TextView tiltView;
   public AzimuthView compassPointer;

   /**
    * One-based sub-unit number passed to queryAisuData; the spinner sets it to its position plus
    * one, and it stays 1 if nothing is selected.
    */
   public byte subUnit = (byte) 1;
   public Spinner subUnitSelSpinner = null;

   // handler to post jobs in the event queue
   public Handler handler = new Handler();
   /**
    * Every runnable checks this flag and returns without re-posting itself, so a pause ends each
    * loop even if a run slips past removeCallbacks.
    */
   public boolean paused;
   /**
    * Reset on every resume, so the first non-empty reading after each resume is shown once as a
    * dialog.
    */
   public boolean firstRun = true;

   /**
    * Angle currently drawn by the pointer, kept in [0, 360) by normalizeAngle.
    */
   public float currentAzimuth;
   /**
    * Static because the static parsePacket writes it without an activity instance; the azimuth
    * animator eases currentAzimuth toward it.
    */
   public static float targetAzimuth;
   /**
    * Whole degrees from parsePacket; the tilt animator clamps it to POSE_TILT_MIN..POSE_TILT_MAX
    * before choosing an image.
    */
   public static int tilt;
   public AccelerateInterpolator interpolator;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // initialize to face north
      currentAzimuth = 0;
      targetAzimuth = 0;

      // create an accelerate interpolator
      interpolator = new AccelerateInterpolator();

      // The layout must be set before the findViewById calls below, or they return null.
      setContentView(R.layout.aisu_info_list);

      // set subtitle text
      this.snText.setText(R.string.menu_aisu_interface);

      mapView = (ImageView) findViewById(R.id.map_aisu);
      standBar = (ImageView) findViewById(R.id.stand_bar);
      longitudeView = (TextView) findViewById(R.id.longitude_aisu);
      latitudeView = (TextView) findViewById(R.id.latitude_aisu);
      azimuthView = (TextView) findViewById(R.id.azimuth_aisu);
      altitudeView = (TextView) findViewById(R.id.altitude_aisu);
      tiltView = (TextView) findViewById(R.id.tilt_aisu);
      compassPointer = (AzimuthView) findViewById(R.id.compass_pointer);
      subUnitSelSpinner = (Spinner) findViewById(R.id.spinner_aisu_subunit_select);

      mapView.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               // Builds a geo URI from the info strings exactly as parsed, for example
               // "geo:22.5,113.9". Any exception, such as a missing device or no app to handle the
               // intent, is swallowed so a tap never crashes the screen.
               Uri uri = Uri.parse( "geo:" + device.info.latitude + "," + device.info.longitude );
               Intent getmap = new Intent(Intent.ACTION_VIEW, uri);
               startActivity(getmap);
            }
            catch (Exception e)
            {
               // ignored
            }
         }
      });


      // If no device matches the stored key, or it is disconnected, onCreate stops before filling
      // the spinner, and each loop started in onResume returns on its first run without
      // re-posting.
      device = DeviceInfo.findByKey( prefs.getString("devNum" ,"") );

      if(device == null){
         return;
      }

      if(!device.connected){
         MessageDialog.showMessage(AisuInterface.this, R.string.error_device_disconnect);
         return;
      }

      // Labels run "1".."n", so spinner position i maps to sub-unit i+1. A count of zero leaves
      // the spinner empty and subUnit at 1.
      String[] items = new String[device.subUnitCount];
      for(int i = 0; i < device.subUnitCount; i++)
         items[i] = String.format("%d", i+1);

      ArrayAdapter<?> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);
      adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
      subUnitSelSpinner.setAdapter(adapter);
      subUnitSelSpinner.setOnItemSelectedListener(this);
   }

   // ============================================================
   // Activity life cycle
   // ============================================================
   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onResume() {
      super.onResume();
      paused = false;
      firstRun = true;
      // All three loops restart here; onPause removes any that are still queued.
      handler.postDelayed(pollTask, 100);
      handler.postDelayed(azimuthAnimator, 20);
      handler.postDelayed(tiltAnimator, 20);
   }

   @Override
   public void onPause() {
      super.onPause();
      paused = true;
      handler.removeCallbacks(pollTask);
      handler.removeCallbacks(azimuthAnimator);
      handler.removeCallbacks(tiltAnimator);
   }

   @Override
   public void onClick(View v) {
   }

   // ============================================================
   // Pollers
   // ============================================================

   public static class InfoUpdater implements Runnable {
      private final DataPoller poller;
      public InfoUpdater(DataPoller poller){ this.poller = poller; }
      /**
       * Copies the five info strings into the panel. It is posted to the handler, so the TextViews
       * are touched on that handler's thread.
       */
      @Override public void run() {
         // update the information panel
         poller.activity.longitudeView.setText(poller.activity.device.info.longitude);
         poller.activity.latitudeView.setText(poller.activity.device.info.latitude);
         poller.activity.azimuthView.setText(poller.activity.device.info.azimuth);
         poller.activity.altitudeView.setText(poller.activity.device.info.altitude);
         poller.activity.tiltView.setText(poller.activity.device.info.tilt);
      }       
   }


   public static class ErrorNotifier implements Runnable {
      private final DataPoller poller;
      public ErrorNotifier(DataPoller poller){ this.poller = poller; }
      @Override public void run() {
         // Skips the dialog when the activity is closing, because a dialog cannot be shown over a
         // finishing activity.
         if(!poller.activity.isFinishing()) {
            MessageDialog.showMessage(poller.activity, poller.lastReading);
         }
      }
   }

   public static class DataPoller implements Runnable {
      private final AisuInterface activity;
      /**
       * Holds the text returned by the last query; a non-empty value is shown to the user as a
       * message.
       */
      public String lastReading;
      public DataPoller(AisuInterface activity) {
         this.activity = activity;
         lastReading = "";
      }
      @Override
      public void run() {
         // Returning here ends the polling loop until the next onResume posts it again.
         if(activity.device == null) return;
         if(activity.paused || !activity.device.connected)
            return;

         // retrieve data from device
         lastReading = "";
         lastReading = DeviceInfo.queryAisuData(activity.device, activity.subUnit);

         // notify user about any errors at first query
         if(activity.firstRun && !"".equals(lastReading)){
            activity.firstRun = false;
            activity.handler.postDelayed(new ErrorNotifier(this), 10);
         }

         // reflect changes in UI
         activity.handler.post(new InfoUpdater(this));

         // re-queue next poll at 1Hz
         activity.handler.postDelayed(activity.pollTask, 1000);
      }
   }

   /**
    * The poller reaches this field through its activity reference to re-queue itself, so the same
    * instance is the one onPause removes.
    */
   public Runnable pollTask = new DataPoller(this);

   // ============================================================
   // Visualizers
   // ============================================================
   public Runnable azimuthAnimator = new Runnable() {
      float delta, current;
      @Override
      public void run() {
         if(device == null) return;
         if(compassPointer != null && !paused && device.connected){
            // Copied so the wrap adjustment below changes only the local value, not the shared
            // target.
            float target = targetAzimuth;
            if(currentAzimuth != target) {

               // don't change azimuth in a big jump, but gradually
               // ...also handle +/-180 degrees crossing
               delta = target - currentAzimuth;
               // Picks the shorter way round: from 350 toward 10, delta is -340, so target becomes
               // 370 and the pointer turns +20 through north instead of -340.
               if(delta > 180) target -= 360;
               else if(delta < -180) target += 360;
               delta = target - currentAzimuth;

               if(Math.abs(delta) > 1){
                  if(delta > 0) delta = 1;
                  else delta = -1;
               }

               // apply the interpolated movement
               current = currentAzimuth;
               // Each step moves by a fixed fraction of the remaining gap taken from the
               // interpolator, so the pointer slows as it nears the target. With the default
               // AccelerateInterpolator, 0.3 maps to 0.09, so a 20 degree gap closes by 1.8
               // degrees in one step.
               currentAzimuth = current + ((interpolator.getInterpolation(Math.abs(delta) > 1 ? 0.4f : 0.3f) * (target - current)));
               // Brings overshoots past the wrap back into range: 361.2 becomes 1.2, and 350 stays
               // 350.
               currentAzimuth = normalizeAngle(currentAzimuth);
               compassPointer.setAzimuth(currentAzimuth);

            }
            // schedule the next animation step
            handler.postDelayed(azimuthAnimator, 20);
         }
      }
   };

   public Runnable tiltAnimator = new Runnable() {
      @Override
      public void run() {
         if(device == null) return;
         if(!paused && device.connected){
            // at limit?
            if(POSE_TILT_MIN > tilt) tilt = POSE_TILT_MIN;
            if(POSE_TILT_MAX < tilt) tilt = POSE_TILT_MAX;

            // Finds the step equal to tilt, so the image used is tiltImages[tilt + 10]: -10 gives
            // index 0, 0 gives index 10 and 60 gives index 70.
            for(int i = POSE_TILT_MIN; i < POSE_TILT_MAX + 1; i++){
               if(i == tilt){
                  standBar.setImageDrawable(getResources().getDrawable(tiltImages[i - POSE_TILT_MIN]));
                  standBar.invalidate();
                  break;
               }
            }
            // schedule the next animation step
            handler.postDelayed(tiltAnimator, 50);
         }
      }
   };

   /**
    * Adding 720 first makes the dividend positive, because Java's % keeps the dividend's sign. For
    * example, -10 becomes 710 % 360 = 350. This holds for angles down to -720.
    */
   public float normalizeAngle(float angle) {
      // normalize negative angles to positive coterminal
      return (((angle + 720) % 360));
   }

   // ============================================================
   // Sensor interception; update signal panel
   // ============================================================
   final static int POSE_TILT_MIN         = -10;
   final static int POSE_TILT_MAX         = 60;
   /**
    * One drawable per whole degree from POSE_TILT_MIN to POSE_TILT_MAX, indexed by tilt minus
    * POSE_TILT_MIN.
    */
   public int[] tiltImages = {
         R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2,
         R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z2, R.drawable.ant_aisu_z1,
         R.drawable.ant_aisu0, R.drawable.ant_aisu1, R.drawable.ant_aisu2, R.drawable.ant_aisu3, R.drawable.ant_aisu4,
         R.drawable.ant_aisu5, R.drawable.ant_aisu6, R.drawable.ant_aisu7, R.drawable.ant_aisu8, R.drawable.ant_aisu9,
         R.drawable.ant_aisu10, R.drawable.ant_aisu11, R.drawable.ant_aisu12, R.drawable.ant_aisu13, R.drawable.ant_aisu14,
         R.drawable.ant_aisu15, R.drawable.ant_aisu16, R.drawable.ant_aisu17, R.drawable.ant_aisu18, R.drawable.ant_aisu19,
         R.drawable.ant_aisu20, R.drawable.ant_aisu21, R.drawable.ant_aisu22, R.drawable.ant_aisu23, R.drawable.ant_aisu24,
         R.drawable.ant_aisu25, R.drawable.ant_aisu26, R.drawable.ant_aisu27, R.drawable.ant_aisu28, R.drawable.ant_aisu29,
         R.drawable.ant_aisu30, R.drawable.ant_aisu31, R.drawable.ant_aisu32, R.drawable.ant_aisu33, R.drawable.ant_aisu34,
         R.drawable.ant_aisu35, R.drawable.ant_aisu36, R.drawable.ant_aisu37, R.drawable.ant_aisu38, R.drawable.ant_aisu39,
         R.drawable.ant_aisu40, R.drawable.ant_aisu41, R.drawable.ant_aisu42, R.drawable.ant_aisu43, R.drawable.ant_aisu44,
         R.drawable.ant_aisu45, R.drawable.ant_aisu46, R.drawable.ant_aisu47, R.drawable.ant_aisu48, R.drawable.ant_aisu49,
         R.drawable.ant_aisu50, R.drawable.ant_aisu51, R.drawable.ant_aisu52, R.drawable.ant_aisu53, R.drawable.ant_aisu54,
         R.drawable.ant_aisu55, R.drawable.ant_aisu56, R.drawable.ant_aisu57, R.drawable.ant_aisu58, R.drawable.ant_aisu59,
         R.drawable.ant_aisu60
   };

   /**
    * Decodes the payload from data[8] onward as little-endian integers, according to the register
    * number. Registers with no matching case leave d unchanged. The array must reach at least
    * index 15 for register 17, index 11 for 16, and index 9 for the others.
    */
   public static void parsePacket(byte[] data, byte reg, DeviceInfo d) {
      // parse the response packet
      switch(reg){
         case 17: // GPS position
            int lon = (0xFF & data[8])|((0xFF & data[9])<<8)|((0xFF & data[10])<<16)|((0xFF & data[11])<<24);
            int lat = (0xFF & data[12])|((0xFF & data[13])<<8)|((0xFF & data[14])<<16)|((0xFF & data[15])<<24);
            // The value is in millionths of a degree: 113900000 becomes "113.9". toPlainString
            // keeps small values from printing in exponent form.
            d.info.longitude   = BigDecimal.valueOf(lon/1e6).toPlainString();
            d.info.latitude   = BigDecimal.valueOf(lat/1e6).toPlainString();
            break;
         case 16: // altitude
            int alt = (0xFF & data[8])|((0xFF & data[9])<<8)|((0xFF & data[10])<<16)|((0xFF & data[11])<<24);
            // The value is in tenths, so 1234 becomes "123.4".
            d.info.altitude   = BigDecimal.valueOf(alt / 10.0).toPlainString();
            break;
         case 37: // azimuth
            // Read as unsigned 16 bits in tenths of a degree: bytes 0x84, 0x03 give 900, which
            // becomes "90.0" and a target of 90.
            int az = (0xFF & data[8])|((0xFF & data[9])<<8);
            d.info.azimuth   = String.format(Locale.ENGLISH, "%1$.1f", az / 10.0f);
            targetAzimuth = az / 10.0f;
            break;
         case 38: // tilt angle
            // The short cast makes the 16-bit value signed, so bytes 0xF6, 0xFF give -10, shown as
            // "-1.0". Integer division truncates toward zero, so -15 gives a tilt of -1.
            short ti = (short) ((0xFF & data[8])|((0xFF & data[9])<<8));
            d.info.tilt   = String.format(Locale.ENGLISH, "%1$.1f", ti / 10.0f);
            tilt = ti / 10;
            break;
      }
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Converts the zero-based spinner position into the one-based sub-unit number used by the
      // next poll.
      this.subUnit = (byte)(subUnitSelSpinner.getSelectedItemPosition() + 1);
   }
   @Override
   public void onNothingSelected(AdapterView<?> parent) {}
}
