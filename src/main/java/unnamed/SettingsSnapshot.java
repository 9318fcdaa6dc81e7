package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable snapshot of a config, two flags, a version and hidden and visible id arrays. The
 * arrays are kept by reference.
 */
public final class SettingsSnapshot extends ParcelableBase {
    public static final Parcelable.Creator<SettingsSnapshot> CREATOR = new CreatorFactory(11);
    public final boolean autoRefresh;
    public final boolean cacheEnabled;
    public final SnapshotConfig config;
    public final int[] hiddenIds;
    public final int version;
    public final int[] visibleIds;

    public SettingsSnapshot(SnapshotConfig config, boolean cacheEnabled, boolean autoRefresh, int[] hiddenIds, int version, int[] visibleIds) {
        this.config = config;
        this.cacheEnabled = cacheEnabled;
        this.autoRefresh = autoRefresh;
        this.hiddenIds = hiddenIds;
        this.version = version;
        this.visibleIds = visibleIds;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = CrowUtils.beginParcelHeader(parcel, 20293);
        CrowUtils.writeParcelablePart(parcel, 1, this.config, flags);
        // Booleans are written as ints 1 or 0 with 4-byte headers. Ids 1 to 6 fix the layout, so
        // reordering or renumbering them changes what a reader sees.
        CrowUtils.writeShortHeader(parcel, 2, 4);
        parcel.writeInt(this.cacheEnabled ? 1 : 0);
        CrowUtils.writeShortHeader(parcel, 3, 4);
        parcel.writeInt(this.autoRefresh ? 1 : 0);
        CrowUtils.writeIntArrayPart(parcel, 4, this.hiddenIds);
        CrowUtils.writeShortHeader(parcel, 5, 4);
        parcel.writeInt(this.version);
        CrowUtils.writeIntArrayPart(parcel, 6, this.visibleIds);
        CrowUtils.finishParcelHeader(parcel, header);
    }
}
