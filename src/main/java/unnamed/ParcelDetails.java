/*
 * Immutable record of ten strings, two texts, six lists, two nested parcelables, a count and a
 * flag, flattened into a Parcel as numbered fields. writeToParcel opens a header with
 * CrowUtils.beginParcelHeader and writes the fields in declaration order under ids 2 to 23. It
 * then closes the header with finishParcelHeader, using the position the opening call returned.
 * Strings, lists and nested parcelables go through CrowUtils helpers. The two primitives are
 * written inline after a short header. The static CREATOR is this type's Parcelable.Creator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelDetails extends ParcelableBase {
    /**
     * CreatorFactory gets the selector 18 here. ParcelInfo uses the same factory with 15.
     */
    public static final Parcelable.Creator<ParcelDetails> CREATOR = new CreatorFactory(18);
    public final String part1;
    public final String part2;
    public final String part3;
    public final String part4;
    public final String part5;
    public final String part6;
    public final String part7;
    public final String part8;
    public final String part9;
    public final String part10;
    public final int count;
    public final ArrayList items11;
    public final TimestampPair info;
    public final ArrayList items14;
    public final String text16;
    public final String text17;
    public final ArrayList items18;
    public final boolean enabled;
    public final ArrayList items20;
    public final ArrayList items21;
    public final ArrayList items22;
    public final AccountRecord settings;

    /**
     * Lists and nested objects are stored by reference, so a caller who changes a list after
     * construction changes what gets written later.
     */
    public ParcelDetails(String part1, String part2, String part3, String part4, String part5, String part6, String part7, String part8, String part9, String part10, int count, ArrayList items11, TimestampPair info, ArrayList items14, String text16, String text17, ArrayList items18, boolean enabled, ArrayList items20, ArrayList items21, ArrayList items22, AccountRecord settings) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
        this.part6 = part6;
        this.part7 = part7;
        this.part8 = part8;
        this.part9 = part9;
        this.part10 = part10;
        this.count = count;
        this.items11 = items11;
        this.info = info;
        this.items14 = items14;
        this.text16 = text16;
        this.text17 = text17;
        this.items18 = items18;
        this.enabled = enabled;
        this.items20 = items20;
        this.items21 = items21;
        this.items22 = items22;
        this.settings = settings;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // headerPos must be passed to finishParcelHeader after the last field, so every field
        // write has to stay between these two calls.
        int headerPos = CrowUtils.beginParcelHeader(parcel, 20293);
        // Ids rise by one in field order from 2 to 23, and the numbers in the field names do not
        // match them. For example, items11 is written as 13 and items14 as 15. Renumbering or
        // reordering changes the layout a reader sees.
        CrowUtils.writeStringPart(parcel, 2, this.part1);
        CrowUtils.writeStringPart(parcel, 3, this.part2);
        CrowUtils.writeStringPart(parcel, 4, this.part3);
        CrowUtils.writeStringPart(parcel, 5, this.part4);
        CrowUtils.writeStringPart(parcel, 6, this.part5);
        CrowUtils.writeStringPart(parcel, 7, this.part6);
        CrowUtils.writeStringPart(parcel, 8, this.part7);
        CrowUtils.writeStringPart(parcel, 9, this.part8);
        CrowUtils.writeStringPart(parcel, 10, this.part9);
        CrowUtils.writeStringPart(parcel, 11, this.part10);
        // Each primitive gets a short header holding its id and a size of 4 bytes, followed by the
        // raw int.
        CrowUtils.writeShortHeader(parcel, 12, 4);
        parcel.writeInt(this.count);
        CrowUtils.writeParcelableListPart(parcel, 13, this.items11);
        // flags is passed on to the nested parcelables, info under id 14 and settings under id 23,
        // but not to the list writers.
        CrowUtils.writeParcelablePart(parcel, 14, this.info, flags);
        CrowUtils.writeParcelableListPart(parcel, 15, this.items14);
        CrowUtils.writeStringPart(parcel, 16, this.text16);
        CrowUtils.writeStringPart(parcel, 17, this.text17);
        CrowUtils.writeParcelableListPart(parcel, 18, this.items18);
        CrowUtils.writeShortHeader(parcel, 19, 4);
        // The boolean is stored as the int 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        CrowUtils.writeParcelableListPart(parcel, 20, this.items20);
        CrowUtils.writeParcelableListPart(parcel, 21, this.items21);
        CrowUtils.writeParcelableListPart(parcel, 22, this.items22);
        CrowUtils.writeParcelablePart(parcel, 23, this.settings, flags);
        CrowUtils.finishParcelHeader(parcel, headerPos);
    }
}
