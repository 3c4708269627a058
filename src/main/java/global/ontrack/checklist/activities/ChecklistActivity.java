/*
 * Runs the pre-operational checklist form for the checklist held by ChecklistManager. A list shows
 * each item: tapping a row toggles whether the item meets its criteria, and tapping its button
 * attaches a photo from the camera or the gallery. The photo flow crosses several callbacks: a
 * permission request, then onRequestPermissionsResult, then a capture or pick intent, then
 * onActivityResult. The fields currentItem and currentPhotoPath carry the flow across these
 * callbacks and are kept in the saved instance state. send() checks mileage, signature and images,
 * and callWebService() posts the checklist JSON, plate and signature file. When the movement flag
 * is off, location updates run while the screen is resumed, and sustained speed raises a warning
 * dialog.
 */
package global.ontrack.checklist.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import global.ontrack.checklist.R;
import global.ontrack.checklist.managers.ApplicationManager;
import global.ontrack.checklist.managers.URLManager;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.checklist.utils.Dialogs;
import global.ontrack.checklist.views.ReviewChecklistView;
import global.ontrack.preoperationalchecklist.adapters.ChecklistAdapter;
import global.ontrack.preoperationalchecklist.entities.Item;
import global.ontrack.preoperationalchecklist.managers.ChecklistManager;
import global.ontrack.preoperationalchecklist.views.SignatureView;
import global.ontrack.utilsmodule.ImageOperations;
import global.ontrack.utilsmodule.fragments.OneOptionDialogFragment;
import global.ontrack.utilsmodule.managers.WebServiceResponse;
import global.ontrack.utilsmodule.managers.WebServicesManager;
import global.ontrack.utilsmodule.managers.WebServicesOptions;
import global.ontrack.utilsmodule.parameters.KeyParameters;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistActivity extends BaseActivity {

    /**
     * Activity-result codes (REQUEST_CAMERA, SELECT_FILE) and permission-request codes
     * (ACCESS_CAMERA and the two storage codes) arrive in separate callbacks. Equal values such as
     * 1 and 2 in the two sets therefore never meet in the same switch.
     */
    private static final int ACCESS_CAMERA = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    private static final int WRITE_EXTERNAL_STORAGE = 1;
    private static final int WRITE_EXTERNAL_STORAGE_FOR_PHOTO = 2;

    private RecyclerView rvChecklist;
    private SignatureView signatureView;

    private EditText etMileage;
    private EditText etComments;

    /**
     * The item whose photo is being changed. It is set when its button is tapped and read in
     * onActivityResult to receive the bitmap, so it must stay set across the camera or gallery
     * round trip.
     */
    private Item currentItem;
    /**
     * Absolute path of the file the camera app writes into. It is set by createImageFile before
     * the capture intent starts, and decodeFile and ExifInterface read it back in
     * onActivityResult.
     */
    private String currentPhotoPath;

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    /**
     * Together these debounce the movement warning: speedCounter counts consecutive fast readings,
     * and showingDialog stops a second dialog from stacking while one is open.
     */
    private boolean showingDialog;
    private int speedCounter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);
        loadActionBar();
        loadActivity();
        // The camera app may outlive this screen, and its result then reaches a new one, which
        // takes the photo's item and path back from the saved state.
        if(savedInstanceState != null){
            currentPhotoPath = savedInstanceState.getString("current_photo_path");
            // -1 is the default when the bundle holds no index, and it is also what
            // onSaveInstanceState stores when no item was found. Both cases leave currentItem
            // null.
            int index = savedInstanceState.getInt("current_item", -1);
            if(index >= 0){
                currentItem = (Item) ChecklistManager.getInstance().getCurrentChecklist().getListRepresentation().get(index);
            }
        }
        // Location tracking is set up only when the manager's movement flag is off. onResume and
        // onPause check the same flag, so the client, request and callback are only used when they
        // were created here.
        if(!ChecklistManager.getInstance().isEnableCpcOnMovement()){
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // Asks for a fix about every 2000 ms, so three fast readings in a row take roughly six
            // seconds of movement.
            locationRequest = LocationRequest.create().setInterval(2000).setFastestInterval(2000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The callback is made whether or not fine location is granted yet, so updates can
            // start on any later resume once it is.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(!ChecklistManager.getInstance().isEnableCpcOnMovement()){
            // Updates start on every resume and stop on every pause, so no callbacks arrive while
            // the screen is in the background.
            startLocationUpdatesService();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(!ChecklistManager.getInstance().isEnableCpcOnMovement()){
            stopLocationUpdatesService();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", currentPhotoPath);
        // Stores the item's position rather than the object, and the new activity looks the item
        // up again in the manager's list. A position of -1 (item not in the list) is read back in
        // onCreate as no item.
        outState.putInt("current_item", ChecklistManager.getInstance().getCurrentChecklist().getListRepresentation().indexOf(currentItem));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadActionBar(){
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(ContextCompat.getColor(this, R.color.blue_action_bar));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadActivity(){
        rvChecklist = findViewById(R.id.rv_checklist);
        rvChecklist.setHasFixedSize(true);
        rvChecklist.setLayoutManager(new LinearLayoutManager(this));
        rvChecklist.setAdapter(new ChecklistAdapter(this, ChecklistManager.getInstance().getCurrentChecklist().getListRepresentation(), true,
                Typeface.createFromAsset(getAssets(), GeneralParameters.BOLD_FONT)));
        ((ChecklistAdapter) rvChecklist.getAdapter()).setOnItemClickListener((view, data, position) -> {
            if(view instanceof Button){
                if(data instanceof Item){
                    currentItem = (Item) data;
                    CharSequence[] items = {getString(R.string.checklist_activities_take_photo), getString(R.string.checklist_activities_select_file), getString(R.string.cancel)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.checklist_activities_change_photo));
                    builder.setItems(items, (dialog, which) -> {
                        // The choice is matched by its label text, so the option strings must
                        // stay different.
                        if(items[which].equals(getString(R.string.checklist_activities_take_photo))){
                            // The camera path needs two permissions. If the camera permission is
                            // missing it is asked first, and its result (ACCESS_CAMERA) then
                            // checks storage. Storage alone is asked under
                            // WRITE_EXTERNAL_STORAGE_FOR_PHOTO, whose grant opens the camera
                            // directly.
                            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                                    PackageManager.PERMISSION_GRANTED){
                                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                        PackageManager.PERMISSION_GRANTED){
                                    showCameraIntent();
                                } else{
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_FOR_PHOTO);
                                }
                            } else{
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ACCESS_CAMERA);
                            }
                        } else if(items[which].equals(getString(R.string.checklist_activities_select_file))){
                            // The gallery opens from the permission result, in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                        } else{
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else if(data instanceof Item){
                Item item = (Item) data;
                item.setMeetsCriteria(!item.isMeetsCriteria());
            }
            // Runs after either branch, so the toggled state or the changed button is redrawn. The
            // whole list is refreshed, not just one row.
            rvChecklist.getAdapter().notifyDataSetChanged();
        });

        etMileage = findViewById(R.id.et_mileage);
        etComments = findViewById(R.id.et_comments);
        signatureView = findViewById(R.id.sv_signature);

        Button bSend = findViewById(R.id.b_send_template);
        bSend.setOnClickListener(v -> {
            send();
        });
    }

    /**
     * Checks run in a fixed order: mileage filled in as a whole number that fits an int, then
     * signature, then item images. The first check that fails shows its message and stops the
     * send.
     */
    public void send(){
        // An empty mileage stops the send with a field error before any other check. A non-empty
        // value continues through the signature and image checks.
        if(!etMileage.getText().toString().isEmpty()){
            try{
                // The parsed value is thrown away and the call only checks the input. For example,
                // "12a" or "3000000000" (larger than Integer.MAX_VALUE) both throw and mark the
                // field invalid.
                Integer.parseInt(etMileage.getText().toString());
            } catch(NumberFormatException e){
                etMileage.setError(getString(R.string.checklist_activities_invalid_mileage));
                return;
            }
            if(!signatureView.isSigned()) {
                Dialogs.showOneOptionDialog(this, getString(R.string.ontrack_says),
                        getString(R.string.checklist_activities_not_signed), getString(R.string.accept), null);
                return;
            }
            if(!ChecklistManager.getInstance().getCurrentChecklist().imagesOk()){
                Dialogs.showOneOptionDialog(this, getString(R.string.ontrack_says),
                        getString(R.string.checklist_activities_no_image), getString(R.string.accept), null);
                return;
            }

            // The checklist is sent without review only when every item meets its criteria and
            // maintenance comments are off. In any other case a review dialog appears first, and
            // its wording and buttons depend on the comments flag.
            if(ChecklistManager.getInstance().getCurrentChecklist().meetsAllCriterias()
                    && !ChecklistManager.getInstance().isAllowMaintenanceComments()){
                callWebService();
            } else{
                Dialogs.showTwoOptionsDialog(this, getString(R.string.ontrack_says),
                        getString(ChecklistManager.getInstance().isAllowMaintenanceComments() ? R.string.checklist_activities_review_message_allow_comments : R.string.checklist_activities_review_message),
                        getString(ChecklistManager.getInstance().isAllowMaintenanceComments() ? R.string.cancel : R.string.no),
                        getString(ChecklistManager.getInstance().isAllowMaintenanceComments() ? R.string.accept : R.string.yes),
                        new ReviewChecklistView(this), isNegativeButton -> {
                    // false means the positive button (accept or yes) was pressed. Only that
                    // button sends; the negative one just closes the dialog.
                    if(!isNegativeButton){
                        callWebService();
                    }
                });
            }
        } else{
            etMileage.setError(getString(R.string.blank_field));
        }
    }

    private void callWebService(){
        // send() has checked that the mileage text parses as an int. Empty comments are sent as null.
        String result = ChecklistManager.getInstance().getTemplateJSONString(Integer.parseInt(etMileage.getText().toString()),
                etComments.getText().toString().isEmpty() ? null : etComments.getText().toString());
        // The signature image file is created before the JSON is checked, so every path below,
        // including the null-result branch, deletes it.
        File file = signatureView.generateSignature();

        if(result != null) {
            WebServicesOptions options = new WebServicesOptions(getString(R.string.url_create_completed_checklists, URLManager.getBase(), URLManager.REPOSITORY),
                    true, new WebServicesManager.WebServiceResponseListener() {
                @Override
                public void onResponse(WebServiceResponse webServiceResponse) {
                    // The file is only needed for the multipart upload, so each callback deletes
                    // it as soon as the request has ended, whatever the outcome.
                    file.delete();
                    // Only 201 (created) and 418 get handling here. Any other code that reaches
                    // onResponse produces no dialog.
                    switch (webServiceResponse.getResponseCode()){
                        case 201:
                            try{
                                JSONObject jsonObject = new JSONObject(webServiceResponse.getData());
                                int state = jsonObject.getJSONObject(KeyParameters.General.DATA_KEY.getValue()).
                                        getInt(KeyParameters.CompletedPreoperationChecklist.STATE_CHECKLIST_KEY.getValue());
                                // Picks the message from the returned state: 1 gives OK, 0 gives
                                // not OK, 9 gives pending, and any other value gives almost OK.
                                // For example, state 2 shows the almost-OK text.
                                String message = getString(state == 1 ? R.string.checklist_activities_checlist_ok :
                                        state == 0 ? R.string.checklist_activities_checlist_not_ok : state == 9 ? R.string.checklist_activities_checlist_pending :
                                                R.string.checklist_activities_checlist_almost_ok);
                                // Pressing accept closes the form. If the JSON cannot be read, no
                                // dialog appears and the form stays open.
                                Dialogs.showOneOptionDialog(ChecklistActivity.this, getString(R.string.ontrack_says), message,
                                        getString(R.string.accept), () -> ChecklistActivity.this.finish());
                            } catch(JSONException e){
                                e.printStackTrace();
                            }
                            break;
                        case 418:
                            Dialogs.showWebServiceError(ChecklistActivity.this, webServiceResponse, null);
                            break;
                    }
                }

                @Override
                public void onTimeOutException(Exception e) {
                    file.delete();
                    Dialogs.showOneOptionDialog(ChecklistActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.connection_error), getString(R.string.accept), null);
                }

                @Override
                public void onNetworkException(Exception e) {
                    file.delete();
                    Dialogs.showOneOptionDialog(ChecklistActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.connection_error), getString(R.string.accept), null);
                }

                @Override
                public void onInternalServerError(WebServiceResponse webServiceResponse) {
                    file.delete();
                    Dialogs.showOneOptionDialog(ChecklistActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.something_went_wrong), getString(R.string.accept), null);
                }

                @Override
                public void onUnauthorizedError(WebServiceResponse webServiceResponse) {
                    file.delete();
                    Dialogs.showOneOptionDialog(ChecklistActivity.this, getString(R.string.ontrack_says),
                            getString(R.string.session_expired), getString(R.string.accept), () -> ApplicationManager.logout(ChecklistActivity.this));
                }

                @Override
                public void onMaintenance(WebServiceResponse response) {
                    file.delete();
                    ApplicationManager.onMaintenance(ChecklistActivity.this);
                }
            });

            // The activity is passed as context, and the loading text is given for the request's
            // progress display.
            options.context = this;
            options.message = getString(R.string.loading);

            // The request carries three parts: the vehicle plate, the checklist JSON under the
            // completed-checklist key, and the signature image as a file part.
            options.addKeyValue(KeyParameters.Vehicle.PLATE_KEY.getValue(), ChecklistManager.getInstance().getCurrentPlate());
            options.addKeyValue(KeyParameters.CompletedPreoperationChecklist.KEY.getValue(), result);
            options.addFile(KeyParameters.CompletedPreoperationChecklist.SIGNATURE_KEY.getValue(), file);

            WebServicesManager.post(options);
        } else{
            file.delete();
            Dialogs.showOneOptionDialog(this, getString(R.string.ontrack_says),
                    getString(R.string.something_went_wrong), getString(R.string.accept), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the item keeps its previous image.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bmp = null;

                try {
                    bmp = BitmapFactory.decodeFile(currentPhotoPath);
                    // Scales the image so its longer side becomes 500 px and the aspect ratio is
                    // kept, using integer division. For example, 4000x3000 becomes 500x375
                    // (3000*500/4000), and 3000x4000 becomes 375x500. Images that already fit
                    // within 500x500 are not scaled.
                    if (bmp.getWidth() > 500 || bmp.getHeight() > 500) {
                        if (bmp.getWidth() > bmp.getHeight()) {
                            bmp = Bitmap.createScaledBitmap(bmp, 500, bmp.getHeight() * 500 /
                                    bmp.getWidth(), false);
                        } else {
                            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 500 /
                                    bmp.getHeight(), 500, false);
                        }
                    }

                    // Orientation is read from the original file, because the scaled bitmap
                    // carries no EXIF data.
                    ExifInterface ei = new ExifInterface(currentPhotoPath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    int rotate = exifToDegrees(orientation);

                    Matrix matrix = new Matrix();
                    // exifToDegrees returns 0 for any tag other than the three rotation tags. In
                    // that case the matrix has no rotation and the bitmap is only copied.
                    if (orientation != 0) {
                        matrix.preRotate(rotate);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                bmp.getHeight(), matrix, true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                currentItem.setSelectedBitmap(bmp);
                rvChecklist.getAdapter().notifyDataSetChanged();
            } else if (requestCode == SELECT_FILE) {
                // Gallery picks are first turned into a path. Local resources are decoded from the
                // Uri with a 500 size argument, and any other path is loaded as a URL.
                String path = ImageOperations.getPath(data.getData(), this);
                try {
                    Bitmap bitmap = ImageOperations.imageIsLocalResource(path) ?
                            ImageOperations.getBitmapFromUri(this, data.getData(), path, 500) :
                            ImageOperations.bitmapFromUrl(path);
                    currentItem.setSelectedBitmap(bitmap);
                    rvChecklist.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes a uniquely named file in the app's external Pictures directory, creating the directory
     * first if it is absent.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        File tempDir = new File(path);

        if (!tempDir.exists()) tempDir.mkdirs();
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_CAMERA:
                // grantResults is empty when the permission request was interrupted, so both the
                // length and the first entry are checked. A denial simply ends the flow, with no
                // message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED){
                        showCameraIntent();
                    } else{
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_FOR_PHOTO);
                    }
                }
                break;
            case WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens a chooser for picking an image from the media store. The result comes
                    // back in onActivityResult under SELECT_FILE.
                    Intent galleryIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.checklist_activities_select_file)),
                            SELECT_FILE);
                }
                break;
            case WRITE_EXTERNAL_STORAGE_FOR_PHOTO:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showCameraIntent();
                }
                break;
        }
    }

    /**
     * If the image file cannot be created, the IOException is swallowed, photoFile stays null and
     * no camera starts.
     */
    private void showCameraIntent(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ignored) {
        }

        if (photoFile != null) {
            // The authority string must match the FileProvider declared for the app. The camera
            // app receives a content Uri for the file, not a raw file path.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "global.ontrack.checklist.android.fileprovider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp prefix is followed by random characters that createTempFile adds, so two
        // photos taken within the same second still get different names.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the path so the captured photo can be loaded in onActivityResult
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void startLocationUpdatesService() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Updates are requested only when fine location is already granted; nothing asks for
            // it here. Results arrive on the main looper, so onLocationChanged runs on the UI
            // thread and can show a dialog.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    private void stopLocationUpdatesService(){
        // The callback is only created when the movement check is off
        if (locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Location.getSpeed is in metres per second, so the threshold is 5 m/s. The warning shows only
     * when the counter reaches exactly 3: readings of 6, 7, 8 give the dialog on the third. Any
     * reading of 5 or less resets the counter. While the dialog is open, further fast readings
     * push the counter past 3 and cannot trigger it again. The counter returns to 0 when the
     * dialog is dismissed or a slow reading arrives.
     */
    private void onLocationChanged(Location location) {
        if(location.getSpeed() > 5){
            if(++speedCounter == 3){
                if(!showingDialog){
                    showingDialog = true;
                    Dialogs.showOneOptionDialog(this, getString(R.string.ontrack_says),
                            getString(R.string.main_activities_movement_detected),
                            getString(R.string.accept), new OneOptionDialogFragment.OneOptionButtonListener() {
                                @Override
                                public void onDialogButtonClick() {
                                    showingDialog = false;
                                    speedCounter = 0;
                                }
                            });
                }
            }
        } else{
            speedCounter = 0;
        }
    }

    /**
     * Maps the three EXIF rotation tags to clockwise degrees for Matrix.preRotate. Every other
     * tag, including flips, maps to 0.
     */
    private int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }
}
