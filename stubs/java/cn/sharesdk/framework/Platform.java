/*
 * A plain stand-in for a ShareSDK sign-in platform: authorizing always succeeds on this device
 * with an identity made from the platform's name, and completes through the
 * PlatformActionListener on the main thread, so the app's own third-party login goes on to its
 * server call; sharing completes the same way. No third-party server is reached.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What is shared; nothing leaves the device. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Single sign-on through an installed client makes no difference here.
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void authorize() {
        signIn();
        complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /**
     * Signs in when needed and answers with the user's details.
     */
    public void showUser(String account) {
        if (!isValid()) {
            signIn();
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("id", db.getUserId());
        info.put("nickname", db.getUserName());
        info.put("icon", db.getUserIcon());
        complete(ACTION_USER_INFOR, info);
    }

    /** Sharing completes at once through the listener. */
    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void signIn() {
        db.set(name.toLowerCase(Locale.ROOT) + "-local-user", name + " user", "");
    }

    private void complete(final int action, final HashMap<String, Object> result) {
        // Posted to the main thread, unlike ShareSDK, whose listener callbacks arrive on a
        // background thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, result);
                }
            }
        });
    }
}
