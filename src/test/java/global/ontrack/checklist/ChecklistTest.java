package global.ontrack.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import global.ontrack.checklist.activities.ChecklistActivity;
import global.ontrack.checklist.activities.LoginActivity;
import global.ontrack.checklist.activities.MainActivity;
import global.ontrack.preoperationalchecklist.entities.Item;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.managers.WebServicesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubs.StubServer;

@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChecklistTest extends WithService {

    /** Logs in and asks for the checklist of the plate from the main screen. */
    private static MainActivity requestChecklist(String plate) throws Exception {
        MainActivity mainActivity = login();
        type(mainActivity, R.id.et_plate, plate);
        mainActivity.findViewById(R.id.b_checklist).performClick();
        awaitResponse();
        return mainActivity;
    }

    private static ActivityController<ChecklistActivity> start(String plate) throws Exception {
        return start(requestChecklist(plate), ChecklistActivity.class);
    }

    private static ChecklistActivity open(String plate) throws Exception {
        return start(plate).get();
    }

    /** The row of the list whose title is the given text. */
    private static View row(RecyclerView recyclerView, String title) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            for (int id : new int[]{R.id.tv_item_name, R.id.tv_criteria_details, R.id.tv_category_name}) {
                TextView textView = child.findViewById(id);
                if (textView != null && textView.getText().toString().equals(title))
                    return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Item item(String name) {
        for (Object object : ChecklistManager.getInstance().getCurrentChecklist().getListRepresentation())
            if (object instanceof Item && ((Item) object).getName().equals(name))
                return (Item) object;
        throw new AssertionError("no item " + name);
    }

    private static void sign(ChecklistActivity activity) {
        View canvas = activity.findViewById(R.id.cv_canvas);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // The device draws the invalidated pad on its next frame
        View signature = activity.findViewById(R.id.sv_signature);
        signature.draw(new Canvas(Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void check(ChecklistActivity activity, String... titles) {
        for (String title : titles) {
            row(activity.findViewById(R.id.rv_checklist), title).performClick();
            idle();
        }
    }

    /** A photo for the required photo item, as the camera path (tested on its own) would give. */
    private static void photo() {
        item("Tyres").setSelectedBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    /** Asks for a photo of the required photo item and gives the camera's intent. */
    private static Intent openCamera(ChecklistActivity activity) {
        row(activity.findViewById(R.id.rv_checklist), "2.3 - Tyres").findViewById(R.id.b_select_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Writes a photo of the given size where the camera was told to, as the camera app would. */
    private static File shoot(ChecklistActivity activity, Intent camera, int width, int height) throws Exception {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        }
        return file;
    }

    private static void send(ChecklistActivity activity, String mileage) {
        type(activity, R.id.et_mileage, mileage);
        activity.findViewById(R.id.b_send_template).performClick();
        idle();
    }

    @Test
    public void listsTheChecklistAndTappingACheckItemFlipsIt() throws Exception {
        ChecklistActivity activity = open("ABC123");
        RecyclerView recyclerView = activity.findViewById(R.id.rv_checklist);
        row(recyclerView, "Exterior");
        row(recyclerView, "2 - Brakes");
        row(recyclerView, "2.3 - Tyres");

        ImageView icon = row(recyclerView, "1.1 - Headlights").findViewById(R.id.iv_meets_criteria);
        assertEquals(R.drawable.unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        check(activity, "1.1 - Headlights");
        assertTrue(item("Headlights").isMeetsCriteria());
        icon = row(recyclerView, "1.1 - Headlights").findViewById(R.id.iv_meets_criteria);
        assertEquals(R.drawable.checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void takenPhotoIsScaledTurnedUprightAndShownInTheRow() throws Exception {
        ActivityController<ChecklistActivity> controller = start("ABC123");
        ChecklistActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = openCamera(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("global.ontrack.checklist.android.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        File file = shoot(activity, camera, 1000, 600);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        Bitmap bitmap = item("Tyres").getSelectedBitmap();
        assertEquals(300, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
        assertEquals(View.VISIBLE, row(activity.findViewById(R.id.rv_checklist), "2.3 - Tyres").findViewById(R.id.iv_image).getVisibility());

        // The system may recreate the screen while the camera is open
        camera = openCamera(activity);
        shoot(activity, camera, 40, 30);
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(40, item("Tyres").getSelectedBitmap().getWidth());
    }

    @Test
    public void galleryChoiceAsksForStorageAndLoadsThePickedImage() throws Exception {
        ChecklistActivity activity = open("ABC123");
        row(activity.findViewById(R.id.rv_checklist), "2.3 - Tyres").findViewById(R.id.b_select_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();

        assertEquals(500, item("Tyres").getSelectedBitmap().getWidth());
        assertEquals(250, item("Tyres").getSelectedBitmap().getHeight());
        assertEquals(View.VISIBLE, row(activity.findViewById(R.id.rv_checklist), "2.3 - Tyres").findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void sendChecksMileageSignatureAndRequiredPhotoFirst() throws Exception {
        ChecklistActivity activity = open("ABC123");
        send(activity, "");
        assertEquals(string(R.string.blank_field), ((TextView) activity.findViewById(R.id.et_mileage)).getError().toString());

        send(activity, "99999999999");
        assertEquals(string(R.string.checklist_activities_invalid_mileage), ((TextView) activity.findViewById(R.id.et_mileage)).getError().toString());

        send(activity, "1200");
        assertEquals(string(R.string.checklist_activities_not_signed), dialogMessage());
        clickDialog(R.id.b_accept);

        sign(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete).getVisibility());
        activity.findViewById(R.id.iv_delete).performClick();
        send(activity, "1200");
        assertEquals(string(R.string.checklist_activities_not_signed), dialogMessage());
        clickDialog(R.id.b_accept);

        sign(activity);
        send(activity, "1200");
        assertEquals(string(R.string.checklist_activities_no_image), dialogMessage());
    }

    @Test
    public void checklistMeetingEveryCriteriaIsSentAtOnce() throws Exception {
        ChecklistActivity activity = open("ABC123");
        check(activity, "1.1 - Headlights", "1.2 - Indicators", "2.1 - Brake pedal", "2.2 - Handbrake");
        photo();
        sign(activity);
        type(activity, R.id.et_comments, "All good");
        send(activity, "1200");
        awaitResponse();

        assertEquals(string(R.string.checklist_activities_checlist_ok), dialogMessage());
        clickDialog(R.id.b_accept);
        assertTrue(activity.isFinishing());
        JSONObject sent = serviceGet("/nws/completed_preoperation_checklists/1").getJSONObject("data")
                .getJSONObject("completed_preoperation_checklist");
        assertEquals(1200, sent.getInt("mileage"));
        assertEquals("All good", sent.getString("comment"));
        assertEquals(1, serviceGet("/nws/completed_preoperation_checklists?fk_vehicle=ABC123").getJSONObject("data").getInt("total_count"));
        try (InputStream signature = new URL(sent.getString("url_signature")).openStream()) {
            assertEquals(0x89, signature.read());
            assertEquals('P', signature.read());
        }
    }

    @Test
    public void failingItemsAreReviewedAndCommentedBeforeSending() throws Exception {
        ChecklistActivity activity = open("ABC123");
        check(activity, "1.1 - Headlights", "2.1 - Brake pedal");
        photo();
        sign(activity);
        send(activity, "900");

        assertEquals(string(R.string.checklist_activities_review_message), dialogMessage());
        RecyclerView review = shownDialog().findViewById(R.id.rv_checklist);
        assertEquals(5, review.getAdapter().getItemCount()); // category, 2 criteria, Indicators and Handbrake
        row(review, "1.2 - Indicators").performClick();
        idle();
        ((TextView) ((ViewGroup) shownDialog().findViewById(R.id.ll_container)).getChildAt(1)).setText("Left one broken");
        clickDialog(R.id.b_second_option);
        assertEquals("Left one broken", item("Indicators").getComment());

        clickDialog(R.id.b_second_option);
        awaitResponse();
        assertEquals(string(R.string.checklist_activities_checlist_almost_ok), dialogMessage());
        assertEquals("Left one broken", serviceGet("/nws/completed_preoperation_checklists/1").getJSONObject("data")
                .getJSONObject("completed_preoperation_checklist").getJSONArray("completed_preoperation_checklist_categories")
                .getJSONObject(0).getJSONArray("completed_preoperation_checklist_criterias").getJSONObject(0)
                .getJSONArray("completed_preoperation_checklist_items").getJSONObject(1).getString("comment"));
    }

    @Test
    public void failingRequiredItemIsSentAsNotOkAndTheNegativeButtonDoesNotSend() throws Exception {
        ChecklistActivity activity = open("ABC123");
        photo();
        sign(activity);
        send(activity, "900");
        clickDialog(R.id.b_first_option);
        assertEquals(0, serviceGet("/nws/completed_preoperation_checklists?fk_vehicle=ABC123").getJSONObject("data").getInt("total_count"));

        send(activity, "900");
        clickDialog(R.id.b_second_option);
        awaitResponse();
        assertEquals(string(R.string.checklist_activities_checlist_not_ok), dialogMessage());
    }

    @Test
    public void allowedMaintenanceCommentsReviewEveryItemEvenWhenAllAreMet() throws Exception {
        ChecklistActivity activity = open("XYZ789");
        check(activity, "1.1 - Bodywork");
        sign(activity);
        send(activity, "10");

        assertEquals(string(R.string.checklist_activities_review_message_allow_comments), dialogMessage());
        RecyclerView review = shownDialog().findViewById(R.id.rv_checklist);
        row(review, "1.1 - Bodywork");
        row(review, "1.2 - Dashboard");
    }

    @Test
    public void rejectedSubmissionShowsTheServersMessageAndAnExpiredSessionLogsOut() throws Exception {
        ChecklistActivity activity = open("XYZ789");
        sign(activity);
        ChecklistManager.getInstance().setCurrentPlate("GONE");
        send(activity, "10");
        clickDialog(R.id.b_second_option);
        awaitResponse();
        assertEquals("The plate, the checklist or the signature is missing or malformed", dialogMessage());
        clickDialog(R.id.b_accept);

        WebServicesManager.sessionToken = "expired";
        send(activity, "10");
        clickDialog(R.id.b_second_option);
        awaitResponse();
        assertEquals(string(R.string.session_expired), dialogMessage());
        clickDialog(R.id.b_accept);
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdFastFixInARowWarnsOfMovementUntilPaused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ChecklistActivity> controller = start("ABC123");
        ChecklistActivity activity = controller.get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (float speed : new float[]{6, 6, 1, 6, 6})
            fix(locationManager, speed);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        fix(locationManager, 6);
        assertEquals(string(R.string.main_activities_movement_detected), dialogMessage());
        fix(locationManager, 6);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        clickDialog(R.id.b_accept);
        fix(locationManager, 6);
        fix(locationManager, 6);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        controller.pause();
        fix(locationManager, 6);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fineLocationGrantedAfterOpeningIsWatchedOnceResumed() throws Exception {
        ActivityController<ChecklistActivity> controller = start("ABC123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        LocationManager locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 3; i++)
            fix(locationManager, 6);
        assertEquals(string(R.string.main_activities_movement_detected), dialogMessage());
    }

    @Test
    public void templateWithACategoryMissingItsCriteriaOpensNoChecklist() throws Exception {
        JSONObject seed = StubServer.readSeed("stubs/server/seed.json");
        seed.getJSONArray("vehicles").getJSONObject(0).getJSONObject("preoperation_checklist")
                .getJSONArray("preoperation_checklist_categories").getJSONObject(0).remove("preoperation_checklist_criterias");
        startServer(seed, false);
        assertNull(shadowOf(requestChecklist("ABC123")).getNextStartedActivity());
    }

    private static void fix(LocationManager locationManager, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(speed);
        // Fixes come at the requested interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }
}
