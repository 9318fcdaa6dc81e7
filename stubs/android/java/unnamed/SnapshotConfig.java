package unnamed;

import android.os.Parcel;

/** Stand-in for Play services' root telemetry settings as a client's connection carries them. */
public final class SnapshotConfig extends ParcelableBase {
    public final boolean enabled;
    public final int version;

    public SnapshotConfig(boolean enabled, int version) {
        this.enabled = enabled;
        this.version = version;
    }

    /**
     * No CREATOR is declared, so this can be written to a parcel but never read back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        int header = CrowUtils.beginParcelHeader(out, 20293);
        CrowUtils.writeShortHeader(out, 1, 4);
        out.writeInt(enabled ? 1 : 0);
        CrowUtils.writeShortHeader(out, 2, 4);
        out.writeInt(version);
        CrowUtils.finishParcelHeader(out, header);
    }
}
