/*
 * Parcels the seven inherited fields. writeToParcel writes them and CREATOR reads them back in the
 * same order, so both must change together.
 */
package com.welvotra.app.android.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exhibitor that travels in an intent: the exhibitors list hands the whole list to the details
 * screen.
 */
public class NamedImageItem extends SponsorItem implements Parcelable {

    public static final Parcelable.Creator<NamedImageItem> CREATOR = new Parcelable.Creator<NamedImageItem>() {
        @Override
        public NamedImageItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the seven reads come back in write order:
            // name first, description last.
            return new NamedImageItem(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public NamedImageItem[] newArray(int size) {
            return new NamedImageItem[size];
        }
    };

    public NamedImageItem(String name, String companyImage, String pdfImage, String pdfUrl, String phone,
                          String website, String description) {
        super(name, companyImage, pdfImage, pdfUrl, phone, website, description);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order follows the constructor's parameter order, which CREATOR relies on.
        out.writeString(name);
        out.writeString(companyImage);
        out.writeString(pdfImage);
        out.writeString(pdfUrl);
        out.writeString(phone);
        out.writeString(website);
        out.writeString(description);
    }
}
