/*
 * An immutable holder built once per row. The getters return the strings exactly as given, with no
 * trimming or null checks.
 */
package com.welvotra.app.android.util;

/**
 * One attendee row as the attendee services return it. Every field is a non-null string; an empty
 * string means the value is absent.
 */
public class Attendee {
    private final String firstName;
    private final String lastName;
    private final String title;
    private final String company;
    private final String industry;
    private final String twitter;
    private final String linkedIn;
    private final String email;
    private final String phone;
    private final String tags;

    /**
     * All ten parameters are positional strings, so two of them swapped at a call site still
     * compile. The order here must match whatever builds the rows.
     */
    public Attendee(String firstName, String lastName, String title, String company, String industry,
                    String twitter, String linkedIn, String email, String phone, String tags) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.company = company;
        this.industry = industry;
        this.twitter = twitter;
        this.linkedIn = linkedIn;
        this.email = email;
        this.phone = phone;
        this.tags = tags;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Last name first, so sorting by it orders attendees by last name, then first name.
     */
    public String getSortName() {
        // For example, first name "Ann" and last name "Lee" give "Lee Ann". An empty first name
        // leaves a trailing space, "Lee ", which still sorts with the other "Lee" entries.
        return lastName + " " + firstName;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getIndustry() {
        return industry;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getTags() {
        return tags;
    }
}
