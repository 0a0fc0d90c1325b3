/*
 * Lists up to twelve bundled raw audio clips with their lengths, plays one at a time as a looping
 * preview, and lets the user copy a chosen clip to external storage and register it as the phone
 * ringtone, notification sound, alarm sound or a contact's ringtone. A click on a row's settings
 * button records the clip in ring_name and ring_id, and prepareAndSetRingtone later reads those
 * fields to copy the file before setUserCustomVoice writes the media store and RingtoneManager or
 * the contacts provider. When storage or contacts access is missing, requestPermission asks for
 * it, and onRequestPermissionsResult resumes the matching step keyed by request code
 * (RingtoneManager types 1, 2 and 4, or 100 for a contact). With a network, an interstitial ad is
 * loaded first, and its close or failure callbacks run the setting step. One MediaPlayer field and
 * the currentRing field are shared across the list, the lifecycle methods and the dialog.
 */
package com.ixbevia.callertuneinfo.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmanager.prelaxadsp.InterstitialAdsDesign.BackPressInterstitialAds;
import com.adsmanager.prelaxadsp.InterstitialAdsDesign.setOnBackPressListener;
import com.adsmanager.prelaxadsp.adapter.OurAppDatabaseAdapter;
import com.ixbevia.callertuneinfo.ANAMInterstitialAd;
import com.ixbevia.callertuneinfo.Custom;
import com.ixbevia.callertuneinfo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class RingtoneListActivity extends Activity {
    /**
     * Static flag set to 1 the first time any play button is clicked and never reset in this
     * class; being static, it outlives this activity instance.
     */
    public static int ringPlayed;
    /**
     * Listener for the single int callback of OnFACallLisner, assigned in onCreate by casting the
     * context field.
     */
    OnFACallLisner callListener;
    Context context;
    ListView ringListView;
    ImageView backButton;
    /**
     * Raw audio clips, one per candidate row; onCreate pairs index i with ringNames[i] and
     * backgroundNames[i], so those arrays need at least as many entries as this one.
     */
    int[] ringResIds = {R.raw.ringtone_1,  R.raw.ringtone_2, R.raw.ringtone_3, R.raw.ringtone_4, R.raw.ringtone_5, R.raw.ringtone_6,
            R.raw.ringtone_7,  R.raw.ringtone_8, R.raw.ringtone_9, R.raw.ringtone_10, R.raw.ringtone_11, R.raw.ringtone_12};
    /**
     * Background file name per ring, passed into MyRing; onCreate reads only the first
     * ringResIds.length entries.
     */
    String[] backgroundNames = {"bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg"};

    /**
     * Display names from R.array.ring_names; onCreate appends ".mp3", and the list and toasts cut
     * the last four characters off again.
     */
    String[] ringNames;
    ListAdapter adapter;
    /**
     * Single player shared by every preview; it is released and replaced whenever another clip
     * starts, and set to null once stopped.
     */
    MediaPlayer mediaPlayer;
    /**
     * Shared cursor that getView, the play and settings buttons and row taps all overwrite, so it
     * names the ring last drawn or touched rather than a fixed selection.
     */
    MyRing currentRing;
    /**
     * Rows backing the list, built once in onCreate; a clip whose player cannot be created gets no
     * row, so row positions can drift from ringResIds indices.
     */
    ArrayList<MyRing> rings = new ArrayList();
    SimpleDateFormat timeFormat;
    /**
     * File name, with ".mp3", of the ring whose settings button was last clicked; used as the
     * copied file's name and in the contact toast.
     */
    private String ring_name;
    /**
     * Raw resource id of that ring as a decimal string; prepareAndSetRingtone turns it back into
     * an int with Integer.parseInt.
     */
    private String ring_id;
    /**
     * Contact chosen in the picker; onActivityResult stores it and the contact branch of
     * setUserCustomVoice reads it.
     */
    private Uri contactUri;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private InterstitialAd interstitial;

    /**
     * Loads an interstitial from the com.facebook.ads library and shows it as soon as it loads.
     * Dismissing it runs prepareAndSetRingtone with number as the RingtoneManager type, and a load
     * error passes the same type on to displayAdMobInAd, so the setting step follows whichever ad
     * path completes.
     */
    public void loadFBInterstitialAd(final int number) {

        interstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), Custom.facebook_Interstitial_id);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The name argument is not what decides the clip: prepareAndSetRingtone copies the
                // one recorded in ring_name and ring_id by the last settings click.
                prepareAndSetRingtone(currentRing.getName(), number, null, null);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                // Handing the same type to the AdMob fallback keeps the user's choice from being
                // dropped when this network has no ad.
                displayAdMobInAd(number);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd.isAdLoaded() && interstitialAd != null) {
                    interstitialAd.show();
                }
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; every caller dismisses the dialog and calls finish() right
        // after this returns, so these callbacks run on a finishing activity.
        interstitialAd.loadAd();
    }

    /**
     * AdMob fallback: creates an interstitial with the unit id from Custom, requests an ad and
     * shows it once loaded. Closing the ad or a failed load runs prepareAndSetRingtone with the
     * given type; exceptions in either try block are caught and only printed or ignored.
     */
    public void displayAdMobInAd(final int number) {
        try {
            interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId(Custom.google_Interstitial_id);
        } catch (NullPointerException ignored) {
            ignored.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener is attached right after loadAd is called; if anything in this block
            // throws, the exception is swallowed and no setting step runs.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    prepareAndSetRingtone(currentRing.getName(), number, null, null);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load still sets the sound, so the user's choice does not depend on
                    // an ad being available.
                    prepareAndSetRingtone(currentRing.getName(), number, null, null);
                    Log.e("AM", "Add Error");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("AM", "Add Loaded");
                    if (interstitial.isLoaded() && interstitial != null) {
                        interstitial.show();
                    }
                }


                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });
        } catch (Exception e) {
        }
    }



    /**
     * Registers the copied file at path for the chosen type. Type 100 writes the path into the
     * picked contact's CUSTOM_RINGTONE and returns early. Every other type finds or creates the
     * media store row for the path and passes that row's uri to
     * RingtoneManager.setActualDefaultRingtoneUri.
     */
    private void setUserCustomVoice(String path, int type, String ring_id, String name) {

        Uri newUri = null;
        File file = new File(path);
        ContentValues values = new ContentValues();
        // Base values for the update or insert after the branches; each branch below adds its own
        // flag to them.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        // The ringtone type is handled twice: here it drops any old row for this path, inserts a
        // fresh one flagged as ringtone, notification, alarm and music, and sets it as default; it
        // then falls through to the shared lookup, which finds the new row and sets the default
        // again.
        if (type == RingtoneManager.TYPE_RINGTONE) {
            // Re-register the file in the media store and make it the default ringtone right away
            ContentValues ringValues = new ContentValues();
            ringValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            ringValues.put(MediaStore.MediaColumns.SIZE, file.length());
            ringValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            ringValues.put(MediaStore.Audio.Media.DURATION, 230);
            ringValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            ringValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            ringValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            ringValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
            Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Deleting rows whose DATA equals this path before inserting leaves a single row for
            // the file when the same clip is set more than once.
            getContentResolver().delete(ringUri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
            Uri insertedUri = getContentResolver().insert(ringUri, ringValues);
            System.out.println("uri==" + ringUri);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, insertedUri);
            // The toast drops the last four characters of the name, so "Bell.mp3" is shown as
            // "Bell".
            Toast.makeText(getApplicationContext(),
                    currentRing.getName().substring(0, currentRing.getName().length() - 4) + getText(R.string.ringi_info_setringtoast),
                    Toast.LENGTH_SHORT).show();
        } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            Toast.makeText(
                    getApplicationContext(),
                    currentRing.getName().substring(0, currentRing.getName().length() - 4)+ getText(R.string.ringi_info_setnotifitoast),
                    Toast.LENGTH_SHORT).show();
        } else if (type == RingtoneManager.TYPE_ALARM) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            Toast.makeText(
                    getApplicationContext(),
                    currentRing.getName().substring(0, currentRing.getName().length() - 4)+ getText(R.string.ringi_info_setalarmtoast),
                    Toast.LENGTH_SHORT).show();

        }else if(type==100){
            // Contact branch: stores the file path itself, not a media store uri, in
            // CUSTOM_RINGTONE, and reads the contact's _ID through contactUri to build the
            // update's selection.
            ContentValues newValues = new ContentValues();
            newValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, file.getPath());
            String contactID = null;
            Cursor cursor = RingtoneListActivity.this.getContentResolver().query(contactUri, null, null, null, null);
            // When the cursor has no row, contactID stays null and is joined into the selection as
            // the text null.
            if (cursor.moveToFirst()) {
                contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cursor.close();
            RingtoneListActivity.this.getContentResolver().update(contactUri, newValues, ContactsContract.Contacts._ID + " = " + contactID, null);
            // This toast cuts the extension from ring_name rather than from currentRing's name.
            Toast.makeText(getApplicationContext(), (ring_name.substring(0, ring_name.length() - 4)) + getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Any type other than ringtone, notification, alarm or 100 is flagged as a ringtone
            // here.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }

        // Chooses the audio table that matches the storage volume the file lives on; for a file
        // under external storage this is the external audio table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

        if (getContentResolver() == null) {
            return;
        }

        // Looks for an existing row with this exact path so its flags are updated in place instead
        // of inserting a second row.
        Cursor cursor = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The first column of the full-projection row is read as the row id and then
                // appended to the table uri.
                String ringtoneID = cursor.getString(0);
                cursor.close();
                try {
                    getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
                try {
                    // If that value does not parse as a number, the method returns without setting
                    // any default.
                    newUri = ContentUris.withAppendedId(uri, Long.valueOf(ringtoneID));
                } catch (Exception e) {
                    return;
                }
            } else {
                cursor.close();
                // No row yet: insert returns the new row's uri, or null, and with null no default
                // is set.
                newUri = getContentResolver().insert(uri, values);
            }
        }

        if (newUri != null) {
            if (type == 100) {
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                try {
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + ring_id, null);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "successful assinged ringtone " + currentRing.getName().substring(0, currentRing.getName().length() - 4) + " to " + name, Toast.LENGTH_SHORT);
                }
            } else {
                // type is passed straight through, so the default that changes is the
                // RingtoneManager slot that was asked for.
                RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);
            }
        }

    }

    /**
     * Asks for one runtime permission; the answer arrives in onRequestPermissionsResult with the
     * same requestCode, which decides which setting step resumes. Both branches make the same
     * request, whether or not a rationale should be shown.
     */
    void requestPermission(String permission, int requestCode) {

        String[] permissions = {permission};

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Copies the selected raw clip to <external storage>/system/picx/<ring_name> unless a file of
     * that name already exists, then registers it through setUserCustomVoice. The clip comes from
     * the ring_name and ring_id fields, so a settings-button click must come first; the
     * currentRing and id arguments are not read, and name is forwarded unchanged.
     */
    void prepareAndSetRingtone(String currentRing, int ringtoneType, String id, String name) {
        String folderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/system/";
        File dir = new File(folderPath);
        // Both folders are created on demand; the mkdirs results are not checked, so a failure
        // surfaces as an IOException when the copy opens the output file.
        if(!dir.exists())dir.mkdirs();
        dir=new File(folderPath+"/picx");
        if(!dir.exists())dir.mkdirs();

        // Copy the raw resource to external storage once
        InputStream is = null;
        FileOutputStream fos = null;
        File file_check = new File(folderPath + "/picx", ring_name);
        // An existing file is reused as it is, so the resource is copied only on the first set of
        // each name.
        if (!file_check.exists()) {
            try {
                is = getResources().openRawResource(Integer.parseInt(ring_id));
                fos = new FileOutputStream(file_check);
                int read = 0;
                // Copies in 1024-byte chunks until read returns zero or -1.
                byte[] buffer = new byte[1024];
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is closed and deleted, and nothing is registered.
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                file_check.delete();
                return;
            }
        }
        // The path is built again from the external storage root, /system/picx/ and ring_name, so
        // it names the file that was checked or just copied.
        setUserCustomVoice(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/system/picx/" + ring_name, ringtoneType, ring_id, name);
    }

    /**
     * Handles two kinds of result: request code 100 comes from the contact picker, and every other
     * code re-checks storage access before setting a ringtone, notification or alarm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contact picker result: reads the picked contact's display name and _ID and runs the
        // contact path with type 100.
        if (requestCode == 100) {
            if (data != null) {
                contactUri = data.getData();
                String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID};
                // A cancelled pick brings no data or no uri, and these checks end the handler
                // without changing anything.
                if (contactUri == null) return;
                if (getContentResolver() == null) return;
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(contactUri, projection, null, null, null);
                } catch (Exception e) {
                }
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The projection fixes the column order: index 1 is _ID and index 0 is
                        // DISPLAY_NAME.
                        String id = cursor.getString(1);
                        String name = cursor.getString(0);
                        prepareAndSetRingtone(currentRing.getName(), 100, id, name);
                    }
                    cursor.close();
                }
            }
        } else if (requestCode == RingtoneManager.TYPE_RINGTONE) {
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permission, RingtoneManager.TYPE_RINGTONE);
                } else {
                    prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                }
        }else if(requestCode == RingtoneManager.TYPE_NOTIFICATION){
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(permission, RingtoneManager.TYPE_NOTIFICATION);
            } else {
                prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            }
        } else {
            // Every request code other than 100, TYPE_RINGTONE and TYPE_NOTIFICATION lands here
            // and is treated as an alarm request.
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(permission, RingtoneManager.TYPE_ALARM);
            } else {
                prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
            }
        }

    }

    /**
     * Leaving this screen opens HomeActivity and finishes this one, either directly or, when the
     * ads database reports records, from the listener of BackPressInterstitialAds.
     */
    @Override
    public void onBackPressed() {
        OurAppDatabaseAdapter dbAdapter = new OurAppDatabaseAdapter(RingtoneListActivity.this);
        if (dbAdapter.getRecordFoundOrNot() != 0) {
            BackPressInterstitialAds ba = new BackPressInterstitialAds(RingtoneListActivity.this, new setOnBackPressListener() {
                @Override
                public void onClick() {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            }, "08");
            ba.onBackPressed();
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }
    /**
     * Builds the screen in order: ad containers, back button, then one MyRing per playable raw
     * clip with its length, and finally the list with its adapter and row-tap listener.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        Custom.NativeBannerAdd(RingtoneListActivity.this, (LinearLayout) findViewById(R.id.native_banner_ad_container));
        Custom.BannerAdd(getApplicationContext(), (LinearLayout) findViewById(R.id.banner_ad_container));
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ringNames = getResources().getStringArray(R.array.ring_names);
        callListener = (OnFACallLisner) context;

        // The duration in milliseconds is formatted as minutes and seconds in UTC. For example,
        // 30500 ms gives "00:30" and 75000 ms gives "01:15".
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Each clip is opened with MediaPlayer.create only to read its duration; the previous
        // pass's player is released first, and the last one created stays in mediaPlayer after the
        // loop.
        for (int i = 0; i < ringResIds.length; i++) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // This plain instance is replaced by create on the next line, which returns null when
            // the clip cannot be opened; such a clip gets no row.
            mediaPlayer = new MediaPlayer();
            mediaPlayer = MediaPlayer.create(getApplicationContext(),
                    ringResIds[i]);
            if (mediaPlayer == null)
                continue;
            String name = ringNames[i];
            // After the loop, currentRing holds the last ring added.
            currentRing = new MyRing(name + ".mp3", ringResIds[i],
                    timeFormat.format(mediaPlayer.getDuration()), backgroundNames[i]);
            rings.add(currentRing);
        }
        ringListView = (ListView) findViewById(R.id.myring_list);
        adapter = new ListAdapter();
        ringListView.setAdapter(adapter);
        ringListView.setOnItemClickListener(new RingItemClickListener());

    }


    /**
     * Stops and frees any preview player left over when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears every playing flag so the list redraws all rows as stopped; the player is
        // freed only if it was actually playing, otherwise it waits for onDestroy.
        for (int i = 0; i < rings.size(); i++) {
            rings.get(i).setPlaying(false);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resumes the step that asked for permission, keyed by request code: 1, 2 and 4 run
     * prepareAndSetRingtone with that type and without any ad, while 100 opens the contact picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A request code not listed below keeps this default and is handled as an alarm
            // request; requestCode 2, for example, switches mode to TYPE_NOTIFICATION.
            int mode = RingtoneManager.TYPE_ALARM;
            switch (requestCode) {
                case RingtoneManager.TYPE_RINGTONE:
                    mode = RingtoneManager.TYPE_RINGTONE;
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    mode = RingtoneManager.TYPE_NOTIFICATION;
                    break;
                case RingtoneManager.TYPE_ALARM:
                    mode = RingtoneManager.TYPE_ALARM;
                    break;
                case 100:
                    Intent phonebookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(phonebookIntent, 100);
                    return;

            }
            // Sets the ring recorded by the last settings click, through ring_name and ring_id.
            prepareAndSetRingtone(currentRing.getName(), mode, null, null);
        } else {
            // A denial, or an empty grant array from an interrupted request, only shows a toast.
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Callback with a single int, obtained in onCreate by casting the context field.
     */
    public interface OnFACallLisner {
        void mesg(int value);
    }

    /**
     * Adapter over rings that draws each row and wires that row's play and settings buttons.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rings.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position rather than the MyRing; the click handlers read rings directly.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag. Binding also sets
         * currentRing to this row's ring, so scrolling the list changes currentRing.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.ring_tab1_list_item, null);
                holder.iv_l = (ImageView) convertView.findViewById(R.id.iv_l);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.myring_list_name);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.myring_list_time);
                holder.playButton = (ImageView) convertView
                        .findViewById(R.id.myring_list_play);
                holder.settingButton = (ImageView) convertView
                        .findViewById(R.id.myring_list_setting);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            currentRing = rings.get(position);
            // Cuts off the ".mp3" suffix added in onCreate.
            holder.nameText.setText(currentRing.getName().substring(0, currentRing.getName().length() - 4));
            holder.nameText.setLinkTextColor(Color.WHITE);
            holder.timeText.setText(currentRing.getTime());
            // A playing row shows the pause icon and spins iv_l with R.anim.clock; any other row
            // shows the play icon, and its image is stopped and reset.
            if (currentRing.isPlaying()) {
                holder.playButton
                        .setBackgroundResource(R.drawable.gopause);
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clock);
                anim.setRepeatMode(Animation.INFINITE);
                holder.iv_l.startAnimation(anim);
            } else {
                holder.playButton
                        .setBackgroundResource(R.drawable.goplay);
                holder.iv_l.clearAnimation();
                holder.iv_l.setImageResource(R.drawable.c);
            }

            // Toggles the preview for this row: a row marked playing has its player stopped and
            // freed; otherwise any current player is freed and a new looping one is started for
            // this clip.
            holder.playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentRing = rings.get(position);
                    if (currentRing != null) {
                        if (currentRing.isPlaying() && currentRing != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            rings.get(position).setPlaying(false);
                            System.out.println("1"+currentRing.isPlaying());

                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(
                                    getApplicationContext(),
                                    currentRing.getId());
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                            rings.get(position).setPlaying(true);
                        }

                    }

                    // All flags are cleared and only this row is marked again if the player is
                    // running, so at most one row shows as playing after a click.
                    for (int i = 0; i < rings.size(); i++) {
                        rings.get(i).setPlaying(false);
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        rings.get(position).setPlaying(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Records that at least one preview has been started.
                    if (ringPlayed == 0) {
                        ringPlayed = 1;
                    }
                }
            });

            // Records this ring in ring_name and ring_id for the later copy, clears the playing
            // flags and opens a full-screen translucent dialog with the set-as choices.
            holder.settingButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentRing = rings.get(position);
                    ring_name = currentRing.getName();
                    ring_id = String.valueOf(currentRing.getId());
                    // Only the flags are cleared here; a running preview player is not stopped.
                    for (int i = 0; i < rings.size(); i++) {
                        rings.get(i).setPlaying(false);
                    }
                    final Dialog dialog = new Dialog(RingtoneListActivity.this,
                            android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    dialog.getWindow()
                            .setLayout(dm.widthPixels, dm.heightPixels);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
                    dialog.setContentView(R.layout.set_ringtone_layout);
                    LinearLayout info_r = (LinearLayout) dialog.findViewById(R.id.ring_info_phone);
                    // Unlike the notification and alarm options, the phone ringtone option runs
                    // the storage check on every API level.
                    info_r.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // With a network connection, the ringtone is set later from the ad
                            // callbacks, after finish() has already been called. Without one, it
                            // is set immediately. Request code 1 resumes it once storage is granted.
                            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            if (ContextCompat.checkSelfPermission(RingtoneListActivity.this, permission)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(permission, RingtoneManager.TYPE_RINGTONE);
                            } else if (Custom.isNetworkAvailable(RingtoneListActivity.this)) {
                                loadFBInterstitialAd(RingtoneManager.TYPE_RINGTONE);
                                dialog.dismiss();
                                finish();
                            }else{
                                prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    final LinearLayout info_n = (LinearLayout) dialog.findViewById(R.id.ring_info_notifill);
                    info_n.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            // Below API 23 storage access is granted at install time, so the
                            // runtime check is skipped and the same ad-or-direct choice is made.
                            if (Build.VERSION.SDK_INT < 23) {
                                if (Custom.isNetworkAvailable(RingtoneListActivity.this)) {
                                    loadFBInterstitialAd(RingtoneManager.TYPE_NOTIFICATION);
                                    dialog.dismiss();
                                    finish();
                                }else{
                                    prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                                    dialog.dismiss();
                                    finish();
                                }
                                return;
                            }
                            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            if (ContextCompat.checkSelfPermission(RingtoneListActivity.this, permission)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(permission, RingtoneManager.TYPE_NOTIFICATION);
                            } else {
                                if (Custom.isNetworkAvailable(RingtoneListActivity.this)) {
                                    loadFBInterstitialAd(RingtoneManager.TYPE_NOTIFICATION);
                                    dialog.dismiss();
                                    finish();
                                }else{
                                    prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                                    dialog.dismiss();
                                    finish();
                                }
                            }

                        }
                    });
                    LinearLayout info_a = (LinearLayout) dialog.findViewById(R.id.ring_info_alerm);
                    info_a.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same flow as the notification option, with TYPE_ALARM as both the
                            // type and the permission request code.
                            if (Build.VERSION.SDK_INT < 23) {
                                if (Custom.isNetworkAvailable(RingtoneListActivity.this)) {
                                    loadFBInterstitialAd(RingtoneManager.TYPE_ALARM);
                                    dialog.dismiss();
                                    finish();
                                }else {
                                    prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_ALARM, null, null);

                                    dialog.dismiss();
                                    finish();
                                }
                                return;
                            }
                            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            if (ContextCompat.checkSelfPermission(RingtoneListActivity.this, permission)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(permission, RingtoneManager.TYPE_ALARM);
                            } else {
                                if (Custom.isNetworkAvailable(RingtoneListActivity.this)) {
                                    loadFBInterstitialAd(RingtoneManager.TYPE_ALARM);
                                    dialog.dismiss();
                                    finish();
                                }else {
                                    prepareAndSetRingtone(currentRing.getName(), RingtoneManager.TYPE_ALARM, null, null);

                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        }
                    });
                    LinearLayout contactr = (LinearLayout) dialog.findViewById(R.id.ring_info_contactr);
                    // Opens the contact picker with request code 100 when contacts access is
                    // available or not needed below API 23; otherwise it requests READ_CONTACTS
                    // with code 100, and the dialog closes in both cases.
                    contactr.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent phonebookIntent = null;
                            if (Build.VERSION.SDK_INT < 23) {
                                phonebookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            } else if (ContextCompat.checkSelfPermission(RingtoneListActivity.this,
                                    Manifest.permission.READ_CONTACTS)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(Manifest.permission.READ_CONTACTS, 100);
                                dialog.dismiss();
                            } else {
                                phonebookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            }
                            // The picker is opened from onRequestPermissionsResult once access is granted
                            if (phonebookIntent != null) {
                                startActivityForResult(phonebookIntent, 100);
                            }
                            dialog.dismiss();

                        }
                    });

                    // Leads to SetCardActivity, through ANAMInterstitialAd.loadANAMInterstitialAd
                    // when ANAMInterstitialAd.RequestFlag is false and directly otherwise; the
                    // dialog closes either way.
                    LinearLayout contactr1 = (LinearLayout) dialog.findViewById(R.id.ring_info_contactr1);
                    contactr1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (!ANAMInterstitialAd.RequestFlag) {
                                ANAMInterstitialAd.loadANAMInterstitialAd(RingtoneListActivity.this, RingtoneListActivity.this, SetCardActivity.class, "True");
                            } else {
                                Intent intent = new Intent(RingtoneListActivity.this, SetCardActivity.class);
                                startActivity(intent);
                            }
                            dialog.dismiss();

                        }
                    });
                    dialog.show();

                }
            });
            return convertView;
        }
    }

    /**
     * Child views of one row, cached in the row's tag so getView looks them up only when it
     * inflates a new row.
     */
    class ViewHolder {
        TextView nameText;
        TextView timeText;
        ImageView playButton;
        ImageView settingButton;
        public ImageView iv_l;
    }

    /**
     * Tapping a row body, rather than its buttons, stops and frees any preview, clears every
     * playing flag and makes that row's ring currentRing.
     */
    class RingItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            for (int i = 0; i < rings.size(); i++) {
                rings.get(i).setPlaying(false);
            }
            currentRing = rings.get(position);
            adapter.notifyDataSetChanged();
        }
    }
}
