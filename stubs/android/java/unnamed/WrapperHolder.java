package unnamed;

import android.content.Context;

/** Stand-in for a Play services internal: the context that package lookups go through. */
public final class WrapperHolder {
    public final Context context;

    private WrapperHolder(Context context) {
        this.context = context;
    }

    public static WrapperHolder of(Context context) {
        Context application = context.getApplicationContext();
        return new WrapperHolder(application != null ? application : context);
    }
}
