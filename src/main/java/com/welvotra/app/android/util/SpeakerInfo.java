/*
 * An immutable value built through one long positional constructor. Some getters are aliases that
 * return the same field under a second name. Only the nine stored fields can be read back.
 */
package com.welvotra.app.android.util;

import org.json.JSONArray;

/**
 * One speaker of the speakers service. The company is the speaker's organisation and the role is
 * the speaker's title, which the details screen shows as the speaker's details.
 */
public class SpeakerInfo {
    private final String name;
    private final String title;
    private final String organization;
    private final String imageUrl;
    private final String facebookUrl;
    private final String twitterUrl;
    private final String linkedInUrl;
    /**
     * The array is stored as passed, not copied. A caller that later changes it changes what
     * getPresentations returns.
     */
    private final JSONArray presentations;
    private final String bioHtml;

    /**
     * The positional strings are easy to swap at a call site. Callers must keep this parameter
     * order, including the phone and email arguments at the end.
     */
    public SpeakerInfo(String name, String title, String organization, String imageUrl, String facebookUrl,
                       String twitterUrl, String linkedInUrl, JSONArray presentations, String bioHtml,
                       String phone, String email) {
        this.name = name;
        this.title = title;
        this.organization = organization;
        this.imageUrl = imageUrl;
        this.facebookUrl = facebookUrl;
        this.twitterUrl = twitterUrl;
        this.linkedInUrl = linkedInUrl;
        this.presentations = presentations;
        this.bioHtml = bioHtml;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return organization;
    }

    public String getOrganization() {
        return organization;
    }

    public String getRole() {
        return title;
    }

    public String getDetails() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getLinkedInUrl() {
        return linkedInUrl;
    }

    public JSONArray getPresentations() {
        return presentations;
    }

    public String getBioHtml() {
        return bioHtml;
    }
}
