// Stand-in for the sing library's PermissionUtil: 1 when a permission is granted, else 0.
package sing.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    private static final PermissionUtil INSTANCE = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    // Uses the application context given to ToastUtil.init.
    public int checkSinglePermission(String permission) {
        return ContextCompat.checkSelfPermission(ToastUtil.appContext, permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }
}
