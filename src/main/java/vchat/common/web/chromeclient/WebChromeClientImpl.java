/*
 * Serves WebView chrome events for a page run through a WebDelegate: image uploads from file
 * inputs, JavaScript alerts, camera and microphone prompts, and title and progress passed to an
 * optional IWebChromeClient. An upload runs in stages: the page's callback is stored, camera and
 * storage permissions are requested, a dialog offers camera or album, the chosen screen is started
 * for a result, and the host passes that result to onActivityResult, which answers the page. The
 * stored callback and the pending request code are the state these stages share; each ending path
 * delivers a URI or null and clears the callback.
 */
package vchat.common.web.chromeclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;

import vchat.common.helper.PermissionHelper;
import vchat.common.picker.SingleImagePickerActivity;
import vchat.common.web.fragment.WebDelegate;
import vchat.common.widget.dialog.ImagePickDialog;

public class WebChromeClientImpl extends WebChromeClient{
    /**
     * The delegate supplies the activity and context at each use. chromeClient may be null, and
     * the two forwarders then do nothing.
     */
    WebDelegate delegate;
    private ValueCallback<Uri>uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Stays 0 until the dialog launches a screen; it is then CAMERA_CODE or ALBUM_CODE and is read
     * by the dismiss listener.
     */
    private int pendingRequestCode=0;
    private android.net.Uri cameraImageUri;
    IWebChromeClient chromeClient;
    public WebChromeClientImpl(WebDelegate delegate,IWebChromeClient chromeClient){
        this.delegate=delegate;
        this.chromeClient=chromeClient;
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true takes ownership of the callback: WebView expects one onReceiveValue call,
        // with null meaning cancel, before it opens another chooser.
        uploadMessageArray=filePathCallback;
        requestMediaPermissions();
        return true;
    }
    public void requestMediaPermissions(){
        PermissionHelper mPermissionHelper=new  PermissionHelper(delegate.getActivity());
        // A grant leads to the pick dialog; a denial answers the page with null at once.
        mPermissionHelper.setSuccessListener(permissionId -> onCameraPermissionGranted(permissionId));
        mPermissionHelper.setFailListener((permissionId, permissionTitle, permissionExplain) -> onPermissionDenied(permissionId,permissionTitle,permissionExplain));
        mPermissionHelper.request("android.permission-group.CAMERA",
                "android.permission-group.STORAGE");
    }
    private void onCameraPermissionGranted(String id){
        showImagePickDialog();
    }
    private void onPermissionDenied(String id,String title,int explain){
        cancelFileChooser();
    }
    public void showImagePickDialog(){
        ImagePickDialog mImagePickedDialog=new ImagePickDialog(delegate.getContext());
        mImagePickedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // dismissed without choosing camera or album: cancel the pending chooser
                if(pendingRequestCode==0){
                    cancelFileChooser();
                    dialogInterface.dismiss();
                }
                // Reset after every dismissal, so the next dialog starts with no choice recorded.
                pendingRequestCode=0;
            }
        });
        mImagePickedDialog.showDialog(false,true);
        mImagePickedDialog.setClickListener(new ImagePickDialog.ClickListener() {
            @Override
            public void onCameraSelected() {
                openCamera();
            }

            @Override
            public void onAlbumSelected() {
                openGallery();
            }
        });
    }
    public void onImagePicked(String imagePath){
        // Does nothing when no chooser is pending; otherwise it delivers one file URI and clears
        // the callback so the page is answered only once.
        if(uploadMessageArray!=null){
            cameraImageUri=Uri.fromFile(new File(imagePath));
            uploadMessageArray.onReceiveValue(new Uri[]{cameraImageUri});
            uploadMessageArray=null;
        }
    }
    private void openCamera(){
        // ARouter starts the camera screen with the activity as the result target, so the captured
        // path comes back through onActivityResult under CAMERA_CODE.
        ARouter.getInstance().build("/camera/camera").navigation(delegate.getActivity(),CAMERA_CODE);
        pendingRequestCode=CAMERA_CODE;
    }
    private static final int CAMERA_CODE=101;
    private static final int ALBUM_CODE=100;
    private void openGallery(){
        FragmentActivity activity=delegate.getActivity();
        // Without an activity no picker can start, so the chooser is cancelled right away.
        if(activity!=null){
            SingleImagePickerActivity.Companion.start(activity,ALBUM_CODE);
        }else{
            cancelFileChooser();
        }
        pendingRequestCode=ALBUM_CODE;
    }
    public void cancelFileChooser(){
        // Delivers null to each pending callback and clears it, which tells WebView the choice was
        // cancelled and lets later choosers open.
        if(uploadMessage!=null){
            uploadMessage.onReceiveValue(null);
            uploadMessage=null;
        }
        if(uploadMessageArray!=null){
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray=null;
        }
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Cancelling the result and returning true suppresses the default alert dialog, so alert()
        // in the page returns without showing anything.
        result.cancel();
        return true;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(final PermissionRequest request) {
            // OK grants every resource the page asked for; the Cancel button and back-cancelling
            // both deny.
            new AlertDialog.Builder(delegate.getContext())
                    .setMessage(request.getOrigin() + " requests camera or microphone access")
                    .setPositiveButton(android.R.string.ok, (d, w) -> request.grant(request.getResources()))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> request.deny())
                    .setOnCancelListener(d -> request.deny())
                    .show();
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Forwarded only when a listener was given.
        if(chromeClient!=null){
            chromeClient.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if(chromeClient!=null){
            chromeClient.onTitleReceived(title);
        }
    }
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // The host must call this with its activity results. Only ALBUM_CODE and CAMERA_CODE are
        // matched, and any other code with RESULT_OK is ignored.
        if(resultCode==Activity.RESULT_OK){
            switch(requestCode){
                case ALBUM_CODE:
                    // A missing intent or path throws inside the try; the Throwable is printed and
                    // the chooser cancelled rather than leaving the page waiting.
                    try{
                        String imagePath = SingleImagePickerActivity.Companion.getImagePath(data);
                        onImagePicked(imagePath);
                        if (uploadMessageArray != null) {
                            Uri result = data.getData();
                            uploadMessageArray.onReceiveValue(new Uri[]{result});
                            uploadMessageArray = null;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        cancelFileChooser();
                    }
                    break;
                case CAMERA_CODE:
                    if(uploadMessageArray!=null){
                        // The camera screen returns its file path in the filePath extra, which
                        // becomes a file-scheme URI for the page.
                        String imagePath=data.getStringExtra("filePath");
                        cameraImageUri=Uri.fromFile(new File(imagePath));
                        uploadMessageArray.onReceiveValue(new Uri[]{cameraImageUri});
                        uploadMessageArray=null;
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled camera or album screen answers the page with null.
            cancelFileChooser();
        }
    }
}
