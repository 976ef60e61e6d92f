// Stand-in for io.flutter.embedding.android.FlutterActivity: a plain Activity that hosts the app's channels.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity {
    /** The engine's channels and view factories, as the activity registers them. */
    public final ChannelHost channels = new ChannelHost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called straight from onCreate, while FlutterActivity first creates and attaches its
        // engine before configureFlutterEngine runs.
        configureChannels();
    }

    /** Where the program's controllers are made and its channels registered (configureFlutterEngine). */
    protected void configureChannels() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
