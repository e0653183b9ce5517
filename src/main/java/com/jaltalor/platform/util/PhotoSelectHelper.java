/*
 * Runs the avatar photo flow: take a photo with the camera or pick one from the gallery, then send
 * it to a square crop. Image files get fixed names under temp/images on mounted external storage,
 * or under the cache directory otherwise. From Android N, files are turned into FileProvider URIs.
 * takePhoto stores takePhotoUri, and prepareCropOutputUri stores cropOutputUri. onActivityResult
 * reads both fields, so the same instance that started an activity must receive its result.
 * Subclasses override onGetPhotoSuccess to receive the cropped image URI.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionDeniedException;
import com.jaltalor.platform.permission.Permissions;

import java.io.File;

/**
 * Drives the take/pick photo, then square-crop flow through startActivityForResult. The result
 * must be sent back through onActivityResult.
 */
public class PhotoSelectHelper{

    /**
     * Results must reach onActivityResult with these codes unchanged; any other code matches no
     * switch case and is ignored.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 10;
    public static final int REQUEST_CODE_PICK_PHOTO = 11;
    public static final int REQUEST_CODE_CROP_PHOTO = 12;
    private final Activity activity;

    public PhotoSelectHelper(Activity activity) {
        this.activity = activity;
    }



    /**
     * The crop target is stored in the field so the later REQUEST_CODE_CROP_PHOTO result can find
     * it. Returns null when no file could be made.
     */
    private Uri prepareCropOutputUri() {
        File corpFile = getSmallHeadFile();
        if (corpFile != null) {
            cropOutputUri = Uri.fromFile(corpFile);
            return cropOutputUri;
        }
        return null;
    }


    /**
     * Returns null for an empty name. The directory is created if needed, but the returned File is
     * only a path; nothing is written to it here.
     */
    private static File createImageFile(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }

        File path = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = new File(Environment.getExternalStorageDirectory().toString()+"/temp/images");
        }else{
            path = context.getCacheDir();
        }
        if (path == null) {
            return null;
        }

        if (!path.exists()) {
            path.mkdirs();
        } else if (path.isFile()) {
            path.deleteOnExit();
            path.mkdirs();
        }

        return new File(path, filename);
    }

    public Uri parseUriFromFile(File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            fileUri = FileProvider.getUriForFile(activity,  activity.getPackageName() + ".jaltalor.fileProvider", file);
        }else{
            fileUri = Uri.fromFile(file);
        }
        Logger.debug("PhotoSelectHelper", "parseUriFromFile() uri = " + fileUri + "   file = " + file);
        return fileUri;
    }

    private Uri cropOutputUri;
    private Uri takePhotoUri;


    public void takePhoto() throws PermissionDeniedException {
        Permissions.requirePermissions(activity, new Permission[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE});
        // The camera writes the full image to this URI. It is kept in the field so the result
        // handler can pass it on to the crop step.
        takePhotoUri = parseUriFromFile(getPhotoHeadFile());
        Logger.debug("PhotoSelectHelper", "takePhoto() takePhotoUri = " + takePhotoUri);
        if (takePhotoUri != null) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    /**
     * Cancelled or failed results are ignored. The flow chains: take or pick leads to crop, and
     * crop leads to onGetPhotoSuccess.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        Logger.info("PhotoSelectHelper", "onActivityResult() requestCode = " + requestCode + "   resultCode = " + resultCode + "   data = " + data);
        if (resultCode != Activity.RESULT_OK ) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // The field is null when this instance did not launch the camera, for example
                // after the Activity was recreated, because the fields are not saved.
                if(takePhotoUri==null){
                    return;
                }
                Uri cropOutputUri = prepareCropOutputUri();
                if (takePhotoUri != null && cropOutputUri !=null) {
                    cropPhoto(takePhotoUri,cropOutputUri);
                }
                break;
            case REQUEST_CODE_PICK_PHOTO:

               // For a gallery pick, the chosen image URI comes back as the result Intent's data.
               Uri uri = data.getData();
               if(uri==null){
                   return;
               }

                // This assigns the switch-scoped local variable declared in the take-photo case.
                // The field itself is set inside prepareCropOutputUri.
                cropOutputUri = prepareCropOutputUri();
                if (cropOutputUri != null) {
                    cropPhoto(uri,cropOutputUri);
                }

                break;
            case REQUEST_CODE_CROP_PHOTO:
                // Reads the field explicitly, because the switch-scoped local of the same name
                // shadows it.
                final Uri uri1=this.cropOutputUri;
                if (uri1 != null) {
                    onGetPhotoSuccess(uri1);
                }
                break;
        }
    }

    protected void onGetPhotoSuccess(Uri uri) {
        Logger.debug("PhotoSelectHelper", "onGetPhotoSuccess() uri = " + uri);
    }


    public void cropPhoto(Uri inputfile,Uri outputfile) {
        final Uri originUri = inputfile;
        Logger.info("PhotoSelectHelper", "cropPhoto() outputUri = " + outputfile + "   originUri = " + originUri);

        // The crop action is served by whatever installed app handles it. The extras ask for a 1:1
        // aspect ratio scaled to 300x300 pixels.
        Intent initent = new Intent("com.android.camera.action.CROP");
        initent.setDataAndType(originUri, "image/*");

        // These grants let the cropping app read the input content URI and write to the output
        // URI.
        initent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        initent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        initent.putExtra("crop", "true");
        initent.putExtra("aspectX", 1);
        initent.putExtra("aspectY", 1);
        initent.putExtra("scale", true);
        initent.putExtra("outputX", 300);
        initent.putExtra("outputY", 300);


        initent.putExtra("noFaceDetection", false);
        // With return-data false, the crop is written to EXTRA_OUTPUT rather than returned in the
        // Intent, so the crop result is taken from the stored field.
        initent.putExtra("return-data", false);

        initent.putExtra(MediaStore.EXTRA_OUTPUT, outputfile);
        initent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(initent, REQUEST_CODE_CROP_PHOTO);
    }

    public void pickPhoto() throws PermissionDeniedException {
        Permissions.requirePermissions(activity, new Permission[]{ Permission.WRITE_EXTERNAL_STORAGE});
        // Opens a gallery picker over external images; its result returns under
        // REQUEST_CODE_PICK_PHOTO.
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,null);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        activity.startActivityForResult(openAlbumIntent, REQUEST_CODE_PICK_PHOTO);
    }

    public File getPhotoHeadFile(){
        // The name is fixed, so every call yields the same path and each new photo replaces the
        // previous one.
        File file= createImageFile(activity, "ff_user_info_photo_head");
        return  file;
    }


    public File getSmallHeadFile(){
        File file=createImageFile(activity, "ff_user_info_small_head");
        return  file;
    }

}
