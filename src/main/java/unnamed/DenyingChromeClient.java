/*
 * Answers each page request a WebView makes through its chrome client with a refusal: no new
 * windows, geolocation, site permissions or files, and JavaScript alert, confirm and prompt
 * dialogs are cancelled without being shown. The mode field matters only for before-unload dialogs
 * and custom views. Mode 0 refuses those too, and any other mode hands them to the default
 * WebChromeClient behaviour.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DenyingChromeClient extends WebChromeClient {
   public final int mode;

   public DenyingChromeClient(int mode) {
      super();
      this.mode = mode;
   }

   @Override
   public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      // Returning false in every mode means no new window is created for the request.
      switch (this.mode) {
         case 0:
            return false;
         default:
            return false;
      }
   }

   @Override
   public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // Invoking with allow and retain both false refuses this origin without storing the answer,
      // so a later request from it asks again.
      switch (this.mode) {
         case 0:
            if (callback != null) {
               callback.invoke(origin, false, false);
            }
            return;
         default:
            if (callback != null) {
               callback.invoke(origin, false, false);
            }
            return;
      }
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      int currentMode = this.mode;
      // getClass() throws NullPointerException on a null result before anything runs; cancel plus
      // a true return tells the WebView the dialog was handled, so none appears.
      result.getClass();
      switch (currentMode) {
         case 0:
            result.cancel();
            return true;
         default:
            result.cancel();
            return true;
      }
   }

   @Override
   public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
      // Mode 0 cancels the result and reports it handled; any other mode leaves the dialog to the
      // superclass.
      switch (this.mode) {
         case 0:
            result.getClass();
            result.cancel();
            return true;
         default:
            return super.onJsBeforeUnload(view, url, message, result);
      }
   }

   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      int currentMode = this.mode;
      result.getClass();
      switch (currentMode) {
         case 0:
            result.cancel();
            return true;
         default:
            result.cancel();
            return true;
      }
   }

   @Override
   public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
      int currentMode = this.mode;
      result.getClass();
      switch (currentMode) {
         case 0:
            result.cancel();
            return true;
         default:
            result.cancel();
            return true;
      }
   }

   @Override
   public final void onPermissionRequest(PermissionRequest request) {
      int currentMode = this.mode;
      // A null request fails here with NullPointerException; otherwise every requested resource is
      // denied in both branches.
      request.getClass();
      switch (currentMode) {
         case 0:
            request.deny();
            return;
         default:
            request.deny();
      }
   }

   @Override
   public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      // Mode 0 reports the full-screen view hidden straight away, so it is never kept on screen.
      switch (this.mode) {
         case 0:
            if (callback != null) {
               callback.onCustomViewHidden();
            }
            return;
         default:
            super.onShowCustomView(view, callback);
      }
   }

   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      // Returning true means this client must answer the callback itself; passing null reports
      // that no file was chosen.
      switch (this.mode) {
         case 0:
            if (filePathCallback != null) {
               filePathCallback.onReceiveValue(null);
            }
            return true;
         default:
            if (filePathCallback != null) {
               filePathCallback.onReceiveValue(null);
            }
            return true;
      }
   }
}
