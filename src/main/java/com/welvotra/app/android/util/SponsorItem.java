/*
 * Holds immutable sponsor fields. They are protected rather than private so NamedImageItem can
 * write them to a Parcel directly.
 */
package com.welvotra.app.android.util;

/**
 * One sponsor or exhibitor: name, logo, PDF thumbnail and link, phone, website and HTML
 * description. The list image is the company logo.
 */
public class SponsorItem {
    protected final String name;
    protected final String companyImage;
    protected final String pdfImage;
    protected final String pdfUrl;
    protected final String phone;
    protected final String website;
    protected final String description;

    /**
     * NamedImageItem's constructor and CREATOR pass the fields in exactly this order. Reordering
     * the parameters here breaks parcelling silently, because all seven are Strings.
     */
    public SponsorItem(String name, String companyImage, String pdfImage, String pdfUrl, String phone,
                       String website, String description) {
        this.name = name;
        this.companyImage = companyImage;
        this.pdfImage = pdfImage;
        this.pdfUrl = pdfUrl;
        this.phone = phone;
        this.website = website;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /**
     * An alias of getCompanyImage. Both return the same field.
     */
    public String getImageUrl() {
        return companyImage;
    }

    public String getCompanyImage() {
        return companyImage;
    }

    public String getPdfImage() {
        return pdfImage;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getDescription() {
        return description;
    }
}
