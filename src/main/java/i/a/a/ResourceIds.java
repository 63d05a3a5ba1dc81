package i.a.a;

import com.syvevia.opalib.R;

public class ResourceIds {
    // The string resource that names the notification's small-icon drawable.
    public static final int NOTIFICATION_ICON_NAME = R.string.notification_icon_name;
}
