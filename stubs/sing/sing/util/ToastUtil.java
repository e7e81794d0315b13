// Stand-in for the sing library's ToastUtil: short android.widget.Toast messages from any thread.
package sing.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    static Context appContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static void showShort(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showShort(int resId) {
        showShort(appContext.getString(resId));
    }
}
