package unnamed;

/** Stand-in: Play services' safe-parcelable base under its other name. */
public abstract class SafeParcelBase extends ParcelableBase {
}
