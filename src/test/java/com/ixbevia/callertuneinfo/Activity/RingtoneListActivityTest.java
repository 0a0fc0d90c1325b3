/*
 * Drives RingtoneListActivity under Robolectric. Setup gives each of the twelve raw rings a fake
 * duration and builds the resumed activity. The helpers render rows through the list adapter, tap
 * their play and setting buttons and pick options in the latest dialog. The ad classes answer
 * every interstitial load with a failure posted to the main looper, so tests that pass through ads
 * idle the looper to reach what follows. Outcomes are read from the activity's package-visible
 * fields, RingtoneManager's default URIs, files on external storage, the shadow resolver's
 * recorded statements and the latest toast.
 */
package com.ixbevia.callertuneinfo.Activity;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmanager.prelaxadsp.adapter.OurAppDatabaseAdapter;
import com.ixbevia.callertuneinfo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListActivityTest {
    /**
     * Kept so a test can move the activity through later lifecycle steps, as the pause check does.
     */
    private ActivityController<RingtoneListActivity> controller;
    private RingtoneListActivity activity;
    /**
     * Records every insert and update the activity makes and answers queries from cursors a test
     * sets.
     */
    private ShadowContentResolver resolver;

    @Before
    public void openList() {
        // Ring i (from 1) lasts i seconds.
        for (int i = 1; i <= 12; i++) {
            int id = rawId(i);
            // The key must be the exact android.resource URI by which the ring is opened.
            // MediaInfo(i * 1000, 0) gives i * 1000 ms of duration and no preparation delay, so
            // ring 3 lasts 3000 ms and shows as 00:03.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ixbevia.callertuneinfo/" + id),
                    new ShadowMediaPlayer.MediaInfo(i * 1000, 0));
        }
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // list and banners exist before any test.
        controller = Robolectric.buildActivity(RingtoneListActivity.class).setup();
        activity = controller.get();
        resolver = shadowOf(activity.getContentResolver());
    }

    private static int rawId(int i) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 for a missing name, which would register the duration under the
        // wrong URI and break the time checks.
        return context.getResources().getIdentifier("ringtone_" + i, "raw", context.getPackageName());
    }

    private ListView list() {
        return activity.findViewById(R.id.myring_list);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row on each call. Every helper
        // therefore sees the row as the adapter builds it now, including the current play image,
        // not a view changed by an earlier click.
        return list().getAdapter().getView(position, null, list());
    }

    private void play(int position) {
        row(position).findViewById(R.id.myring_list_play).performClick();
    }

    private int playImage(int position) {
        // getCreatedFromResId gives the drawable resource the background was built from, which
        // lets the checks compare it against R.drawable ids.
        return shadowOf(row(position).findViewById(R.id.myring_list_play).getBackground()).getCreatedFromResId();
    }

    private void choose(int position, int option) {
        row(position).findViewById(R.id.myring_list_setting).performClick();
        // Holds only if tapping setting shows its dialog at once; otherwise this is an older
        // dialog or null, and the option lookup fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
    }

    private void idleMainLooper() {
        // Runs every message due on the main looper, including ones posted while idling, so both
        // ad failures of a chain run in one call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.PermissionsRequest grantRequested(String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // Granted first, so any permission check the activity makes while handling the result
        // passes too.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return request;
    }

    private File copied(String name) {
        // The copy lands under external storage, e.g. Bell becomes system/picx/Bell.mp3.
        return new File(Environment.getExternalStorageDirectory(), "system/picx/" + name + ".mp3");
    }

    /** The first row that the resolver inserts into the media collection of the copied file. */
    private Uri insertedMediaRow(String name) {
        // The shadow resolver numbers inserts from 1, so this fits only a test whose set made a
        // single insert.
        return Uri.parse(MediaStore.Audio.Media.getContentUriForPath(copied(name).getAbsolutePath()) + "/1");
    }

    @Test
    public void listShowsTheTwelveRingsWithTheirLengthsAndTheBanners() {
        String[] names = activity.getResources().getStringArray(R.array.ring_names);
        assertEquals(12, list().getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            View row = row(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.myring_list_name)).getText().toString());
            // Row i holds ring i + 1, so row 0 shows 00:01 and row 11 shows 00:12; the pattern
            // fits only rings shorter than a minute.
            assertEquals(String.format("00:%02d", i + 1), ((TextView) row.findViewById(R.id.myring_list_time)).getText().toString());
        }
        // One child each: the banner view Custom adds, which counts even though it loads nothing.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_ad_container)).getChildCount());
    }

    @Test
    public void playLoopsThePreviewUntilTappedAgainAnotherRowPlaysOrTheScreenIsLeft() {
        play(0);
        MediaPlayer first = activity.mediaPlayer;
        assertTrue(first.isPlaying() && first.isLooping());
        assertEquals(R.drawable.gopause, playImage(0));

        play(1);
        // END is the state after release, so the old player is freed, not just paused, when
        // another row starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.drawable.goplay, playImage(0));
        assertEquals(R.drawable.gopause, playImage(1));

        play(1);
        // A second tap on the playing row releases the player and clears the field.
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.goplay, playImage(1));

        play(2);
        // Leaving the screen also releases the player and resets the row's image.
        controller.pause();
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.goplay, playImage(2));
    }

    @Test
    public void tappingARowStopsThePreviewAndSelectsThatRing() {
        play(0);
        list().performItemClick(null, 2, 2);
        assertNull(activity.mediaPlayer);
        // The same object, not an equal copy: currentRing points into rings.
        assertSame(activity.rings.get(2), activity.currentRing);
        assertEquals(R.drawable.goplay, playImage(0));
    }

    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void setAsRingtoneOnlineCopiesTheRingAndMakesItTheDefaultOnceBothAdsFail() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        choose(0, R.id.ring_info_phone);
        // The list finishes at once, yet the ringtone is still unset because it waits for the ads.
        assertTrue(activity.isFinishing());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // Runs the Audience Network failure, then the AdMob failure it posts, after which the copy
        // and the set happen.
        idleMainLooper();

        try (InputStream raw = activity.getResources().openRawResource(R.raw.ringtone_1)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copied("Bell").toPath()));
        }
        // The default ringtone points at the media row inserted for the copy, not at the file or
        // the raw resource.
        assertEquals(insertedMediaRow("Bell"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Bell set as ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneOfflineAsksForStorageThenSetsItOnceGranted() {
        // With no active network the ads are skipped, so the storage request comes straight from
        // the dialog choice.
        offline();
        choose(3, R.id.ring_info_phone);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // The set happens inside the permission result, with no looper idling.
        grantRequested(WRITE_EXTERNAL_STORAGE);
        assertEquals(insertedMediaRow("Piano"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Piano set as ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyIsNotSetAndAnExistingMediaRowIsReused() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        offline();
        File picx = copied("Piano").getParentFile();
        picx.getParentFile().mkdirs();
        // A plain file sits where the picx folder should be, so the copy cannot be written.
        assertTrue(picx.createNewFile());
        choose(3, R.id.ring_info_phone);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // A failed copy leaves the ringtone unset and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        assertTrue(picx.delete());
        Uri media = MediaStore.Audio.Media.getContentUriForPath(copied("Chime").getAbsolutePath());
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.MediaColumns._ID));
        row.setResults(new Object[][]{{"5"}});
        // The query on the media collection now finds a row with _id 5.
        resolver.setCursor(media, row);
        choose(1, R.id.ring_info_alerm);
        assertEquals(ContentUris.withAppendedId(media, 5), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
        // No insert: the existing row is reused.
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    private void setBehindStoragePermission(int option, int type, String toast) {
        // An empty cursor means no existing row, so the activity must insert one and the URI ends
        // in /1.
        resolver.setCursor(MediaStore.Audio.Media.getContentUriForPath(copied("Chime").getAbsolutePath()), new RoboCursor());
        choose(1, option);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, type));
        grantRequested(WRITE_EXTERNAL_STORAGE);
        assertTrue(copied("Chime").exists());
        assertEquals(insertedMediaRow("Chime"), RingtoneManager.getActualDefaultRingtoneUri(activity, type));
        // E.g. "Chime" plus " set as alarm sound".
        assertEquals("Chime" + toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsNotificationAsksForStorageThenSetsItOnceGranted() {
        setBehindStoragePermission(R.id.ring_info_notifill, RingtoneManager.TYPE_NOTIFICATION, " set as notification sound");
    }

    @Test
    public void setAsAlarmAsksForStorageThenSetsItOnceGranted() {
        setBehindStoragePermission(R.id.ring_info_alerm, RingtoneManager.TYPE_ALARM, " set as alarm sound");
    }

    @Test
    public void deniedStoragePermissionSetsNothingAndSaysSo() {
        // Storage was never granted in this test, so choosing alarm must raise a request.
        choose(1, R.id.ring_info_alerm);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Authorization failed", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void setAsContactRingtoneOpensThePickerOnceAllowedAndSetsOnlyAPickedContact() {
        choose(2, R.id.ring_info_contactr);
        // Contacts permission comes first; once it is granted, the picker opens for a result.
        grantRequested(READ_CONTACTS);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must update no contact and show no toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(resolver.getUpdateStatements().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Second round: READ_CONTACTS is already granted, so the picker opens with no new request.
        choose(2, R.id.ring_info_contactr);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri contact = Uri.withAppendedPath(Contacts.CONTENT_URI, "7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Contacts.DISPLAY_NAME, Contacts._ID));
        cursor.setResults(new Object[][]{{"Ann", "7"}});
        resolver.setCursor(contact, cursor);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        // The custom ringtone is the copied file's path, not a media URI.
        assertEquals(copied("Marimba").getPath(), update.getContentValues().getAsString(Contacts.CUSTOM_RINGTONE));
        // The update is limited to the picked contact by its _id, 7.
        assertEquals(Contacts._ID + " = 7", update.getWhere());
        assertEquals("Marimba set as contact ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callerTuneOpensSetCardOnceAfterTheAd() {
        choose(0, R.id.ring_info_contactr1);
        // Nothing opens before the ads have run.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idleMainLooper();
        assertEquals(SetCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only one start, though two networks were tried.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertBackOpensHome() {
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back goes to Home with a new start and closes the list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backImageOpensHomeAndClosesTheList() {
        activity.findViewById(R.id.back).performClick();
        assertBackOpensHome();
    }

    @Test
    public void backWithTheMakersAppsOnRecordGoesThroughTheBackPressAd() {
        // Opening through the adapter first creates the our_apps table, so the raw insert below
        // has a table to write to.
        new OurAppDatabaseAdapter(activity).getRecordFoundOrNot();
        SQLiteDatabase db = activity.openOrCreateDatabase("our_apps.db", Context.MODE_PRIVATE, null);
        ContentValues app = new ContentValues();
        app.put("app_name", "Another app");
        // Only app_name is filled; package_name stays null and the row count becomes 1.
        db.insert("our_apps", null, app);
        // With a row on record, the back press goes through BackPressInterstitialAds, whose
        // listener runs at once here, so it ends as the back image does.
        activity.onBackPressed();
        assertBackOpensHome();
    }
}
