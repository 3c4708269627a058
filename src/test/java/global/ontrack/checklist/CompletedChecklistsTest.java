/*
 * Checks the completed-checklists list and detail screens end to end against the service
 * replacement. seedCompletedChecklists submits 16 checklists for plate ABC123 before login, and
 * openList then logs in, asks for that plate's list and waits for the screen. Each assertion
 * compares a row or detail view with a value derived from the seed loop's index i, such as mileage
 * 1000 + i, comment "Checked i" and time FIRST + i hours. WithService gives every test its own
 * server, so each test that opens the list seeds again. The last test only checks the device
 * information JSON and seeds nothing.
 */
package global.ontrack.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import global.ontrack.checklist.activities.CompletedChecklistActivity;
import global.ontrack.checklist.activities.CompletedChecklistsActivity;
import global.ontrack.checklist.activities.LoginActivity;
import global.ontrack.checklist.activities.MainActivity;
import global.ontrack.checklist.activities.MaintenanceActivity;
import global.ontrack.checklist.managers.DeviceManager;
import global.ontrack.checklist.parameters.SharedPreferencesParameters;
import global.ontrack.preoperationalchecklist.entities.Checklist;
import global.ontrack.preoperationalchecklist.entities.Item;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.utilsmodule.managers.SharedPreferencesManager;
import global.ontrack.utilsmodule.managers.WebServicesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import stubs.StubServer;

/**
 * The very tall screen makes the RecyclerViews lay out every row at once, so getChildAt(15) and
 * getChildAt(7) exist. Native graphics gives real PNG encoding and real bitmap sizes, which the
 * image width checks rely on.
 */
@Config(qualifiers = "w400dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompletedChecklistsTest extends WithService {

    /**
     * FIRST is the oldest checklist's time, read as UTC: local() converts expected values from UTC
     * to the system zone before comparing.
     */
    private static final LocalDateTime FIRST = LocalDateTime.of(2026, 11, 2, 6, 30);

    /**
     * Sends 16 checklists of ABC123 to the service, an hour apart, the app's own way of writing
     * them: the newest meets every criteria, the one before fails a required item, the rest fail
     * only the indicators; the oldest has no mileage.
     */
    private void seedCompletedChecklists() throws Exception {
        // The template and the first user come from the same seed file the server is started with.
        JSONObject seed = StubServer.readSeed("stubs/server/seed.json");
        JSONObject vehicle = seed.getJSONArray("vehicles").getJSONObject(0);
        ByteArrayOutputStream signature = new ByteArrayOutputStream();
        // A 30 by 10 PNG is used as the signature of all 16 checklists. The detail test expects a
        // signature 30 pixels wide.
        Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, signature);
        // i runs from the oldest checklist (0) to the newest (15), one hour apart.
        for (int i = 0; i < 16; i++) {
            Checklist checklist = new Checklist(vehicle.getJSONObject("preoperation_checklist"));
            // The checklist is made current first because the JSON sent at the end of the round is
            // read from the manager, not from this local object.
            ChecklistManager.getInstance().setCurrentChecklist(checklist);
            for (Object object : checklist.getListRepresentation())
                if (object instanceof Item) {
                    Item item = (Item) object;
                    // Every item passes except Indicators, which passes only when i is 15. For
                    // example, at i = 3 only Indicators fails, and at i = 15 nothing fails.
                    item.setMeetsCriteria(!item.getName().equals("Indicators") || i == 15);
                    // At i = 14 Brake pedal fails as well as Indicators; the list expects status
                    // "0" and red for that row.
                    if (item.getName().equals("Brake pedal") && i == 14)
                        item.setMeetsCriteria(false);
                    // Items whose getType() is 1 get a 20 by 10 bitmap. The detail test expects a
                    // 20-pixel-wide image at row 7.
                    if (item.getType() == 1)
                        item.setSelectedBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
                    if (item.getName().equals("Indicators"))
                        item.setComment("Left one broken");
                }
            // Worked case: i = 13 sends mileage 1013, comment "Checked 13" and FIRST + 13 hours. i
            // = 0 sends mileage 0, which the list hides. i = 15 sends a null comment, which the
            // detail screen hides.
            server.submit("ABC123", seed.getJSONArray("users").getJSONObject(0),
                    new JSONObject(ChecklistManager.getInstance().getTemplateJSONString(i == 0 ? 0 : 1000 + i, i == 15 ? null : "Checked " + i)),
                    signature.toByteArray(), FIRST.plusHours(i));
        }
    }

    private CompletedChecklistsActivity openList() throws Exception {
        // Seeding must come before the list is requested, since the app loads the list only when
        // the button is clicked.
        seedCompletedChecklists();
        MainActivity mainActivity = login();
        type(mainActivity, R.id.et_plate, "ABC123");
        mainActivity.findViewById(R.id.b_completed_checklists).performClick();
        awaitResponse();
        return next(mainActivity, CompletedChecklistsActivity.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds the expected date text from a UTC time, in the system zone, on a 12-hour clock with
     * AM/PM. In a UTC zone, FIRST's time shows as 06:30 AM.
     */
    private static String local(LocalDateTime utc) {
        return DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a").format(utc.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()));
    }

    @Test
    public void listShowsTheRowsAndLoadsTheNextPagesUntilTheTotal() throws Exception {
        CompletedChecklistsActivity activity = openList();
        // The rows arrive page by page in the background, so the test polls the main looper until
        // the manager holds all 16.
        waitUntil(() -> ChecklistManager.getInstance().getCompletedChecklists().size() == 16);
        // A page asked for twice would show up as more rows
        Thread.sleep(200);
        idle();

        RecyclerView recyclerView = activity.findViewById(R.id.rv_completed_checklists);
        // An exact count: fewer means a page was not loaded, and more means a page was added
        // twice.
        assertEquals(16, recyclerView.getAdapter().getItemCount());
        // Rows are expected newest first, so row 0 is i = 15 and row 15 is i = 0.
        View newest = recyclerView.getChildAt(0);
        assertEquals(local(FIRST.plusHours(15)), text(newest, R.id.tv_date));
        assertEquals("Ana Rojas", text(newest, R.id.tv_creator));
        // The newest row passes every item and is expected to show status "1" on green.
        assertEquals("1", text(newest, R.id.tv_status));
        assertEquals(activity.getString(R.string.mileage_with_value, 1015), text(newest, R.id.tv_mileage));
        assertEquals(ContextCompat.getColor(activity, R.color.green_checklist_ok), ((ColorDrawable) newest.getBackground()).getColor());
        // Row 1 (i = 14) fails Brake pedal and is expected as "0" on red. Row 2 (i = 13) fails
        // only Indicators and is expected as "2" on yellow.
        assertEquals("0", text(recyclerView.getChildAt(1), R.id.tv_status));
        assertEquals(ContextCompat.getColor(activity, R.color.red_checklist_failed), ((ColorDrawable) recyclerView.getChildAt(1).getBackground()).getColor());
        assertEquals("2", text(recyclerView.getChildAt(2), R.id.tv_status));
        assertEquals(ContextCompat.getColor(activity, R.color.yellow_checklist_ok), ((ColorDrawable) recyclerView.getChildAt(2).getBackground()).getColor());
        View oldest = recyclerView.getChildAt(15);
        assertEquals(local(FIRST), text(oldest, R.id.tv_date));
        // The oldest row was sent with mileage 0, and its mileage view is expected gone.
        assertEquals(View.GONE, oldest.findViewById(R.id.tv_mileage).getVisibility());
    }

    @Test
    public void tappingARowShowsTheWholeChecklistWithItsImages() throws Exception {
        CompletedChecklistsActivity listActivity = openList();
        RecyclerView list = listActivity.findViewById(R.id.rv_completed_checklists);
        // Row 2 is the checklist with i = 13, so its detail must show mileage 1013 and comment
        // "Checked 13".
        list.getChildAt(2).performClick();
        awaitResponse();
        CompletedChecklistActivity activity = next(listActivity, CompletedChecklistActivity.class);

        assertEquals(ContextCompat.getColor(activity, R.color.yellow_checklist_ok),
                ((ColorDrawable) activity.findViewById(R.id.ll_summary).getBackground()).getColor());
        assertEquals(local(FIRST.plusHours(13)), text(activity.getWindow().getDecorView(), R.id.tv_date));
        assertEquals("Ana Rojas", text(activity.getWindow().getDecorView(), R.id.tv_creator));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_status));
        assertEquals(activity.getString(R.string.mileage_with_value, 1013), text(activity.getWindow().getDecorView(), R.id.tv_mileage));
        assertEquals(activity.getString(R.string.comments_with_value, "Checked 13"), text(activity.getWindow().getDecorView(), R.id.tv_comments));

        RecyclerView items = activity.findViewById(R.id.rv_checklist);
        assertEquals("Exterior", text(items.getChildAt(0), R.id.tv_category_name));
        assertEquals("1 - Lights", text(items.getChildAt(1), R.id.tv_criteria_details));
        // The Indicators row shows its comment appended to its numbered name, and it shows the
        // unchecked icon because it failed at i = 13.
        assertEquals("1.2 - Indicators" + activity.getString(R.string.comments, "Left one broken"), text(items.getChildAt(3), R.id.tv_item_name));
        assertEquals(R.drawable.unchecked, shadowOf(((ImageView) items.getChildAt(3).findViewById(R.id.iv_meets_criteria)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.checked, shadowOf(((ImageView) items.getChildAt(2).findViewById(R.id.iv_meets_criteria)).getDrawable()).getCreatedFromResId());
        // No row may offer to add comments: the completed checklist is only viewed. Rows without
        // that view pass as well.
        for (int i = 0; i < items.getChildCount(); i++) {
            View addComments = items.getChildAt(i).findViewById(R.id.tv_add_comments);
            assertTrue(addComments == null || addComments.getVisibility() == View.GONE);
        }
        ImageView photo = items.getChildAt(7).findViewById(R.id.iv_image);
        ImageView signature = activity.findViewById(R.id.iv_signature);
        // The photo and the signature appear later than the rest of the screen, so the test polls
        // until both views have drawables.
        waitUntil(() -> photo.getDrawable() != null && signature.getDrawable() != null);
        // The widths 20 and 30 tell the item photo and the signature apart, as both bitmaps were
        // made 10 pixels high.
        assertEquals(20, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(30, ((BitmapDrawable) signature.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void newestChecklistWithoutCommentsHidesThem() throws Exception {
        CompletedChecklistsActivity listActivity = openList();
        ((RecyclerView) listActivity.findViewById(R.id.rv_completed_checklists)).getChildAt(0).performClick();
        awaitResponse();
        CompletedChecklistActivity activity = next(listActivity, CompletedChecklistActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_comments).getVisibility());
    }

    @Test
    public void expiredSessionLogsOutAndMaintenanceOpensTheMaintenanceScreen() throws Exception {
        CompletedChecklistsActivity listActivity = openList();
        RecyclerView list = listActivity.findViewById(R.id.rv_completed_checklists);
        // Replacing the token makes the next request be refused as an expired session.
        WebServicesManager.sessionToken = "expired";
        list.getChildAt(0).performClick();
        awaitResponse();
        assertEquals(string(R.string.session_expired), dialogMessage());
        clickDialog(R.id.b_accept);
        // Accepting the dialog is expected to close the list and open the login screen.
        assertTrue(listActivity.isFinishing());
        next(listActivity, LoginActivity.class);

        // A new server in maintenance mode replaces the running one. The list activity is still
        // usable in Robolectric after finishing, so the same row is clicked again.
        startServer(true);
        list.getChildAt(0).performClick();
        awaitResponse();
        next(listActivity, MaintenanceActivity.class);
    }

    @Test
    public void deviceInformationTellsTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The push token is stored before the information is read, since it is reported as
        // device_token.
        SharedPreferencesManager.setSharedPreference(SharedPreferencesParameters.DEVICE_TOKEN, "push-token");
        JSONObject information = new JSONObject(DeviceManager.getInstance().getDeviceInformation());
        // Without the phone-state permission, imei is expected to fall back to Build.SERIAL.
        assertEquals(Build.SERIAL, information.getString("imei"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, information.getString("name"));
        assertEquals("push-token", information.getString("device_token"));
        assertEquals(Build.MANUFACTURER, information.getString("brand"));
        assertEquals(Build.MODEL, information.getString("model"));
        assertEquals("Android", information.getString("os"));
        assertEquals(Build.VERSION.RELEASE, information.getString("os_version"));
        assertEquals("1.1.5", information.getString("app_version"));

        // Once the permission is granted and the telephony shadow has a device id, imei is
        // expected to report that id instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", new JSONObject(DeviceManager.getInstance().getDeviceInformation()).getString("imei"));
    }
}
