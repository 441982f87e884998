package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * Stand-in for the phone's app folders on external storage: as on a phone, getExternalFilesDir(type) is
 * {@code <external storage>/Android/data/<package>/files/<type>} (or {@code .../files} for null), and is made if
 * missing; Robolectric's own leaves out {@code files/}. All else stays Robolectric's ShadowContextImpl.
 * Registered for every test and the launcher in src/test/resources/robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowAppFilesDir extends ShadowContextImpl {

    @Implementation
    @Override
    protected File getExternalFilesDir(String type) {
        File appFolder = super.getExternalFilesDir(null);   // <external storage>/Android/data/<package>
        if (appFolder == null) {
            return null;
        }
        File folder = new File(appFolder, type == null ? "files" : "files/" + type);
        folder.mkdirs();
        return folder;
    }
}
