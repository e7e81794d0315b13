// Stand-in for JMessage's ChatRoomManager: the messaging service is not rebuilt; entering and leaving answer on the main thread.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {

    public static void enterChatRoom(long roomID, BasicCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success"));
    }

    public static void leaveChatRoom(long roomID, BasicCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success"));
    }
}
